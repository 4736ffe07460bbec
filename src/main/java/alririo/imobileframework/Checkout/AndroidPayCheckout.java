/*
 * Runs an Android Pay purchase for the Storefront checkout held in AndroidPayMember. onCreate
 * starts a GoogleApiClient; once it connects, provideAndroidSheet builds a PayCart from the
 * checkout and the cart items and asks for a masked wallet. onActivityResult takes that masked
 * wallet and sends its shipping address and email to the checkout. It then polls for shipping
 * rates, applies the first one, shows the wallet fragment and asks for the full wallet, whose
 * payment token enables the confirm button. Confirm completes the checkout and polls until it is
 * done. The singleton carries the checkout and its ID between steps, and most failure callbacks
 * end in showError.
 */
package alririo.imobileframework.Checkout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.LineItem;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;
import com.google.android.gms.wallet.fragment.WalletFragment;
import com.google.android.gms.wallet.fragment.WalletFragmentOptions;
import com.google.android.gms.wallet.fragment.WalletFragmentStyle;
import com.nguyenhoanglam.progresslayout.ProgressLayout;
import com.shopify.buy3.Storefront;
import com.shopify.buy3.pay.CardNetworkType;
import com.shopify.buy3.pay.PayCart;
import com.shopify.buy3.pay.PayHelper;
import com.shopify.buy3.pay.PaymentToken;

