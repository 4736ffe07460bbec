/*
 * Gives landing components a common View type with an itemType and three hooks that do nothing
 * unless a subclass overrides them.
 */
package alririo.imobileframework.Landing;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import org.json.JSONObject;

/**
 * Base of every landing component built from the landing JSON.
 */
public abstract class LandingItem extends View {

    /**
     * Set by subclasses to say whether a tap opens a product or a collection.
     */
    public itemLanding itemType;

    /**
     * The JSON is not read here; subclasses keep it themselves.
     */
    public LandingItem(Context context, JSONObject jsonObject) {
        super(context);
    }

    public LandingItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LandingItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LandingItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setCustomBackground(View convertView) {
    }

    public void ViewDestroyed() {
    }

    public void update() {
    }
}
