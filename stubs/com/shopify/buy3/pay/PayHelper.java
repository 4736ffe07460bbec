// Replaces the store SDK's pay PayHelper (com.shopify.buy3 pay support is not served). Wallet payment
// is billing: this is a plain stand-in. The wallet's screens are a device: requestMaskedWallet and
// requestFullWallet start them for a result (an Intent with action ACTION_WALLET carrying the stand-in
// wallet's answer under EXTRA_MASKED_WALLET / EXTRA_FULL_WALLET); whoever plays the user answers with
// RESULT_OK and that Intent (under Robolectric: shadowOf(activity).receiveResult(intent, RESULT_OK,
// intent)), or RESULT_CANCELED. handleWalletResponse hands the answer to the handler.
package com.shopify.buy3.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;

import java.lang.reflect.Constructor;
import java.util.Set;

public final class PayHelper {

    public static final String ACTION_WALLET = "com.google.android.gms.wallet.STANDIN_WALLET";
    public static final String EXTRA_MASKED_WALLET = "com.google.android.gms.wallet.EXTRA_MASKED_WALLET";
    public static final String EXTRA_FULL_WALLET = "com.google.android.gms.wallet.EXTRA_FULL_WALLET";
    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.wallet.EXTRA_ERROR_CODE";
    public static final int REQUEST_CODE_MASKED_WALLET = 500;
    public static final int REQUEST_CODE_FULL_WALLET = 501;
    public static final String MANIFEST_KEY = "com.google.android.gms.wallet.api.enabled";

    private PayHelper() {
    }

    public interface AndroidPayReadyCallback {
        void onResult(boolean result);
    }

    public abstract static class WalletResponseHandler {
        public abstract void onMaskedWallet(MaskedWallet maskedWallet);

        public abstract void onFullWallet(FullWallet fullWallet);

        public abstract void onWalletError(int requestCode, int errorCode);
    }

    /** True when the application's manifest meta-data MANIFEST_KEY is true. */
    public static boolean isAndroidPayEnabledInManifest(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean(MANIFEST_KEY, false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void isReadyToPay(Context context, GoogleApiClient client, Set<CardNetworkType> networks, AndroidPayReadyCallback callback) {
        callback.onResult(client.isConnected() && !networks.isEmpty());
    }

    /** Opens the wallet's sheet; its answer is the stand-in wallet's buyer. */
    public static void requestMaskedWallet(GoogleApiClient client, PayCart cart, String publicKey) {
        UserAddress buyer = demoBuyer();
        MaskedWallet wallet = new MaskedWallet("standin-" + System.currentTimeMillis(), buyer, buyer);
        start(client, new Intent(ACTION_WALLET).putExtra(EXTRA_MASKED_WALLET, wallet), REQUEST_CODE_MASKED_WALLET);
    }

    /** Asks the wallet for the payment token of the confirmed cart. */
    public static void requestFullWallet(GoogleApiClient client, PayCart cart, MaskedWallet maskedWallet) {
        FullWallet wallet = new FullWallet(maskedWallet.getGoogleTransactionId(), "standin-wallet-token-" + cart.totalPrice);
        start(client, new Intent(ACTION_WALLET).putExtra(EXTRA_FULL_WALLET, wallet), REQUEST_CODE_FULL_WALLET);
    }

    public static void initializeWalletFragment(SupportWalletFragment fragment, MaskedWallet maskedWallet) {
        fragment.initialize(maskedWallet);
    }

    public static void handleWalletResponse(int requestCode, int resultCode, Intent data, WalletResponseHandler handler) {
        if (requestCode != REQUEST_CODE_MASKED_WALLET && requestCode != REQUEST_CODE_FULL_WALLET)
            return;
        if (resultCode != Activity.RESULT_OK || data == null) {
            handler.onWalletError(requestCode, data == null ? resultCode : data.getIntExtra(EXTRA_ERROR_CODE, resultCode));
        } else if (requestCode == REQUEST_CODE_MASKED_WALLET) {
            handler.onMaskedWallet((MaskedWallet) data.getSerializableExtra(EXTRA_MASKED_WALLET));
        } else {
            handler.onFullWallet((FullWallet) data.getSerializableExtra(EXTRA_FULL_WALLET));
        }
    }

    public static PaymentToken extractPaymentToken(FullWallet fullWallet, String publicKey) {
        return new PaymentToken(fullWallet.getPaymentToken(), publicKey);
    }

    private static void start(GoogleApiClient client, Intent intent, int requestCode) {
        Context context = client.getClient(Wallet.CLIENT_KEY).getContext();
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /** The stand-in wallet's one account. UserAddress keeps its constructor to itself. */
    private static UserAddress demoBuyer() {
        try {
            Constructor<UserAddress> c = UserAddress.class.getDeclaredConstructor(int.class, String.class, String.class,
                    String.class, String.class, String.class, String.class, String.class, String.class, String.class,
                    String.class, String.class, String.class, boolean.class, String.class, String.class);
            c.setAccessible(true);
            return c.newInstance(1, "Demo Buyer", "1 Market Street", "", "", "", "", "Kyiv", "Kyiv", "UA", "01001", "",
                    "+380441234567", false, "", "buyer@example.com");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
