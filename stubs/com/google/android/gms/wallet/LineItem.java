// Replaces Play services' wallet LineItem (play-services-wallet is not served): one line of a wallet
// cart, built with the chained builder the checkout calls.
package com.google.android.gms.wallet;

import java.io.Serializable;

/**
 * This stub is Serializable, whereas Play services' LineItem is Parcelable and also has a unit
 * price, a role and getters for every field.
 */
public final class LineItem implements Serializable {
    String currencyCode;
    String description;
    String quantity;
    String totalPrice;

    private LineItem() {
    }

    public static Builder newBuilder() {
        return new LineItem().new Builder();
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public final class Builder {
        public Builder setCurrencyCode(String currencyCode) {
            LineItem.this.currencyCode = currencyCode;
            return this;
        }

        public Builder setDescription(String description) {
            LineItem.this.description = description;
            return this;
        }

        public Builder setQuantity(String quantity) {
            LineItem.this.quantity = quantity;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            LineItem.this.totalPrice = totalPrice;
            return this;
        }

        public LineItem build() {
            return LineItem.this;
        }
    }
}
