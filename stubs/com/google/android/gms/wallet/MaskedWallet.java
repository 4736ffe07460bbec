// Replaces Play services' wallet MaskedWallet (play-services-wallet is not served): the wallet's first
// answer, the buyer's addresses; travels in the result Intent of the wallet stand-in.
package com.google.android.gms.wallet;

import com.google.android.gms.identity.intents.model.UserAddress;

import java.io.Serializable;

public final class MaskedWallet implements Serializable {
    final String googleTransactionId;
    final UserAddress buyerBillingAddress;
    final UserAddress buyerShippingAddress;

    public MaskedWallet(String googleTransactionId, UserAddress buyerBillingAddress, UserAddress buyerShippingAddress) {
        this.googleTransactionId = googleTransactionId;
        this.buyerBillingAddress = buyerBillingAddress;
        this.buyerShippingAddress = buyerShippingAddress;
    }

    public String getGoogleTransactionId() {
        return googleTransactionId;
    }

    public UserAddress getBuyerBillingAddress() {
        return buyerBillingAddress;
    }

    public UserAddress getBuyerShippingAddress() {
        return buyerShippingAddress;
    }
}
