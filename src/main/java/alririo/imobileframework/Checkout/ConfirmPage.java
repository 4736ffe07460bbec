/*
 * Shows the order review page: it prices the cart on the server, lists the items with a totals
 * footer, and charges the saved card when Buy is tapped. onCreateView copies the cart and calls
 * fetchCheckout. fetchCheckout creates a checkout for the copy, builds the footer once, and then
 * calls fetchItems. fetchItems optionally translates the items before setAdapterWithList attaches
 * the list and footer. Server callbacks arrive off the UI thread, so every view change goes
 * through runOnUiThread. The page shares CheckoutCardMember with the earlier steps: it reads the
 * picked shipping price, the card token, and the shared checkout that gets paid.
 */
package alririo.imobileframework.Checkout;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nguyenhoanglam.progresslayout.ProgressLayout;
import com.shopify.buy3.Storefront;

import alririo.imobileframework.App;
import alririo.imobileframework.Cart.CartItem;
import alririo.imobileframework.Cart.CartMember;
import alririo.imobileframework.Cart.Checkout;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.CustomInters.CookieBar;
import alririo.imobileframework.LoadingButton;
import alririo.imobileframework.PriceManager;
import alririo.imobileframework.R;
import alririo.imobileframework.SettingsSingleton;
import alririo.imobileframework.api.LangShopManager;
import alririo.imobileframework.api.RequestManager;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Checkout step that returns false from onValidate, unlike the base class default of true. It
 * reports a finished order only through mListener.
 */
public class ConfirmPage extends CustomFragment {
    LoadingButton confirmBtn;
    ListView cartList;
    ConfirmListAdapter adapter;
    /**
     * The page's own copy of the cart items, in cart order. Its positions are the keys the server
     * uses when it reports invalid items.
     */
    ArrayList<CartItem> cartItems = new ArrayList<>();
    CustomFooter footerModel;
    View footer;
     /**
      * Covers the whole page with a spinner until setAdapterWithList shows the list.
      */
     ProgressLayout progressLayout_main;
    ElementSettings settings;
    ElementSettings settings_cell;
    ElementSettings settings_footer;
    /**
     * The local checkout that the footer prices. It is seeded from the shared checkout in onCreate
     * and replaced by each fetchCheckout result.
     */
    Checkout checkout;
    /**
     * Called once polling confirms the order, with the order number, or "" when the finished
     * checkout carries none.
     */
    interface onPollingSuccess {
        void complete(String orderID);
    }
    public onPollingSuccess mListener;
    public void setmListener(onPollingSuccess o) {
        mListener = o;
    }
    @Override
    public void resetFragment(){

    }
    /**
     * The page is built before the shipping rate is picked: shows the picked rate's price.
     */
    @Override
    public void fragmentBecomeVisible() {
        footerModel.setCheckout(checkout);
    }

