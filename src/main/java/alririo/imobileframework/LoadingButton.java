/*
 * Provides a button-like RelativeLayout that shows either a centered text label or an
 * indeterminate circular progress wheel in the same spot. Each constructor calls initView, which
 * builds both children, so text and wheel exist before any setter runs. setActive swaps between
 * them by setting opposite alpha values, and getActive reads the state back from the wheel's
 * alpha. Label text is treated as a key and translated through LocalesMember before display.
 */
package alririo.imobileframework;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

public class LoadingButton extends RelativeLayout {
    TextView text;
    CircularProgressView wheel;

    public void setText(String string) {
        // The argument is a key; when no translation is found the lookup returns the key itself,
        // so it is shown unchanged.
        text.setText(LocalesMember.getInstance().getLocaleString(string));
        requestLayout();
    }

    public LoadingButton(Context context) {
        super(context);
        initView();
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public boolean getActive() {
        // Active means the wheel's alpha is exactly 1.0, which only setActive(true) sets.
        return wheel.getAlpha() == 1.0f;
    }

    public void setActive(boolean active) {
        wheel.setAlpha(active ? 1.0f : 0.0f);
        text.setAlpha(!active ? 1.0f : 0.0f);
        // The animation is started on both activation and deactivation; when inactive the wheel is
        // simply invisible.
        wheel.startAnimation();

    }

    public void setTextColor(int textColor) {
        text.setTextColor(textColor);
        // Keeps the wheel the same color as the label so both states match.
        wheel.setColor(textColor);
    }

    private void initView() {
        text = new TextView(getContext());
        RelativeLayout.LayoutParams layoutParams_text = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams_text.addRule(CENTER_IN_PARENT);
        text.setLayoutParams(layoutParams_text);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        text.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        addView(text);
        wheel = new CircularProgressView(getContext());
        wheel.setIndeterminate(true);
        // The wheel is 25dp square and sits inside its own centered wrapper layout, so it overlaps
        // the centered text.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(App.dpToPx(25f, getResources()), App.dpToPx(25f, getResources()));
        RelativeLayout layout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams r_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        r_params.addRule(CENTER_IN_PARENT);
        layout.setLayoutParams(r_params);
        wheel.requestLayout();
        // Starting hidden means getActive is false until setActive(true) is called.
        wheel.setAlpha(0.0f);
        wheel.setLayoutParams(layoutParams);

        layout.addView(wheel);
        addView(layout);
    }
}
