/*
 * Builds a footer with two centred children, a 32dp spinner and a 24 by 2dp line, and shows at
 * most one of them according to the status set.
 */
package alririo.imobileframework.Collections;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The row under a paged list: a spinner while the next page loads, a short line once the list
 * has ended, nothing when gone.
 */
public class LoadMoreFooterView extends FrameLayout {

    public enum Status {
        GONE, LOADING, THE_END
    }

    private final ProgressBar progress;
    private final View endLine;

    public LoadMoreFooterView(Context context) {
        super(context);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        int size = dp(32);
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));
        endLine = new View(context);
        addView(endLine, new LayoutParams(dp(24), dp(2), Gravity.CENTER));
        // Starts with both children hidden; the frame itself stays visible.
        setStatus(Status.GONE);
    }

    private int dp(int value) {
        // Converts density-independent pixels to whole pixels for this screen, dropping any
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void stylishView(int preloaderColor, int backgroundColor) {
        progress.setIndeterminateTintList(ColorStateList.valueOf(preloaderColor));
        // The end line shares the spinner colour.
        endLine.setBackgroundColor(preloaderColor);
        setBackgroundColor(backgroundColor);
    }

    public void setStatus(Status status) {
        // LOADING shows only the spinner, THE_END only the line, and GONE neither.
        progress.setVisibility(status == Status.LOADING ? VISIBLE : GONE);
        endLine.setVisibility(status == Status.THE_END ? VISIBLE : GONE);
    }
}
