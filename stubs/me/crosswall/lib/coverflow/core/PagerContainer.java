// Replaces the outside library me.crosswall.lib.coverflow (no registry serves it): a FrameLayout
// around a ViewPager narrower than itself, so neighbouring pages show at the sides; touches on the
// sides go to the pager, and a tap on a page is reported to the PageItemClickListener.
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PagerContainer extends FrameLayout {

    private ViewPager pager;
    private PageItemClickListener pageItemClickListener;
    private final GestureDetector tapDetector;

    public PagerContainer(Context context) {
        this(context, null);
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return tapped(e.getX(), e.getY());
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewPager) {
                pager = (ViewPager) getChildAt(i);
                break;
            }
        }
    }

    /** The pager inside; one is made, centred, when the layout gave none. */
    public ViewPager getViewPager() {
        if (pager == null) {
            pager = new ViewPager(getContext());
            pager.setId(View.generateViewId());
            addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return pager;
    }

    public void setPageItemClickListener(PageItemClickListener listener) {
        this.pageItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touches beside the pager move the pager, as if they fell on it
        if (pager == null) {
            return super.onTouchEvent(event);
        }
        MotionEvent shifted = MotionEvent.obtain(event);
        shifted.offsetLocation(-pager.getLeft(), -pager.getTop());
        boolean handled = pager.dispatchTouchEvent(shifted);
        shifted.recycle();
        return handled;
    }

    /** Finds the page under the point and reports it; its position comes from its place in the strip. */
    private boolean tapped(float x, float y) {
        if (pager == null || pageItemClickListener == null || pager.getAdapter() == null) {
            return false;
        }
        int pageWidth = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight() + pager.getPageMargin();
        if (pageWidth <= 0) {
            return false;
        }
        float pagerX = x - pager.getLeft() + pager.getScrollX();
        float pagerY = y - pager.getTop();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (pagerX >= page.getLeft() && pagerX < page.getRight() && pagerY >= page.getTop() && pagerY < page.getBottom()) {
                int position = Math.round((page.getLeft() - pager.getPaddingLeft()) / (float) pageWidth);
                pageItemClickListener.onItemClick(page, position);
                return true;
            }
        }
        return false;
    }
}
