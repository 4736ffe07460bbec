/*
 * Process-wide singleton for card checkout state: the card and its token, shipping cost, the
 * checkout and its ID, payment settings and address, each replaced through plain setters.
 */
package alririo.imobileframework.Checkout;

import android.support.annotation.Nullable;

import com.shopify.buy3.Storefront;

import alririo.imobileframework.CreditCard.Card;

import java.math.BigDecimal;

public class CheckoutCardMember {

    private static final CheckoutCardMember ourInstance = new CheckoutCardMember();

    /**
     * Both stay null until the card steps set them.
     */
    public @Nullable Card card;
    public @Nullable String cardToken;
    /**
     * Starts at zero so it can be read before any rate has been chosen.
     */
    public BigDecimal shipping = new BigDecimal("0.0");
    public String checkout_ID = "";
    public Storefront.Checkout checkout;
    public Storefront.PaymentSettings paymentSettings;

    public CustomAddress address;

    public static CheckoutCardMember getInstance() {
        return ourInstance;
    }

    public void setShipping(BigDecimal shipping) {
        this.shipping = shipping;
    }

    private CheckoutCardMember() {
    }

    public void setCard(Card card){
        this.card = card;
    }

    public void setCardToken(String token){
        this.cardToken = token;
    }

    public void setAddress(CustomAddress address){
        this.address = address;
    }

    public void setCheckout(Storefront.Checkout checkout){
        this.checkout = checkout;
    }

    public void setPaymentSettings(Storefront.PaymentSettings paymentSettings){
        this.paymentSettings = paymentSettings;
    }
}
