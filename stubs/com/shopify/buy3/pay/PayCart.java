// Replaces the store SDK's pay PayCart (com.shopify.buy3 pay support is not served): what a wallet is
// asked to pay, built with the chained builder; lineItems is public and filled after build().
package com.shopify.buy3.pay;

import com.google.android.gms.wallet.LineItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class PayCart {
    public final String merchantName;
    public final String currencyCode;
    public final boolean shippingAddressRequired;
    public final boolean phoneNumberRequired;
    public final String countryCode;
    public final List<String> shipsToCountries;
    public final BigDecimal subtotal;
    public final BigDecimal totalPrice;
    public final BigDecimal taxPrice;
    public final List<LineItem> lineItems = new ArrayList<>();

    private PayCart(Builder b) {
        merchantName = b.merchantName;
        currencyCode = b.currencyCode;
        shippingAddressRequired = b.shippingAddressRequired;
        phoneNumberRequired = b.phoneNumberRequired;
        countryCode = b.countryCode;
        shipsToCountries = b.shipsToCountries;
        subtotal = b.subtotal;
        totalPrice = b.totalPrice;
        taxPrice = b.taxPrice;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String merchantName;
        private String currencyCode;
        private boolean shippingAddressRequired;
        private boolean phoneNumberRequired;
        private String countryCode;
        private List<String> shipsToCountries = new ArrayList<>();
        private BigDecimal subtotal;
        private BigDecimal totalPrice;
        private BigDecimal taxPrice;

        public Builder merchantName(String merchantName) {
            this.merchantName = merchantName;
            return this;
        }

        public Builder currencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
            return this;
        }

        public Builder shippingAddressRequired(boolean required) {
            this.shippingAddressRequired = required;
            return this;
        }

        public Builder phoneNumberRequired(boolean required) {
            this.phoneNumberRequired = required;
            return this;
        }

        public Builder countryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder shipsToCountries(List<String> countries) {
            this.shipsToCountries = countries;
            return this;
        }

        public Builder subtotal(BigDecimal subtotal) {
            this.subtotal = subtotal;
            return this;
        }

        public Builder totalPrice(BigDecimal totalPrice) {
            this.totalPrice = totalPrice;
            return this;
        }

        public Builder taxPrice(BigDecimal taxPrice) {
            this.taxPrice = taxPrice;
            return this;
        }

        public PayCart build() {
            return new PayCart(this);
        }
    }
}
