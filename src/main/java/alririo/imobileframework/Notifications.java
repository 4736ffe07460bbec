/*
 * Public static string keys naming shipping-rate and account-existence notifications.
 */
package alririo.imobileframework;

public class Notifications {
    public static String SHIPPING_RATE_NOTIFICATION = "shippingRateNotification";
    public static String ACCOUNT_EXIST = "com.notification.account.exist";
    public static String ACCOUNT_NOT_EXIST = "com.notification.account.notexist";
}
