// Replaces the outside library me.thanel.swipeactionview (no registry serves it): a FrameLayout
// whose last child (the container) follows a horizontal drag. The children before it lie behind:
// one with layout_gravity end/right shows when the container moves left, one with start/left
// when it moves right, and the container can move as far as that view is wide (100dp when there
// is none). Let go past half of that, it stays open and the listener hears onSwipedLeft/Right;
// otherwise it goes back and the listener hears onSwipedOriginalPosition.
package me.thanel.swipeactionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class SwipeActionView extends FrameLayout {

    private static final long SETTLE_DURATION = 200;

    private final int touchSlop;
    private SwipeGestureListener swipeGestureListener;
    private float downX;
    private float downY;
    private float downTranslation;
    private boolean dragging;

    public SwipeActionView(Context context) {
        this(context, null);
    }

    public SwipeActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeGestureListener(SwipeGestureListener swipeGestureListener) {
        this.swipeGestureListener = swipeGestureListener;
    }

    /**
     * Moves the container to translationX over duration ms, after startDelay ms, then calls
     * onEnd (null for none).
     */
    public void animateContainer(float translationX, long duration, long startDelay, final Function0<Unit> onEnd) {
        View container = getContainer();
        if (container == null) {
            return;
        }
        container.animate().cancel();
        container.animate()
                .translationX(translationX)
                .setDuration(duration)
                .setStartDelay(startDelay)
                .setUpdateListener(animation -> showBackground())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        showBackground();
                        if (onEnd != null) {
                            onEnd.invoke();
                        }
                    }
                })
                .start();
    }

    private View getContainer() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** The view behind shown by a left swipe (end == true) or a right swipe. */
    private View getBackground(boolean end) {
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity, getLayoutDirection())
                    & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (end ? gravity == Gravity.RIGHT : gravity == Gravity.LEFT) {
                return child;
            }
        }
        return null;
    }

    private float maxSwipe(boolean end) {
        View background = getBackground(end);
        if (background != null && background.getWidth() > 0) {
            return background.getWidth();
        }
        return 100 * getResources().getDisplayMetrics().density;
    }

    private void showBackground() {
        View container = getContainer();
        float translation = container == null ? 0 : container.getTranslationX();
        View end = getBackground(true);
        View start = getBackground(false);
        if (end != null) {
            end.setVisibility(translation < 0 ? VISIBLE : INVISIBLE);
        }
        if (start != null) {
            start.setVisibility(translation > 0 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfHorizontal(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View container = getContainer();
        if (container == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startDragIfHorizontal(event)) {
                    return true;
                }
                float translation = downTranslation + event.getX() - downX;
                translation = Math.max(-maxSwipe(true), Math.min(maxSwipe(false), translation));
                container.setTranslationX(translation);
                showBackground();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle(container.getTranslationX());
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void startTouch(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        View container = getContainer();
        downTranslation = container == null ? 0 : container.getTranslationX();
        dragging = false;
    }

    private boolean startDragIfHorizontal(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        float dy = Math.abs(event.getY() - downY);
        if (dx > touchSlop && dx > dy) {
            dragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            View container = getContainer();
            if (container != null) {
                container.animate().cancel();
            }
        }
        return dragging;
    }

    private void settle(float translation) {
        float left = maxSwipe(true);
        float right = maxSwipe(false);
        if (translation < -left / 2f) {
            animateContainer(-left, SETTLE_DURATION, 0, null);
            if (swipeGestureListener != null && swipeGestureListener.onSwipedLeft(this)) {
                backToOriginal();
            }
        } else if (translation > right / 2f) {
            animateContainer(right, SETTLE_DURATION, 0, null);
            if (swipeGestureListener != null && swipeGestureListener.onSwipedRight(this)) {
                backToOriginal();
            }
        } else {
            backToOriginal();
        }
    }

    private void backToOriginal() {
        animateContainer(0, SETTLE_DURATION, 0, null);
        if (swipeGestureListener != null) {
            swipeGestureListener.onSwipedOriginalPosition();
        }
    }
}
