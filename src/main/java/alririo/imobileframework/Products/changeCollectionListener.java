/*
 * Declares a package-private, no-argument callback for a collection change.
 */
package alririo.imobileframework.Products;

interface changeCollectionListener {
    public void collectionDidChange();
}
