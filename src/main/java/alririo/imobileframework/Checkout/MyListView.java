package alririo.imobileframework.Checkout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Checkout package's name for the full-height list (Cart.MyListView).
 */
public class MyListView extends alririo.imobileframework.Cart.MyListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