import alririo.imobileframework.App;
import alririo.imobileframework.Cart.CartItem;
import alririo.imobileframework.Cart.CartMember;
import alririo.imobileframework.Cart.Checkout;
import alririo.imobileframework.ColorMember;
import alririo.imobileframework.CustomInters.CookieBar;
import alririo.imobileframework.FontCache;
import alririo.imobileframework.LocalesMember;
import alririo.imobileframework.R;
import alririo.imobileframework.Settings.CustomActivity;
import alririo.imobileframework.SettingsSingleton;
import alririo.imobileframework.api.RequestManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AndroidPayCheckout extends CustomActivity {

    /**
     * Container that updateMaskedWallet fills with the wallet fragment.
     */
    FrameLayout androidFragment;
    /**
     * Built only when the manifest enables Android Pay, so it stays null otherwise; it is passed
     * to every PayHelper wallet request.
     */
    GoogleApiClient googleApiClient;
    /**
     * Follows the client's connection callbacks: true after onConnected, false after a suspension.
     */
    boolean connected = false;
    /**
     * Built in provideAndroidSheet. The same cart is later used for the masked wallet request, the
     * full wallet request and the completion call.
     */
    PayCart payCart;
    /**
     * The last list of rates from polling; only its first entry is applied and shown.
     */
    private List<Storefront.ShippingRate> rates;
    /**
     * Local wrapper that is re-initialised from each checkout the server returns;
     * provideAndroidSheet reads its shipping flag and prices.
     */
    Checkout checkout;
    /**
     * Activity reference for the RequestManager calls made inside anonymous callbacks, where this
     * would point to the callback.
     */
    Context mContext;

    Toolbar toolbar;
    ProgressLayout progressLayout;
    TextView rateName;
    TextView rateValue;

    Button confirmBtn;

    /**
     * Stays empty until the first shipping rate is applied in onActivityResult. Confirm parses it
     * with Float.parseFloat; confirm is enabled only once the full wallet has come, after the rate.
     */
    String ratePrice = "";

    /**
     * p_Token is set in onFullWallet and b_Address in updateMaskedWallet for each masked wallet.
     * Both are null before those callbacks run.
     */
    PaymentToken p_Token;
    UserAddress b_Address;


    @Override
    @RequiresApi(api = 21)
    protected void onCreate(Bundle savedInstanceState) {
        // androidPay() starts connecting before checkout is built a few lines below.
        // provideAndroidSheet reads checkout in onConnected, so this relies on the connection
        // callback arriving after onCreate returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_android_pay_checkout);

        progressLayout = findViewById(R.id.progressLayout);
        progressLayout.setLoadingStateBackgroundColor(Color.parseColor(ColorMember.getInstance().getColor("first")));
        progressLayout.setLoadingStateProgressBarColor(Color.parseColor(ColorMember.getInstance().getColor("fourth")));

        androidFragment = findViewById(R.id.androidPay);
        rateName = findViewById(R.id.rateName);
        rateValue = findViewById(R.id.rateValue);

        // Loading stays visible until a shipping rate has been applied to the checkout in
        // onActivityResult, or a request fails.
        progressLayout.showLoading();

        androidPay();

        checkout = new Checkout();
        // AndroidPayMember.checkout must be set before this activity starts; the getId call below
        // also needs it to be non-null.
        checkout.init(AndroidPayMember.getInstance().checkout);

        // Every later request in this flow uses this ID string, and each checkout update writes it
        // again.
        AndroidPayMember.getInstance().checkoutID = AndroidPayMember.getInstance().checkout.getId().toString();

        mContext = this;

        confirmBtn = findViewById(R.id.confirmBtn);
        // Enabled in onFullWallet, once the rate price and the token are there.
        confirmBtn.setEnabled(false);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the token, billing address, cart and chosen rate price. On success, the
                // returned payment ID drives a poll for completion.
                RequestManager.getInstance(mContext).completeCheckoutByAndroidPay(AndroidPayMember.getInstance().checkoutID,
                        p_Token,
                        b_Address,
                        payCart,
                        Float.parseFloat(ratePrice),
                        new RequestManager.CheckoutRequestCardComplete() {
                            @Override
                            public void callback(Storefront.Checkout completedCheckout, String paymentID) {
                                // A successful poll is only logged. User errors from the poll are
                                // ignored, so only plain errors reach showError.
                                RequestManager.getInstance(mContext).pollingForCheckoutCompletion(completedCheckout.getId().toString(),
                                        paymentID,
                                        new RequestManager.CheckoutRequestComplete() {
                                            @Override
                                            public void callback(Storefront.Checkout checkout) {
                                                Log.d("COMPLETE CHECKOUT", " ANDROID PAY");
                                            }
                                        }, new RequestManager.CheckoutRequestFail() {
                                            @Override
                                            public void callback(String error) {
                                                Log.d("FAIL CHECKOUT", " ANDROID PAY = " + error);
                                                showError(error);
                                            }

                                            @Override
                                            public void userErrorCheckout(Storefront.Checkout checkout, Map<String, String> invalidItems) {

                                            }
                                        });
                            }
                        }, new RequestManager.CheckoutRequestFail() {
                            @Override
                            public void callback(String error) {
                                showError(error);
                            }

                            @Override
                            public void userErrorCheckout(Storefront.Checkout checkout, Map<String, String> invalidItems) {
                                // Per-item user errors are collapsed into the single localized
                                // "Unavailable" message.
                                showError(LocalesMember.getInstance().getLocaleString("Unavailable"));
                            }
                        });
            }
        });

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setElevation(10f);
        // getSupportActionBar() is non-null here because the toolbar was just installed as the
        // action bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Icon font drawable drawn in the tabBarText colour, with the size converted from 32dp to
        // pixels.
        TextDrawable.IBuilder builder = TextDrawable.builder().beginConfig()
                .textColor(Color.parseColor(ColorMember.getInstance().getColor("tabBarText")))
                .useFont(FontCache.get("i-mobile-icons.ttf",this))
                .fontSize(App.dpToPx(32f, getResources()))
                .endConfig();
        TextDrawable drawable = builder.buildRect("\uE926", Color.alpha(0));
        // The back arrow is tinted with the navBarText colour through SRC_IN, so only its shape
        // keeps its alpha.
        final Drawable upArrow = getResources().getDrawable(R.drawable.back_arrow);
        upArrow.setColorFilter(Color.parseColor(ColorMember.getInstance().getColor("navBarText")), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }

    /**
     * When Android Pay is off in the manifest, this only logs. The loading state set in onCreate
     * then stays on screen, because nothing else ends it.
     */
    public void androidPay() {
        Log.d("ANDROID PAY","TAPPED");
        if (PayHelper.isAndroidPayEnabledInManifest(this)) {
            // The Wallet API uses Constants.WALLET_ENVIRONMENT, the same environment as the
            // fragment options in updateMaskedWallet.
            googleApiClient = new GoogleApiClient.Builder(this).
                    addApi(Wallet.API, new Wallet.WalletOptions.Builder()
                            .setEnvironment(Constants.WALLET_ENVIRONMENT)
                            .setTheme(0)
                            .build()).
                    addConnectionCallbacks(
                            new GoogleApiClient.ConnectionCallbacks() {
                                @Override
                                public void onConnected(@Nullable Bundle bundle) {
                                    connected = true;
                                    provideAndroidSheet();
                                    Log.d("GOOGLE", "CONNECTED");
                                }

                                @Override
                                public void onConnectionSuspended(int cause) {
                                    connected = false;
                                    Log.d("GOOGLE", "SUSPENDED");
                                }
                            }).
                    build();

            // connect() does not block; the sheet is requested only from onConnected.
            googleApiClient.connect();

        } else {
            Log.d("ANDROID PAY","NO ENABLED");
        }

    }

    /**
     * On later calls this refreshes the existing wallet fragment. On the first call it creates the
     * fragment. Each call records the billing address and requests the full wallet.
     */
    private void updateMaskedWallet(@NonNull MaskedWallet maskedWallet) {

        // Looks for a fragment already placed in the androidPay container.
        SupportWalletFragment walletFragment =
                (SupportWalletFragment) getSupportFragmentManager().findFragmentById(R.id.androidPay);

        if (walletFragment != null) {
            walletFragment.updateMaskedWallet(maskedWallet);
        } else {

            WalletFragmentStyle walletFragmentStyle = new WalletFragmentStyle()
                    .setMaskedWalletDetailsHeaderTextAppearance(R.style.WalletDetailsHeaderTextAppearance)
                    .setMaskedWalletDetailsTextAppearance(R.style.WalletDetailsTextAppearance)
                    .setMaskedWalletDetailsBackgroundColor(android.R.color.transparent)
                    .setMaskedWalletDetailsButtonBackgroundColor(android.R.color.transparent)
                    .setBuyButtonWidth(200)
                    .setBuyButtonHeight(100)
                    .setBuyButtonText(R.string.app_name)
                    .setMaskedWalletDetailsButtonTextAppearance(R.style.WalletDetailsButton);

            // The environment must match the one given to the GoogleApiClient in androidPay.
            WalletFragmentOptions walletFragmentOptions = WalletFragmentOptions.newBuilder()
                    .setEnvironment(Constants.WALLET_ENVIRONMENT)
                    .setFragmentStyle(walletFragmentStyle)
                    .setTheme(1)
                    .setMode(2)
                    .build();


            SupportWalletFragment newWalletFragment = SupportWalletFragment.newInstance(walletFragmentOptions);
            WalletFragment walletFragment1 = WalletFragment.newInstance(walletFragmentOptions);

            // Loads the masked wallet into the new fragment so it can show the chosen card and
            // address.
            PayHelper.initializeWalletFragment(newWalletFragment, maskedWallet);


            // commit() schedules the replace, so the fragment is attached later and not within
            // this call.
            getSupportFragmentManager().beginTransaction().replace(R.id.androidPay, newWalletFragment).commit();
        }

        // Kept for the confirm click, which sends it with the token.
        b_Address = maskedWallet.getBuyerBillingAddress();

        // The answer comes back through onActivityResult as onFullWallet, or as onWalletError.
        PayHelper.requestFullWallet(googleApiClient, payCart, maskedWallet);
    }

    /**
     * The currency comes from SettingsSingleton.current_currency. The price and quantity are
     * passed as the strings the caller built.
     */
    private LineItem getLineItem(String title, String price, String quantity) {
        return LineItem.newBuilder().setCurrencyCode(SettingsSingleton.getInstance().current_currency)
                .setDescription(title)
                .setQuantity(quantity).setTotalPrice(price).build();
    }

    public void provideAndroidSheet() {


        // Totals come from the local checkout wrapper. A phone number is always required, shipping
        // is required only when the checkout needs it, and shipping is limited to the "UA" country
        // code.
        payCart = PayCart.builder()
                .merchantName("Awesome Bike Store")
                .currencyCode(Constants.CURRENCY_CODE)
                .shippingAddressRequired(checkout.requiresShipping)
                .phoneNumberRequired(true)
                .countryCode("UA")
                .shipsToCountries(Arrays.asList("UA"))
                .subtotal(checkout.subtotalPrice)
                .totalPrice(checkout.totalPrice)
                .taxPrice(checkout.totalTax)
                .build();

        // One line item per cart item, with numbers turned into strings; for example, a price of
        // 12.5 and a quantity of 2 give "12.5" and "2".
        for (CartItem item : CartMember.getInstance().cartItems()) {
            payCart.lineItems.add(getLineItem(item.productTitle, "" + item.price, "" + item.quantity));
        }



        // The wallet answers through onActivityResult with onMaskedWallet, which starts the server
        // updates.
        PayHelper.requestMaskedWallet(googleApiClient, payCart, "");


        // LinkedHashSet keeps the networks in the order listed here.
        Set<CardNetworkType> cardNetworkTypes = new LinkedHashSet<>(Arrays.asList(CardNetworkType.VISA, CardNetworkType.MASTERCARD, CardNetworkType.DISCOVER, CardNetworkType.AMERICAN_EXPRESS, CardNetworkType.JCB));

        // Readiness of the checkout is only logged and does not gate the request above.
        if (checkout.ready) {
            Log.d("CHECKOUT", "READY");
        } else {
            Log.d("CHECKOUT", "NOT READY");
        }

        // The readiness result is only logged; the masked wallet was already requested whatever it
        // turns out to be.
        PayHelper.isReadyToPay(this, googleApiClient, cardNetworkTypes, new PayHelper.AndroidPayReadyCallback() {
            @Override
            public void onResult(boolean result) {
                Log.d("ANDROID PAY", "READY");
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", "INPUT = R" + resultCode + " REQ = " + requestCode);
        // PayHelper sorts the result into a masked wallet, a full wallet or an error and calls the
        // matching handler method.
        PayHelper.handleWalletResponse(requestCode, resultCode, data, new PayHelper.WalletResponseHandler() {
            @Override
            public void onMaskedWallet(final MaskedWallet maskedWallet) {
                Log.d("MASKET WALLET", "WELL DONE");

                // Each new masked wallet restarts loading until its rate has been applied.
                progressLayout.showLoading();
                // The token of an earlier masked wallet is stale until onFullWallet.
                confirmBtn.setEnabled(false);

                // Built from the wallet's shipping address; its email is sent in the next request.
                CustomAddress address = new CustomAddress(maskedWallet.getBuyerShippingAddress());

                RequestManager.getInstance(mContext).updateCheckoutAddress(address, AndroidPayMember.getInstance().checkoutID,
                        new RequestManager.CheckoutRequestComplete() {
                            @Override
                            public void callback(Storefront.Checkout checkout) {

                                // The singleton and the local wrapper are both refreshed so later
                                // steps see the updated checkout.
                                AndroidPayMember.getInstance().setCheckout(checkout);
                                AndroidPayMember.getInstance().setCheckoutID(checkout.getId().toString());

                                AndroidPayCheckout.this.checkout.init(checkout);

                                RequestManager.getInstance(mContext).updateCheckoutEmail(address.email,
                                        checkout.getId().toString(),
                                        new RequestManager.CheckoutRequestComplete() {
                                            @Override
                                            public void callback(Storefront.Checkout checkout) {

                                                final Storefront.Checkout eCheckout = checkout;
                                                // Rates are polled on the checkout returned by the
                                                // email update.
                                                RequestManager.getInstance(mContext).pollingForShippingRates(eCheckout.getId().toString(),
                                                        new RequestManager.ShippingRatesComplete() {
                                                            @Override
                                                            public void callback(List<Storefront.ShippingRate> shippingRates) {

                                                                AndroidPayCheckout.this.rates = shippingRates;

                                                                // With an empty list nothing follows. Loading stays
                                                                // visible and confirm stays disabled.
                                                                if (AndroidPayCheckout.this.rates.size() > 0) {
                                                                    // The first rate is always chosen; the buyer cannot
                                                                    // pick another one here.
                                                                    RequestManager.getInstance(mContext).updateShippingLineCheckout(eCheckout.getId().toString(), rates.get(0).getHandle(), new RequestManager.CheckoutRequestComplete() {
                                                                        @SuppressLint("SetTextI18n")
                                                                        @Override
                                                                        public void callback(Storefront.Checkout checkout) {

                                                                            AndroidPayCheckout.this.checkout.init(checkout);
                                                                            AndroidPayMember.getInstance().setCheckout(checkout);
                                                                            AndroidPayMember.getInstance().setCheckoutID(checkout.getId().toString());

                                                                            // The views are touched only inside runOnUiThread,
                                                                            // so this callback is not assumed to run on the main
                                                                            // thread.
                                                                            runOnUiThread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    progressLayout.showContent();
                                                                                    rateName.setText(rates.get(0).getTitle());
                                                                                    rateValue.setText(rates.get(0).getPrice().toString() + " " + Constants.CURRENCY_CODE);
                                                                                    // The rate's decimal price as text; for example
                                                                                    // "5.0" is later parsed by the confirm click as
                                                                                    // 5.0f.
                                                                                    ratePrice = "" + rates.get(0).getPrice().toString();
                                                                                    // The masked wallet from this result is reused once
                                                                                    // the rate is set. Each call requests the full
                                                                                    // wallet.
                                                                                    updateMaskedWallet(maskedWallet);
                                                                                }
                                                                            });


                                                                        }
                                                                    }, new RequestManager.CheckoutRequestFail() {
                                                                        @Override
                                                                        public void callback(String error) {
                                                                            showError(error);
                                                                        }

                                                                        @Override
                                                                        public void userErrorCheckout(Storefront.Checkout checkout, Map<String, String> invalidItems) {
                                                                            showError(LocalesMember.getInstance().getLocaleString("Unavailable"));
                                                                        }
                                                                    });

                                                                }
                                                            }
                                                        }, new RequestManager.ShippingRatesFail() {
                                                            @Override
                                                            public void callback(String error) {
                                                                showError(error);
                                                            }
                                                        });
                                            }

                                        }, new RequestManager.CheckoutRequestFail() {
                                            @Override
                                            public void callback(String error) {
                                                showError(error);
                                            }

                                            @Override
                                            public void userErrorCheckout(Storefront.Checkout checkout, Map<String, String> invalidItems) {
                                                showError(LocalesMember.getInstance().getLocaleString("Unavailable"));
                                            }
                                        });
                            }
                        }, new RequestManager.CheckoutUpdateFail() {
                            @Override
                            public void callback(String error) {
                                showError(error);
                            }

                            @Override
                            public void userErrorCheckout(Storefront.Checkout checkout, String errors) {
                                showError(errors);
                            }

                        });

            }

            @Override
            public void onFullWallet(final FullWallet fullWallet) {
                // The token comes from the full wallet that updateMaskedWallet asked for; confirm
                // sends it together with b_Address.
                p_Token = PayHelper.extractPaymentToken(fullWallet, "");
                confirmBtn.setEnabled(true);
                Log.d("Full Wallet", "onActivity = " + fullWallet.getGoogleTransactionId());

            }

            @Override
            public void onWalletError(int requestCode, int errorCode) {
                Log.d("WALLET", "ERROR" + "  REQUEST CODE = " + requestCode + "/// ERROR CODE = " + errorCode);

            }
        });
    }

    /**
     * Ends the loading state and shows the error in a red bar for 100 seconds, as the card
     * checkout does.
     */
    @SuppressLint("ResourceType")
    private void showError(final String error) {
        // Run on the UI thread because the callers are network callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.showContent();
                CookieBar.build(AndroidPayCheckout.this)
                        .setTitle("").setMessage(error)
                        .setBackgroundColor(Color.parseColor("#dd3b41"))
                        .setDuration(100000L)
                        .show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The client is null when Android Pay was off in the manifest, so the check avoids calling
        // disconnect on it.
        if (googleApiClient != null) googleApiClient.disconnect();
        super.onDestroy();
    }
}
