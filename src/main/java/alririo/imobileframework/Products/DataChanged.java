/*
 * A callback interface that reports a data change, with an optional string.
 */
package alririo.imobileframework.Products;

import android.support.annotation.Nullable;

public interface DataChanged {
     void dataDidChanged(@Nullable String string);
}
