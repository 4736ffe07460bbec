/*
 * Shows loading progress as a row of dots. `getView` builds one grey dot per entry in `STAGES`.
 * `updatePercent` fills every dot whose threshold has been reached with the progress colour and
 * reports completion when the value is exactly 1. `getView` must run before `updatePercent`,
 * because the dots are created there.
 */
package alririo.imobileframework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Preloader item with one dot per loading stage (30 %, 60 %, 100 %): a dot fills with the
 * progress colour when its stage is reached. Reports completion at 100 %.
 */
class PreloaderItemsList extends PreloaderItem {

    /**
     * Thresholds are fractions of the whole; a percent of 0.65 fills the first two dots.
     */
    private static final double[] STAGES = {0.3, 0.6, 1.0};
    private final View[] dots = new View[STAGES.length];
    private fullyLoaded mListener;

    @Override
    public void setmListener(fullyLoaded mListener) {
        this.mListener = mListener;
    }

    public PreloaderItemsList(Context context, PreloaderOptions init) {
        super(context);
        this.options = init;
    }

    @Override
    public View getView(int width, int height) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.HORIZONTAL);
        // Each dot is 12 dp, with half a dot of space on each side and 40 dp below.
        int size = App.dpToPx(12, getResources());
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new View(getContext());
            dots[i].setBackground(dot(Color.LTGRAY));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, App.dpToPx(40, getResources()));
            list.addView(dots[i], params);
        }
        return list;
    }

    /**
     * Returns a new drawable on each call, so colouring one dot never changes another.
     */
    private GradientDrawable dot(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        return shape;
    }

    @Override
    public void updatePercent(double percent, Activity activity) {
        for (int i = 0; i < STAGES.length; i++) {
            // Dots are only filled, never greyed again, and already-filled dots are simply
            // recoloured on later calls.
            if (percent >= STAGES[i]) dots[i].setBackground(dot(options.percent));
        }
        // Exact equality: 0.999 does not complete, and reporting 1 twice calls `complete` twice.
        if (percent == 1 && mListener != null) {
            mListener.complete();
        }
    }
}
