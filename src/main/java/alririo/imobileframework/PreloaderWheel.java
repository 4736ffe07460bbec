/*
 * Shows an indeterminate spinner in the progress colour while loading. `updatePercent` ignores
 * every value below 1; at 1 it hides the wheel and reports completion. `getView` must run first,
 * because it creates `wheel`.
 */
package alririo.imobileframework;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Preloader item that spins a wheel while loading and reports completion at 100 %.
 */
class PreloaderWheel extends PreloaderItem {

    private ProgressBar wheel;
    private fullyLoaded mListener;

    @Override
    public void setmListener(fullyLoaded mListener) {
        this.mListener = mListener;
    }

    public PreloaderWheel(Context context, PreloaderOptions init) {
        super(context);
        this.options = init;
    }

    @Override
    public View getView(int width, int height) {
        wheel = new ProgressBar(getContext());
        // Indeterminate, because intermediate percentages are never shown.
        wheel.setIndeterminate(true);
        wheel.setIndeterminateTintList(ColorStateList.valueOf(options.percent));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(App.dpToPx(48, getResources()), App.dpToPx(48, getResources()));
        // 40 dp below the 48 dp wheel.
        params.setMargins(0, 0, 0, App.dpToPx(40, getResources()));
        wheel.setLayoutParams(params);
        return wheel;
    }

    @Override
    public void updatePercent(double percent, Activity activity) {
        if (percent == 1) {
            // `INVISIBLE` keeps the wheel's space, so the rest of the layout does not shift when
            // it disappears.
            wheel.setVisibility(INVISIBLE);
            if (mListener != null) mListener.complete();
        }
    }
}
