// Replaces Play services' WalletFragmentOptions (play-services-wallet is not served): environment,
// style, theme and mode of the wallet fragment.
package com.google.android.gms.wallet.fragment;

import java.io.Serializable;

/**
 * The values are only stored: the stub WalletFragment reads none of them, unlike Play services,
 * which applies environment, style, theme and mode.
 */
public final class WalletFragmentOptions implements Serializable {
    int environment;
    WalletFragmentStyle fragmentStyle = new WalletFragmentStyle();
    int theme;
    int mode;

    private WalletFragmentOptions() {
    }

    public static Builder newBuilder() {
        return new WalletFragmentOptions().new Builder();
    }

    public final class Builder {
        public Builder setEnvironment(int environment) {
            WalletFragmentOptions.this.environment = environment;
            return this;
        }

        public Builder setFragmentStyle(WalletFragmentStyle style) {
            WalletFragmentOptions.this.fragmentStyle = style;
            return this;
        }

        public Builder setTheme(int theme) {
            WalletFragmentOptions.this.theme = theme;
            return this;
        }

        public Builder setMode(int mode) {
            WalletFragmentOptions.this.mode = mode;
            return this;
        }

        public WalletFragmentOptions build() {
            return WalletFragmentOptions.this;
        }
    }
}
