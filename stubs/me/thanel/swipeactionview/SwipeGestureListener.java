// Replaces the outside library me.thanel.swipeactionview (no registry serves it): hears where a
// SwipeActionView's container was let go. onSwipedLeft/Right return true to send it back.
package me.thanel.swipeactionview;

public interface SwipeGestureListener {
    boolean onSwipedLeft(SwipeActionView swipeActionView);

    boolean onSwipedRight(SwipeActionView swipeActionView);

    void onSwipedOriginalPosition();
}
