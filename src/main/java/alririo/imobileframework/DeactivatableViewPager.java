/*
 * Blocks swiping whenever the pager is disabled, and behaves as a normal ViewPager when it is
 * enabled.
 */
package alririo.imobileframework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores touch while it is disabled; it can still be moved from code.
 */
public class DeactivatableViewPager extends ViewPager {

    public DeactivatableViewPager(Context context) {
        super(context);
    }

    public DeactivatableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && skips the ViewPager handling entirely when disabled, so no drag is tracked.
        return isEnabled() && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, the pager never takes touches from its pages, which still get them.
        return isEnabled() && super.onInterceptTouchEvent(event);
    }
}
