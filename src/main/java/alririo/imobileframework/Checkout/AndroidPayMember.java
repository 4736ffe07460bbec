/*
 * Process-wide singleton holding the Storefront checkout, its ID string and payment settings.
 * AndroidPayCheckout reads these at start and overwrites them after each checkout update.
 */
package alririo.imobileframework.Checkout;

import com.shopify.buy3.Storefront;

public class AndroidPayMember {

    private static final AndroidPayMember ourInstance = new AndroidPayMember();

    public String checkoutID ="";
    public Storefront.Checkout checkout;
    public Storefront.PaymentSettings paymentSettings;

    public static AndroidPayMember getInstance() {
        return ourInstance;
    }

    private AndroidPayMember() {
    }

    public void setCheckoutID(String id){
        this.checkoutID = id;
    }

    public void setCheckout(Storefront.Checkout checkout){
        this.checkout = checkout;
    }
}
