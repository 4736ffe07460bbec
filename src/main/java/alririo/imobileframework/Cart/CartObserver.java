/*
 * Callback that CartMember runs after each saved cart change.
 */
package alririo.imobileframework.Cart;

public interface CartObserver {
    abstract void updateCart();
}
