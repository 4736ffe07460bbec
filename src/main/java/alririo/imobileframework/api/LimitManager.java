package alririo.imobileframework.api;

import alririo.imobileframework.App;

/**
 * Counts the checkouts completed in the app; the count lives in App's cache under
 * "checkout_complete".
 */
public class LimitManager {

    public static void incCheckoutComplete() {
        String value = App.getCache().getAsString("checkout_complete");
        int count = value == null ? 0 : Integer.parseInt(value);
        App.getCache().put("checkout_complete", "" + (count + 1));
    }
}
