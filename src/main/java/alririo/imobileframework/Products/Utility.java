/*
 * Holds one DataChanged listener and forwards a collection value to it, doing nothing while no
 * listener is set.
 */
package alririo.imobileframework.Products;

import android.support.annotation.Nullable;

public class Utility {

    DataChanged mListener;

    public void changeCollection(@Nullable String collection ) {

        if (mListener != null) {
            mListener.dataDidChanged(collection);
        }

    }
    public void setmListener(DataChanged listener) {
        this.mListener = listener;
    }
}
