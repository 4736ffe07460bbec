/*
 * Shows load progress as a horizontal bar. `getView` creates the bar, and `updatePercent` scales
 * each fraction onto it and reports completion when the fraction reaches exactly 1. `getView` must
 * come first, because `updatePercent` uses the bar it creates.
 */
package alririo.imobileframework;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Preloader item that shows load progress as a horizontal bar and reports completion at 100 %.
 */
class PreloaderProgressBar extends PreloaderItem {

    private ProgressBar bar;
    private fullyLoaded mListener;

    @Override
    public void setmListener(fullyLoaded mListener) {
        this.mListener = mListener;
    }

    public PreloaderProgressBar(Context context, PreloaderOptions init) {
        super(context);
        this.options = init;
    }

    @Override
    public View getView(int width, int height) {
        // The horizontal style gives a determinate bar rather than a spinner.
        bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100, the fractions passed to `updatePercent` map directly to percent.
        bar.setMax(100);
        bar.setProgress(0);
        bar.setProgressTintList(ColorStateList.valueOf(options.percent));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, App.dpToPx(10, getResources()));
        // 20 dp at each side and below; the bar itself is 10 dp high.
        params.setMargins(App.dpToPx(20, getResources()), 0, App.dpToPx(20, getResources()), App.dpToPx(20, getResources()));
        bar.setLayoutParams(params);
        return bar;
    }

    @Override
    public void updatePercent(double percent, Activity activity) {
        // Rounded to the nearest step: 0.456 becomes 46.
        bar.setProgress((int) Math.round(percent * 100));
        // Fires only at exactly 1, once per such call.
        if (percent == 1 && mListener != null) {
            mListener.complete();
        }
    }
}