    @Override
    public Boolean onValidate() {
        return false;
    }
    /**
     * A true state marks a card payment in flight, and the Buy click handler ignores taps while it
     * is set. The change is posted to the UI thread because payment callbacks arrive on other
     * threads.
     */
    private void setActiveButton(final boolean activeValue) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        confirmBtn.setActive(activeValue);
                    }
                });
    }
    /**
     * Shows the message in a red bar with a very long duration, so it stays up until dismissed or
     * replaced.
     */
    @SuppressLint("ResourceType")
    public void showError(final String error) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CookieBar.build(getActivity())
                        .setTitle("").setMessage(error)
                        .setBackgroundColor(Color.parseColor("#dd3b41"))
                        .setDuration(100000L)
                        .show();
            }
        });

    }
    /**
     * Converts a numeric string into the current currency and formats it. For example, "12.5" at a
     * rate of 2 gives 25.0, then "25" before money formatting, while a non-numeric "abc" returns
     * "" so the label goes blank.
     */
    private String getFormattedString(String s) {
        String str = "";
        try {
            Double.parseDouble(s);
        } catch (NumberFormatException nfe) {
            return  str;
        }
        Double price = Double.parseDouble(s) * SettingsSingleton.getInstance().getCurrentRate();
        str = PriceManager.getInstance().priceWithMoneyFormat(formatPrice(price));
        return str;
    }
    /**
     * Uses the default locale's number format with at most two decimals and no forced trailing
     * zeros. For example, 1234.567 gives "1,234.57" in an English locale, and 25.0 gives "25".
     */
    private String formatPrice(double priceAsDouble) {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(2);
        return formatter.format(priceAsDouble);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes; only the view is
        // rebuilt, which onCreateView handles.
        setRetainInstance(true);
        checkout = new Checkout();
        // Seeds the local checkout so that the footer has values before the first server response.
        checkout.init(CheckoutCardMember.getInstance().checkout);
        settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCartController);
        settings_cell = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCartCell);
        settings_footer = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCartFooter);
    }
    private void confirmOrder() {

    }
    /**
     * Builds the adapter from the given items plus the local checkout's invalid items, and
     * attaches the footer. Callers may be on any thread, so all work is posted to the UI thread.
     * It does nothing once the page has lost its activity.
     */
    public void setAdapterWithList(final ArrayList<CartItem> items) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                adapter = new ConfirmListAdapter(getContext(),items,checkout.invalidItems, App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCartCell));
                progressLayout_main.showContent();
                // The footer is added at most once, so later calls (after a retry or a
                // translation) only swap the adapter.
                if (cartList.getFooterViewsCount() <= 0) {
                    // Deferred until after layout, by which time setAdapter below has already run,
                    // so the visible range and count reflect the new adapter.
                    cartList.post(new Runnable() {
                        @Override
                        public void run() {
                            int numItemsVisible = cartList.getLastVisiblePosition() - cartList.getFirstVisiblePosition();

                            // With rows 0 to 3 visible, numItemsVisible is 3; a 5-item adapter
                            // gives 4 > 3, so the list scrolls and the footer is appended only for
                            // a non-empty list. A list that fits on screen always gets the footer,
                            // even when empty.
                            if (adapter.getCount() - 1 > numItemsVisible) {;
                                if (items.size() > 0) {
                                    footer.setVisibility(View.VISIBLE);
                                    cartList.addFooterView(footer);
                                }
                            } else {
                                cartList.addFooterView(footer);
                                footer.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                }
                cartList.setAdapter(adapter);
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_confirm_page, container, false);
        rootView.setBackgroundColor(settings.getColor("background"));
        footerModel = new CustomFooter();
        progressLayout_main = rootView.findViewById(R.id.progressLayout);
        progressLayout_main.setLoadingStateBackgroundColor(settings.getColor("background"));
        progressLayout_main.setLoadingStateProgressBarColor(settings.getColor("preloader"));
        // The spinner stays up until setAdapterWithList runs, so with an empty cart it never goes
        // away.
        progressLayout_main.showLoading();
        cartList = rootView.findViewById(R.id.cartList);
        cartList.setDivider(null);
        cartList.setDividerHeight(0);
        // Copies the cart so this list changes only when userErrorCheckout rebuilds it. A retained
        // instance builds its view again, so the copy starts afresh.
        this.cartItems.clear();
        for(CartItem item: CartMember.getInstance().cartItems()) {
            this.cartItems.add(item);
        }
        // Starts pricing only after the copy is filled, since the request is built from cartItems.
        fetchCheckout();
        return rootView;
    }
    /**
     * Asks the server to create a checkout from cartItems. On success it refreshes the footer and
     * continues with fetchItems. A user error adjusts quantities and calls itself again, so this
     * repeats until the server accepts the cart or fails.
     */
    private void fetchCheckout(){
        // An empty cart makes no request, so neither the footer nor the list is ever set up.
        if (cartItems.size() > 0) {
            // On the first call the footer is not yet inflated, so this only records the flag; on
            // a retry it shows the footer spinner.
            footerModel.setLoading(true);
            RequestManager.getInstance(getContext()).createCheckoutWithItems(cartItems, new RequestManager.CheckoutRequestComplete() {
                @Override
                public void callback(Storefront.Checkout check) {
                    // Only the local copy: the Buy handler pays the shared checkout, the one that
                    // got the address and the shipping line.
                    checkout.init(check);
                    // A page left while the request ran has no activity any more.
                    if (checkout != null && getActivity() != null) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                footerModel.setCheckout(checkout);
                            }
                        });

                        // The footer is inflated once and reused by later retries, keeping the
                        // same labels and Buy button.
                        if (footer == null) {
                            footer = footerModel.getView();
                        }

                        footerModel.setLoading(false);
                        Log.d("FETCH ItemS ", "CHECKOUT");

                        // Items are listed only after pricing succeeds, so the footer's totals and
                        // the list appear together.
                        fetchItems();
                    }
                }
            }, new RequestManager.CheckoutRequestFail() {
                @Override
                public void callback(String error) {
                    // A page that is gone gets no error bar, and its loading flag is left as is.
                    if (getActivity() == null) return;
                    footerModel.setLoading(false);
                    Log.d("FETCH ItemS FAIL", "CHECKOUT" + error);
                    showError(error);
                }

                @Override
                public void userErrorCheckout(Storefront.Checkout check, Map<String, String> invalidItems) {
                    // Keys are positions in cartItems and values are the quantities the server
                    // allows, both as decimal strings. An empty map leads to no retry.
                    Set<String> keys = invalidItems.keySet();
                    if (keys.size() > 0) {
                        for(String key:keys){
                            // For example, {"1": "2"} sets the second cart item to quantity 2 in
                            // the shared cart. A non-numeric key or value throws
                            // NumberFormatException here.
                            CartMember.getInstance().changeQuantity(cartItems.get(Integer.parseInt(key)),Integer.parseInt(invalidItems.get(key)));
                        }
                        // The copy is rebuilt from the shared cart, so the next request uses the
                        // corrected quantities.
                        cartItems.clear();
                        for(CartItem item: CartMember.getInstance().cartItems()) {
                            cartItems.add(item);
                        }
                        // Kept on the local checkout so that setAdapterWithList can pass them to
                        // the adapter for marking.
                        checkout.setInvalidItems(invalidItems);
                        fetchCheckout();
                    }
                    Log.d("FETCH ItemS FAIL", "USER ERROR CHECKOUT");
                }
            });
        }
    }
    /**
     * When translation is needed, sends the items' decoded product ids for translation and then
     * lists the items. Any parse failure, empty result or request failure falls back to the
     * untranslated cartItems, so the list is shown in every outcome except an exception thrown
     * from translateProducts itself.
     */
    public void fetchItems() {

        if (RequestManager.getInstance(getContext()).needTranslate()){
            ArrayList<String> ids = new ArrayList<String>();
            for (CartItem item:cartItems) {
                try {
                    // An item whose id fails to decode is left out of the request but stays in the
                    // list.
                    ids.add(RequestManager.getInstance(getContext()).getIDFromBase64(item.productId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                LangShopManager.getInstance().translateProducts(ids, new LangShopManager.ApiRequestComplete() {
                    @Override
                    public void callback(String s) {
                        Log.d("CARTITEM LANG", "" + s);
                        JSONArray translated_products = null;
                        try {
                            translated_products = new JSONArray(s);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An unparseable or empty response falls through to the untranslated list.
                        if (translated_products != null && translated_products.length() > 0) {
                            ArrayList<CartItem> t_items = new ArrayList<>();
                            for (CartItem item : cartItems) {
                                // This is the same object as in cartItems, so the translation is
                                // written into the page's copy of each item.
                                CartItem t_item = item;
                                try {
                                    t_item.setTranslated_array(translated_products);
                                } catch (Exception e) {
                                    e.printStackTrace(); }
                                t_items.add(t_item);
                            }
                            setAdapterWithList(t_items);
                        } else {
                            setAdapterWithList(cartItems);
                        }

                    }
                }, new LangShopManager.ApiRequestFail() {
                    @Override
                    public void callback(String s) {
                        setAdapterWithList(cartItems);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            setAdapterWithList(cartItems);
        }

    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.d("FRAGMENT", "VIEW CREATED");
    }
    /**
     * Totals footer with the Buy button. getView must run before the labels, progressLayout and
     * confirmBtn exist; until then setCheckout and setLoading only store state.
     */
    public class CustomFooter {
        Checkout checkout;
        TextView subtotalPriceLabel;
        TextView taxPriceLabel;
        TextView totalPriceLabel;
        TextView shippingPriceLabel;
        public CustomFooter(Checkout check) {
            checkout = check;
        }
        public CustomFooter() {

        }
        /**
         * Shows subtotal, tax, shipping and total from the given checkout and the shared shipping
         * price.
         */
        public void setCheckout(Checkout check) {
            checkout = check;
            // If any value or label is null, the NullPointerException is swallowed, and the labels
            // after it keep their earlier text.
            try {
                subtotalPriceLabel.setText(getFormattedString(checkout.subtotalPrice.toString()));
                taxPriceLabel.setText(getFormattedString(checkout.totalTax.toString()));
                // The total adds the picked shipping to the checkout total. For example, 20.00 +
                // 5.00 gives "25.00", which at a rate of 1 shows as "25" before money formatting.
                totalPriceLabel.setText(getFormattedString(checkout.totalPrice.add(CheckoutCardMember.getInstance().shipping).toString()));
                shippingPriceLabel.setText(getFormattedString(CheckoutCardMember.getInstance().shipping.toString()));
            } catch (NullPointerException wtf) {

            }

        }
        boolean isLoading = false;
        ProgressLayout progressLayout;
        /**
         * Records the flag and, once the footer is inflated, switches its spinner on the UI
         * thread.
         */
        public void setLoading(boolean loading) {
            isLoading = loading;
            if (progressLayout != null) {
                final Boolean l = loading;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (l) {
                            progressLayout.showLoading();
                        }

                        else {
                            progressLayout.showContent();
                        }

                    }
                });
            }

        }
        /**
         * Inflates the footer, colors it from the footer schema, fills the totals from the stored
         * checkout, and wires the Buy button to charge the card and poll for the order.
         */
        public View getView() {
            // Inflated without a parent because ListView.addFooterView attaches it later.
            View v = getLayoutInflater().inflate(R.layout.footer_confirm, null);
            v.setBackgroundColor(settings.getColor("background"));
            progressLayout = v.findViewById(R.id.footer_progress);
            TextView subtotalLabel = v.findViewById(R.id.checkoutSubtotal);
              subtotalPriceLabel = v.findViewById(R.id.checkoutSubtotalPrice);
             TextView taxLabel = v.findViewById(R.id.checkoutTax);
             taxPriceLabel = v.findViewById(R.id.checkoutTaxPrice);
             TextView totalLabel = v.findViewById(R.id.checkoutTotal);
             totalPriceLabel = v.findViewById(R.id.checkoutTotalPrice);
            TextView shippingLabel = v.findViewById(R.id.checkoutShippping);
             shippingPriceLabel = v.findViewById(R.id.checkoutShippingPrice);
            subtotalLabel.setText(App.getTranslation("Subtotal") + ":");
            taxLabel.setText(App.getTranslation("Tax") + ":");
            totalLabel.setText(App.getTranslation("Total") + ":");
            shippingLabel.setText(App.getTranslation("Shipping") + ":");
            shippingLabel.setTextColor(settings_footer.getColor("totalLabel"));
            subtotalLabel.setTextColor(settings_footer.getColor("totalLabel"));
            taxLabel.setTextColor(settings_footer.getColor("totalLabel"));
            shippingLabel.setTextColor(settings_footer.getColor("totalLabel"));
            subtotalPriceLabel.setTextColor(settings_footer.getColor("total"));
            taxPriceLabel.setTextColor(settings_footer.getColor("total"));
            totalLabel.setTextColor(settings_footer.getColor("total"));
            totalPriceLabel.setTextColor(settings_footer.getColor("total"));
            shippingPriceLabel.setTextColor(settings_footer.getColor("total"));
            Log.d("Shipping Price Footer", "" + CheckoutCardMember.getInstance().shipping);
            // Before the first server response the stored checkout may be null; the
            // NullPointerException is swallowed and the price labels stay unfilled.
            try {
                subtotalPriceLabel.setText(getFormattedString(checkout.subtotalPrice.toString()));
                taxPriceLabel.setText(getFormattedString(checkout.totalTax.toString()));
                totalPriceLabel.setText(getFormattedString(checkout.totalPrice.add(CheckoutCardMember.getInstance().shipping).toString()));
                shippingPriceLabel.setText(getFormattedString(CheckoutCardMember.getInstance().shipping.toString()));
            } catch (NullPointerException wtf) {

            }
            // Assigns the fragment's confirmBtn, which setActiveButton updates, so button state
            // changes need this footer to have been built.
            confirmBtn = v.findViewById(R.id.confirmBtn);
            GradientDrawable drawable = (GradientDrawable) confirmBtn.getBackground();
            drawable.setStroke(1, settings_footer.getColor("buyBackground")); // set stroke width and stroke color
            drawable.setColor(settings_footer.getColor("buyBackground"));
            confirmBtn.setBackground(drawable);
            confirmBtn.setText("Buy");
            confirmBtn.setTextColor(settings_footer.getColor("buyTitle"));
            // Starts the button inactive, which is the state that accepts taps.
            getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        confirmBtn.setActive(false);
                    }
                });

            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only an inactive button starts a payment, so one charge request runs at a
                    // time; every failure path sets it back to inactive.
                    if (!confirmBtn.getActive()) {
                        setActiveButton(true);
                        // Charges the shared checkout's total plus the picked shipping. For
                        // example, 20.00 + 5.00 gives 25.00.
                        BigDecimal amount = CheckoutCardMember.getInstance().checkout.getTotalPrice().add(CheckoutCardMember.getInstance().shipping);
                        RequestManager.getInstance(getContext()).completeCheckoutByCard(CheckoutCardMember.getInstance().checkout_ID, amount, CheckoutCardMember.getInstance().checkout.getShippingAddress(), CheckoutCardMember.getInstance().cardToken, new RequestManager.CheckoutRequestCardComplete() {
                            @Override
                            public void callback(Storefront.Checkout checkout, String paymentID) {

                                // Payment has only started at this point; polling with the
                                // checkout id and payment id waits for the order to finish.
                                RequestManager.getInstance(getContext()).pollingForCheckoutCompletion(checkout.getId().toString(), paymentID, new RequestManager.CheckoutRequestComplete() {
                                    @Override
                                    public void callback(Storefront.Checkout checkout) {
                                        Log.d("CHEKCOUT POLLING", "OK");
                                        setActiveButton(false);
                                        // Without a listener, the finished order is not reported
                                        // and the cart is kept.
                                        if (mListener != null) {
                                           try {
                                               // Uses the order number, or "" when the completed
                                               // checkout has no order and the chain throws.
                                               mListener.complete(checkout.getOrder().getOrderNumber().toString());
                                           }catch (NullPointerException none) {
                                               mListener.complete("");
                                           }

                                            // The shared cart is emptied only after the listener
                                            // has been told about the order.
                                            CartMember.getInstance().clear();

                                        }
                                    }
                                }, new RequestManager.CheckoutRequestFail() {
                                    @Override
                                    public void callback(String error) {
                                        // The button is re-enabled after a polling failure so that
                                        // the user can retry.
                                        showError(error);
                                        setActiveButton(false);
                                        Log.d("CHEKCOUT POLLING", "FALSE"+error);
                                    }

                                    @Override
                                    public void userErrorCheckout(Storefront.Checkout checkout, Map<String, String> invalidItems) {
                                        // A user error during polling only re-enables the button
                                        // and shows no message.
                                        setActiveButton(false);
                                    }
                                });
                                Log.d("PAYMENT", "OK START");
                            }
                        }, new RequestManager.CheckoutRequestFail() {
                            @Override
                            public void callback(String error) {
                                showError(error);
                                setActiveButton(false);
                                Log.d("PAYMENT", "FAIL START = " + error);
                            }

                            @Override
                            public void userErrorCheckout(Storefront.Checkout checkout, Map<String, String> invalidItems) {
                                // A user error when starting payment re-enables the button without
                                // a message or a refresh of the cart.
                                setActiveButton(false);
                            }
                        });

                    }
                }
            });

            return v;
        }
    }
}
