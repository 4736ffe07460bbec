/*
 * Declares an empty class with no fields or methods.
 */
package alririo.imobileframework.Collections;

public class CollectionHeader {
}
