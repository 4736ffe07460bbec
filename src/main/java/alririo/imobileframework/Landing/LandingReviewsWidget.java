package alririo.imobileframework.Landing;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reviews component that Landing_activity knows how to add. No landing component type builds
 * one (LandingMember.initLandingWithJson has no case for it), so it has no view to give.
 */
public class LandingReviewsWidget extends LandingItem {

    public LandingReviewsWidget(Context context, JSONObject jsonObject) {
        super(context, jsonObject);
    }

    @Nullable
    public View getView() throws JSONException {
        return null;
    }
}
