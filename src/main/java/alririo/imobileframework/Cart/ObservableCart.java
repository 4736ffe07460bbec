package alririo.imobileframework.Cart;

/**
 * Allows subscription to cart changes
 */
interface ObservableCart {
	/**
	 * Add cart observer
	 * @param observer that is to be added
	 */
	void addObserver(CartObserver observer);
	/**
	 * Notify all observers that observable state has changed
	 */
	void notifyObservers();
	/**
	 * Remove a cart observer
	 * @param observer that is to be removed
	 */
	void removeObserver(CartObserver observer);
}
