// Replaces the store SDK's pay CardNetworkType (com.shopify.buy3 pay support is not served): the card
// networks a wallet may offer.
package com.shopify.buy3.pay;

public enum CardNetworkType {
    VISA, MASTERCARD, DISCOVER, AMERICAN_EXPRESS, JCB
}
