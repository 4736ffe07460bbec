// Replaces Play services' wallet FullWallet (play-services-wallet is not served): the wallet's second
// answer, carrying the payment token text; travels in the result Intent of the wallet stand-in.
package com.google.android.gms.wallet;

import java.io.Serializable;

public final class FullWallet implements Serializable {
    private final String googleTransactionId;
    private final String paymentToken;

    public FullWallet(String googleTransactionId, String paymentToken) {
        this.googleTransactionId = googleTransactionId;
        this.paymentToken = paymentToken;
    }

    public String getGoogleTransactionId() {
        return googleTransactionId;
    }

    public String getPaymentToken() {
        return paymentToken;
    }
}
