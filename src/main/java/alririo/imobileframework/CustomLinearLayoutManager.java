/*
 * Lays out a list vertically, top to bottom, adding nothing to LinearLayoutManager's behaviour.
 */
package alririo.imobileframework;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager for the landing lists.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
