/*
 * Shows the cart lines held by CartMember in a list, followed by a footer with the totals, the
 * order note and three payment buttons. After building the views, onCreate makes this activity the
 * Checkout model's listener and a cart observer, lists the lines and requests a store checkout.
 * When a row changes, onChange clears the old stock marks, rebuilds the list and fetches again. A
 * fetched Storefront.Checkout is passed to Checkout.init, whose change callback needUpdate writes
 * the formatted totals. The card and wallet flows receive the Storefront.Checkout through their
 * singletons, and the web flow receives the model's URL and id along with the note.
 */
package alririo.imobileframework.Cart;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nguyenhoanglam.progresslayout.ProgressLayout;
import com.shopify.buy3.Storefront;

import alririo.imobileframework.App;
import alririo.imobileframework.Checkout.AndroidPayCheckout;
import alririo.imobileframework.Checkout.AndroidPayMember;
import alririo.imobileframework.Checkout.CheckoutCardMember;
import alririo.imobileframework.Checkout.WebCheckout;
import alririo.imobileframework.Checkout.card_payment;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.LocalesMember;
import alririo.imobileframework.PriceManager;
import alririo.imobileframework.R;
import alririo.imobileframework.Settings.CustomActivity;
import alririo.imobileframework.Settings.PayWithCardIcon;
import alririo.imobileframework.SettingsSingleton;
import alririo.imobileframework.api.RequestManager;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The cart: its lines (swipe right for the quantity buttons, left to delete), and a footer with the
 * store checkout's totals, the order note and the three ways to pay. The store checkout is created
 * again after every change of the cart.
 */
