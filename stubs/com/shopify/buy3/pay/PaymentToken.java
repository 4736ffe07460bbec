// Replaces the store SDK's pay PaymentToken (com.shopify.buy3 pay support is not served): the token a
// full wallet carries, sent to the store to complete a checkout.
package com.shopify.buy3.pay;

public final class PaymentToken {
    public final String token;
    public final String publicKeyHash;

    public PaymentToken(String token, String publicKeyHash) {
        this.token = token;
        this.publicKeyHash = publicKeyHash;
    }
}
