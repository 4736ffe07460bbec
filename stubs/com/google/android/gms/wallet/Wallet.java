// Replaces Play services' Wallet entry point (play-services-wallet is not served): Wallet.API for the
// served GoogleApiClient. Its client is a plain stand-in of the wallet service: it connects on this
// machine (reported on the main looper) and keeps the context it was built with, where PayHelper
// starts the wallet screens.
package com.google.android.gms.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class Wallet {

    public static final Api.ClientKey<WalletClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<WalletOptions> API = new Api<>("Wallet.API",
            new Api.AbstractClientBuilder<WalletClient, WalletOptions>() {
                @Override
                public WalletClient buildClient(Context context, Looper looper, ClientSettings settings, WalletOptions options,
                                                GoogleApiClient.ConnectionCallbacks callbacks,
                                                GoogleApiClient.OnConnectionFailedListener failedListener) {
                    // The settings, the options and the failure listener are ignored here, so
                    // environment and theme change nothing; the Play services client passes them
                    // on to the wallet service.
                    return new WalletClient(context, callbacks);
                }
            }, CLIENT_KEY);

    private Wallet() {
    }

    public static final class WalletOptions implements Api.ApiOptions.HasOptions {
        public final int environment;
        public final int theme;

        private WalletOptions(Builder builder) {
            environment = builder.environment;
            theme = builder.theme;
        }

        public static final class Builder {
            private int environment;
            private int theme;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public Builder setTheme(int theme) {
                this.theme = theme;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(this);
            }
        }
    }

    /** The wallet service's client: binds and connects on this machine, no remote service. */
    public static final class WalletClient implements Api.Client {
        private final Context context;
        private final GoogleApiClient.ConnectionCallbacks callbacks;
        private boolean connected;

        WalletClient(Context context, GoogleApiClient.ConnectionCallbacks callbacks) {
            this.context = context;
            this.callbacks = callbacks;
        }

        public Context getContext() {
            return context;
        }

        /** Binds at once, reporting on the main looper as a service binding would. */
        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            // This always reports success on the main looper without binding to any service,
            // whereas the Play services client binds to Google Play services and can report a
            // failure.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    connected = true;
                    callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        /** The service is on this machine: reports it connected on the main looper. */
        @Override
        public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onConnected(null);
                }
            });
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            // This returns false, while Play services clients require Google Play services by
            // default.
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.println(prefix + "Wallet stand-in, connected=" + connected);
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            // This returns no binder, whereas the Play services client returns its service broker
            // binder once it is connected.
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return context.getPackageName();
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
