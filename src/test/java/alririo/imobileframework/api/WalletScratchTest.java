package alririo.imobileframework.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.Wallet;
import com.shopify.buy3.pay.PayCart;
import com.shopify.buy3.pay.PayHelper;

import alririo.imobileframework.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletScratchTest {
    boolean connected;
    MaskedWallet masked;

    @Test
    public void connects() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GoogleApiClient c = new GoogleApiClient.Builder(a).addApi(Wallet.API, new Wallet.WalletOptions.Builder().setEnvironment(1).setTheme(0).build())
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    public void onConnected(Bundle b) { connected = true; }
                    public void onConnectionSuspended(int i) {}
                }).build();
        c.connect();
        System.out.println("after connect: " + connected);
        TestSupport.waitFor(() -> connected, "connected");
        PayCart cart = PayCart.builder().totalPrice(new BigDecimal("1.00")).build();
        PayHelper.requestMaskedWallet(c, cart, "");
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        PayHelper.handleWalletResponse(PayHelper.REQUEST_CODE_MASKED_WALLET, Activity.RESULT_OK, req, new PayHelper.WalletResponseHandler() {
            public void onMaskedWallet(MaskedWallet m) { masked = m; }
            public void onFullWallet(FullWallet f) {}
            public void onWalletError(int r, int e) {}
        });
        assertNotNull(masked.getBuyerShippingAddress().getName());
        System.out.println("masked " + masked.getBuyerShippingAddress().getName());
    }
}
