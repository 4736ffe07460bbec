// Replaces Play services' WalletFragment (play-services-wallet is not served): the framework-fragment
// twin of SupportWalletFragment, a plain text view.
package com.google.android.gms.wallet.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class WalletFragment extends Fragment {
    private WalletFragmentOptions options;

    public static WalletFragment newInstance(WalletFragmentOptions options) {
        WalletFragment fragment = new WalletFragment();
        fragment.options = options;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView details = new TextView(getActivity());
        details.setText(options == null ? "" : "Wallet");
        return details;
    }
}