public class CartActivity extends CustomActivity implements CartListAdapter.needDelete, CartListAdapter.onChangeQuantity,
        CartListAdapter.noteUpdated, Checkout.CheckoutChange, CartObserver {

    Toolbar toolbar;
    ListView cartList;
    TextView emptyView;
    View footer;
    ProgressLayout footerProgress;
    TextView subtotalPriceLabel;
    TextView taxPriceLabel;
    TextView totalPriceLabel;
    Button webCheckoutBtn;
    Button cardCheckoutBtn;
    Button walletCheckoutBtn;
    /**
     * A new adapter is built on every updateCart instead of the old one being refreshed.
     */
    CartListAdapter adapter;

    ElementSettings settings;
    ElementSettings settings_footer;

    /**
     * Keeps the totals, web URL, id and invalid-row marks; setmListener in onCreate makes it call
     * needUpdate.
     */
    Checkout checkout = new Checkout();
    /**
     * The store checkout of the current cart; null while it is being created or after it failed.
     */
    Storefront.Checkout storeCheckout;
    /**
     * Replaced on every edit of the note field and sent only with the web checkout.
     */
    String orderNote = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCartController);
        settings_footer = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCartFooter);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setBackgroundDrawable(new ColorDrawable(settings_nav_bar.getColor("background")));
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTextColor(settings_nav_bar.getColor("title"));
        mTitle.setText(LocalesMember.getInstance().getLocaleString("Cart"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // If the icon sets are not loaded, or the icon is missing, no callback comes and the
        // default up indicator stays.
        App.getSVGIcon(settings_nav_bar.getString("backIcon"), settings_nav_bar.getString("backColor"), new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                getSupportActionBar().setHomeAsUpIndicator(App.resize(drawable));
            }
        });

        findViewById(R.id.cartMain).setBackgroundColor(settings.getColor("background"));
        cartList = findViewById(R.id.cartList);
        cartList.setDivider(null);
        cartList.setDividerHeight(0);
        emptyView = findViewById(R.id.cartEmpty);
        emptyView.setText(LocalesMember.getInstance().getLocaleString("Your cart is empty"));
        emptyView.setTextColor(settings.getColor("emptyText"));
        // The view is null, so the icon is rendered at the 192 px fallback size.
        App.getMulticolorSVGIcon(settings.getJSONObject("emptyIcon"), null, new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                emptyView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
        });

        // The list is passed as parent so the footer gets list layout params, but attachToRoot is
        // false because addFooterView adds it later.
        footer = LayoutInflater.from(this).inflate(R.layout.cart_footer, cartList, false);
        footer.setBackgroundColor(settings.getColor("background"));
        footerProgress = footer.findViewById(R.id.cartFooterProgress);
        footerProgress.setLoadingStateBackgroundColor(settings.getColor("background"));
        footerProgress.setLoadingStateProgressBarColor(settings.getColor("preloader"));
        TextView subtotalLabel = footer.findViewById(R.id.cartSubtotal);
        TextView taxLabel = footer.findViewById(R.id.cartTax);
        TextView totalLabel = footer.findViewById(R.id.cartTotal);
        subtotalPriceLabel = footer.findViewById(R.id.cartSubtotalPrice);
        taxPriceLabel = footer.findViewById(R.id.cartTaxPrice);
        totalPriceLabel = footer.findViewById(R.id.cartTotalPrice);
        subtotalLabel.setText(App.getTranslation("Subtotal") + ":");
        taxLabel.setText(App.getTranslation("Tax") + ":");
        totalLabel.setText(App.getTranslation("Total") + ":");
        for (TextView label : new TextView[]{subtotalLabel, taxLabel, totalLabel}) {
            label.setTextColor(settings_footer.getColor("totalLabel"));
        }
        for (TextView label : new TextView[]{subtotalPriceLabel, taxPriceLabel, totalPriceLabel}) {
            label.setTextColor(settings_footer.getColor("total"));
        }

        EditText noteField = footer.findViewById(R.id.cartNote);
        noteField.setHint(LocalesMember.getInstance().getLocaleString("Order note"));
        noteField.setTextColor(settings_footer.getColor("total"));
        // Each character typed calls noteDidUpdate with the whole current text.
        noteField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                noteDidUpdate(s.toString());
            }
        });

        webCheckoutBtn = stylishButton(R.id.webCheckoutBtn, "Checkout");
        cardCheckoutBtn = stylishButton(R.id.cardCheckoutBtn, "Pay with card");
        walletCheckoutBtn = stylishButton(R.id.walletCheckoutBtn, "Pay with wallet");
        PayWithCardIcon cardIcon = new PayWithCardIcon();
        // setCompoundDrawables draws the icon at whatever bounds it has, so the 24 dp square must
        // be set first.
        cardIcon.setBounds(0, 0, App.dpToPx(24, getResources()), App.dpToPx(24, getResources()));
        cardCheckoutBtn.setCompoundDrawables(cardIcon, null, null, null);

        webCheckoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CartActivity.this, WebCheckout.class);
                // These values come from the last successful Checkout.init; the button is disabled
                // while no checkout exists.
                intent.putExtra("checkout", checkout.webUrl);
                intent.putExtra("checkoutID", checkout.id);
                intent.putExtra("orderNote", orderNote);
                startActivity(intent);
            }
        });
        cardCheckoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkout reaches the payment screen through the singleton, not through the
                // intent.
                CheckoutCardMember.getInstance().setCheckout(storeCheckout);
                startActivity(new Intent(CartActivity.this, card_payment.class));
            }
        });
        walletCheckoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidPayMember.getInstance().setCheckout(storeCheckout);
                startActivity(new Intent(CartActivity.this, AndroidPayCheckout.class));
            }
        });
        // isSelectable is false, so tapping the footer does not count as a list item click.
        cartList.addFooterView(footer, null, false);

        // The listener and observer are set before the first updateCart and fetch, so the first
        // totals and cart changes reach this activity.
        checkout.setmListener(this);
        CartMember.getInstance().addObserver(this);
        updateCart();
        fetchCheckout();
    }

    @Override
    protected void onDestroy() {
        // Removing the observer stops CartMember from calling back into this destroyed activity.
        CartMember.getInstance().removeObserver(this);
        super.onDestroy();
    }

    private Button stylishButton(int id, String title) {
        Button button = footer.findViewById(id);
        // mutate() gives this button its own background state, so setColor does not recolour other
        // views that share the same background drawable; the cast needs the background to be a
        // GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) button.getBackground().mutate();
        drawable.setColor(settings_footer.getColor("buyBackground"));
        button.setTextColor(settings_footer.getColor("buyTitle"));
        button.setText(LocalesMember.getInstance().getLocaleString(title));
        return button;
    }

    /**
     * Pay buttons work only while the store checkout of the current cart exists.
     */
    private void setButtonsEnabled(boolean enabled) {
        webCheckoutBtn.setEnabled(enabled);
        cardCheckoutBtn.setEnabled(enabled);
        walletCheckoutBtn.setEnabled(enabled);
    }

    /**
     * Creates the store checkout for the cart. A line asking for more than the stock comes back as
     * a user error (row position to the quantity available): that line is set to what is
     * available, marked, and the checkout is created again.
     */
    private void fetchCheckout() {
        final List<CartItem> items = CartMember.getInstance().cartItems();
        // Cleared before every request, so the card and wallet buttons can never pass on the
        // checkout of an earlier cart.
        storeCheckout = null;
        setButtonsEnabled(false);
        // With an empty cart no request is made; the buttons stay disabled and the footer keeps
        // its last totals.
        if (items.isEmpty()) {
            return;
        }
        footerProgress.showLoading();
        RequestManager.getInstance(this).createCheckoutWithItems(items, new RequestManager.CheckoutRequestComplete() {
            @Override
            public void callback(Storefront.Checkout result) {
                storeCheckout = result;
                checkout.init(result);
                footerProgress.showContent();
                setButtonsEnabled(true);
            }
        }, new RequestManager.CheckoutRequestFail() {
            @Override
            public void callback(String error) {
                Log.d("CART CHECKOUT", "FAIL " + error);
                // After a failure storeCheckout stays null and the buttons stay disabled until the
                // next cart change starts another fetch.
                footerProgress.showContent();
            }

            @Override
            public void userErrorCheckout(Storefront.Checkout result, Map<String, String> invalidItems) {
                // Keys are row positions into items, the list captured when this fetch began, and
                // values are the quantity in stock: {"1": "2"} sets the second line to 2.
                for (String key : invalidItems.keySet()) {
                    CartMember.getInstance().changeQuantity(items.get(Integer.parseInt(key)), Integer.parseInt(invalidItems.get(key)));
                }
                checkout.setInvalidItems(invalidItems);
                updateCart();
                // A new fetch starts with the lowered quantities; it repeats until the store
                // accepts the cart or another failure ends it.
                fetchCheckout();
            }
        });
    }

    private String formatPrice(BigDecimal price) {
        // The default locale decides separators and there are at most two decimals: 10.005 at a
        // rate of 1.5 gives 15.0075, shown as 15.01, and 1234.5 gives 1,234.5 in an English
        // locale.
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(2);
        // The amount passes through double, because it is multiplied by the current currency rate.
        return PriceManager.getInstance().priceWithMoneyFormat(formatter.format(price.doubleValue() * SettingsSingleton.getInstance().getCurrentRate()));
    }

    @Override
    public void needUpdate() {
        // Checkout calls this after init has stored the totals of a fetched store checkout.
        subtotalPriceLabel.setText(formatPrice(checkout.subtotalPrice));
        taxPriceLabel.setText(formatPrice(checkout.totalTax));
        totalPriceLabel.setText(formatPrice(checkout.totalPrice));
    }

    /**
     * Shows the cart's lines again (the cart changed here or elsewhere).
     */
    @Override
    public void updateCart() {
        // A copy, so the adapter's list stays separate from CartMember's own list.
        ArrayList<CartItem> items = new ArrayList<>(CartMember.getInstance().cartItems());
        // The tutorial flag is read on every rebuild and defaults to true.
        boolean showTutorial = getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("showTutorial", true);
        // Rows named in the last user error are passed so the adapter can mark them.
        adapter = new CartListAdapter(this, items, checkout.invalidItems, showTutorial);
        adapter.setmListener(this);
        adapter.setChangeListener(this);
        adapter.setNoteListener(this);
        cartList.setAdapter(adapter);
        boolean empty = items.isEmpty();
        // Only one of the two is visible: the empty message or the list with its footer.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        cartList.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void delete(String productVariantId) {
        // An id with no matching line is ignored.
        CartItem item = CartMember.getInstance().findByProductVariantId(productVariantId);
        if (item != null) {
            CartMember.getInstance().remove(item);
        }
    }

    /**
     * A line changed or went away: the marks of the old checkout no longer fit the rows.
     */
    @Override
    public void onChange() {
        // The marks belong to rows of the old checkout, so they are cleared before the list is
        // rebuilt.
        checkout.removeInvalidItems();
        updateCart();
        fetchCheckout();
    }

    @Override
    public void noteDidUpdate(String note) {
        orderNote = note;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Menu items other than home are not handled here.
        return false;
    }
}
