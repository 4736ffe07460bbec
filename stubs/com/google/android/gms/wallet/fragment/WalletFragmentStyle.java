// Replaces Play services' WalletFragmentStyle (play-services-wallet is not served): the look of the
// wallet fragment, kept as plain values.
package com.google.android.gms.wallet.fragment;

import java.io.Serializable;

/**
 * The setters only store their values and nothing applies them to a view, whereas Play services
 * styles the masked-wallet details and buy button with them.
 */
public final class WalletFragmentStyle implements Serializable {
    int headerTextAppearance;
    int detailsTextAppearance;
    int detailsBackgroundColor;
    int detailsButtonBackgroundColor;
    int detailsButtonTextAppearance;
    int buyButtonWidth;
    int buyButtonHeight;
    int buyButtonText;

    public WalletFragmentStyle setMaskedWalletDetailsHeaderTextAppearance(int resId) {
        headerTextAppearance = resId;
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsTextAppearance(int resId) {
        detailsTextAppearance = resId;
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsBackgroundColor(int colorRes) {
        detailsBackgroundColor = colorRes;
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsButtonBackgroundColor(int colorRes) {
        detailsButtonBackgroundColor = colorRes;
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsButtonTextAppearance(int resId) {
        detailsButtonTextAppearance = resId;
        return this;
    }

    public WalletFragmentStyle setBuyButtonWidth(int width) {
        buyButtonWidth = width;
        return this;
    }

    public WalletFragmentStyle setBuyButtonHeight(int height) {
        buyButtonHeight = height;
        return this;
    }

    public WalletFragmentStyle setBuyButtonText(int resId) {
        buyButtonText = resId;
        return this;
    }
}
