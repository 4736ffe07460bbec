// Replaces Play services' SupportWalletFragment (play-services-wallet is not served): a support
// fragment that shows the masked wallet's details (buyer and shipping address) as text.
package com.google.android.gms.wallet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.wallet.MaskedWallet;

public class SupportWalletFragment extends Fragment {
    private WalletFragmentOptions options;
    private MaskedWallet maskedWallet;
    private TextView details;

    public static SupportWalletFragment newInstance(WalletFragmentOptions options) {
        SupportWalletFragment fragment = new SupportWalletFragment();
        fragment.options = options;
        return fragment;
    }

    /**
     * This stores the masked wallet directly, whereas Play services' initialize takes
     * WalletFragmentInitParams; nothing is shown until the view exists.
     */
    public void initialize(MaskedWallet maskedWallet) {
        this.maskedWallet = maskedWallet;
    }

    public void updateMaskedWallet(MaskedWallet maskedWallet) {
        this.maskedWallet = maskedWallet;
        showDetails();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Plain text of the shipping address takes the place of the wallet details view that Play
        // services draws.
        details = new TextView(getContext());
        if (options != null && options.fragmentStyle.detailsTextAppearance != 0)
            details.setTextAppearance(getContext(), options.fragmentStyle.detailsTextAppearance);
        showDetails();
        return details;
    }

    private void showDetails() {
        if (details == null || maskedWallet == null || maskedWallet.getBuyerShippingAddress() == null)
            return;
        details.setText(maskedWallet.getBuyerShippingAddress().getName() + "\n"
                + maskedWallet.getBuyerShippingAddress().getAddress1() + "\n"
                + maskedWallet.getBuyerShippingAddress().getPostalCode() + " "
                + maskedWallet.getBuyerShippingAddress().getCountryCode());
    }
}
