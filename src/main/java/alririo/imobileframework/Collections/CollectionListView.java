/*
 * Declares an empty public class with no fields or methods.
 */
package alririo.imobileframework.Collections;

public class CollectionListView {
}
