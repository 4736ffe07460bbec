package alririo.imobileframework.Settings;

import alririo.imobileframework.App;
import alririo.imobileframework.CustomInters.NotificationCenter;
import alririo.imobileframework.Notifications;

/**
 * The signed-in customer. The customer token is kept in the app cache under "customer_token", so
 * the account survives a restart; an empty token means nobody is signed in.
 */
public class AccountMember {
    private static AccountMember ourInstance;

    public boolean exist = false;
    private String customerToken = "";

    /**
     * The first call reads the saved token back.
     */
    public static AccountMember getInstance() {
        if (ourInstance == null) {
            ourInstance = new AccountMember();
            String saved = App.getCache().getAsString("customer_token");
            if (saved != null && saved.length() > 0) {
                ourInstance.customerToken = saved;
                ourInstance.exist = true;
            }
        }
        return ourInstance;
    }

    private AccountMember() {
    }

    public String getCustomerToken() {
        return customerToken;
    }

    public void signIn(String token) {
        customerToken = token;
        exist = true;
        App.getCache().put("customer_token", token);
        NotificationCenter.defaultCenter().postNotification(Notifications.ACCOUNT_EXIST, "");
    }

    public void signOut() {
        customerToken = "";
        exist = false;
        App.getCache().put("customer_token", "");
        NotificationCenter.defaultCenter().postNotification(Notifications.ACCOUNT_NOT_EXIST, "");
    }
}
