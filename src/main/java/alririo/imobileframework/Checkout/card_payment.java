/*
 * Runs a four-page checkout wizard in a view pager: shipping address, card, shipping rate and
 * confirmation, in the order of the fragments array. A Next click, or a shipping-rate
 * notification, calls goToNextFragment. That method validates the current page and passes the
 * page's object to updateCheckout, which sends it to the store through RequestManager. The pager
 * moves one page forward only when the request reports success. The steps share state through the
 * CheckoutCardMember singleton and the custom_Checkout_ID field: the address step sets that ID and
 * the shipping-rate step sends it. When the confirm page reports success, completeOrder lays a
 * thank-you view over the screen.
 */
package alririo.imobileframework.Checkout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nguyenhoanglam.progresslayout.ProgressLayout;
import com.shopify.buy3.Storefront;

import alririo.imobileframework.App;
import alririo.imobileframework.Cart.CartMember;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager.SchemaType;
import alririo.imobileframework.CreditCard.Card;
import alririo.imobileframework.CreditCard.SubmitCreditCardFragment;
import alririo.imobileframework.CustomInters.CookieBar;
import alririo.imobileframework.CustomInters.NotificationCenter;
import alririo.imobileframework.CustomInters.NotificationResult;
import alririo.imobileframework.CustomViewPager;
import alririo.imobileframework.LoadingButton;
import alririo.imobileframework.LocalesMember;
import alririo.imobileframework.Notifications;
import alririo.imobileframework.R;
import alririo.imobileframework.Settings.CustomActivity;
import alririo.imobileframework.api.LimitManager;
import alririo.imobileframework.api.RequestManager;

import java.util.Map;

public class card_payment extends CustomActivity {

    Toolbar toolbar;

    /**
     * Set to this in onCreate; the nested email-update request in updateCheckout uses it where
     * card_payment.this is not written.
     */
    Context mContext;
    CustomViewPager pager;
    PagerAdapter pagerAdapter;
    RelativeLayout mainContent;
    Button prev;
    LoadingButton next;
    Button resetBtn;
    TextView mTitle;

    /**
     * Each page is created once, when the activity is built; the adapter and every lookup by index
     * reuse these same instances.
     */
    CustomFragment addressFragment = new AddressFragment();
    CustomFragment creditCardFragment = new SubmitCreditCardFragment();
    CustomFragment ShippingRatesFragment = new ShippingRates();
    CustomFragment confirmFragment = new ConfirmPage();
    /**
     * The index in this array is the page number used everywhere: 0 address, 1 card, 2 shipping
     * rate, 3 confirm. The switches in updateCheckout and onPageSelected, the names array and the
     * ConfirmPage cast in onCreate all depend on this order.
     */
    public CustomFragment[] fragments = new CustomFragment[]{addressFragment, creditCardFragment, ShippingRatesFragment, confirmFragment};
    /**
     * Holds the Back and Next buttons; it is shown or hidden by the keyboard listener and by
     * goToNextFragment.
     */
    private RelativeLayout naviagtionPanel;
    /**
     * Titles parallel to fragments; onPageSelected passes names[position] through LocalesMember to
     * set the toolbar title.
     */
    private String[] names = new String[]{"SHIPPING ADDRESS", "CARD", "SHIPPING RATE", "CONFIRM"};

    /**
     * Empty until the address step's email update succeeds and stores the returned checkout ID
     * here; the shipping-rate step sends this value to the store.
     */
    private String custom_Checkout_ID = "";

    /**
     * Registered in onCreate and removed in onDestroy.
     */
    private NotificationResult shippingRateResult;

    /**
     * Records a completed checkout with LimitManager and inflates the thank-you layout. It colours
     * that layout from the complete-checkout controller and button schemas, fills in the address
     * email and the order number, then places the view over the main content.
     */
    private void completeOrder (String orderID) {

        LimitManager.incCheckoutComplete();

        final ElementSettings settings = App.getSettingsWithType(SchemaType.kSchemaCompleteCheckoutController);
        ElementSettings settings_button = App.getSettingsWithType(SchemaType.kSchemaCompleteCheckoutButton);

        // This layout is never shown; it only supplies MATCH_PARENT params for the addView call
        // below.
        final RelativeLayout replace = new RelativeLayout(this);
        replace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.fragment_thank_you_page, null, false);
        v.setBackgroundColor(settings.getColor("background"));

        TextView mThankLabel = v.findViewById(R.id.thankLabel);
        TextView mInfoLabel = v.findViewById(R.id.infoLabel);
        TextView mOrderLabel = v.findViewById(R.id.orderLabel);
        Button mContinueBtn = v.findViewById(R.id.continueBtn);

        // The button's background in the layout must be a GradientDrawable, or this cast throws
        // ClassCastException.
        GradientDrawable drawable = (GradientDrawable) mContinueBtn.getBackground();
        drawable.setStroke(1, settings_button.getColor("border"));
        drawable.setColor(settings_button.getColor("background"));

        mContinueBtn.setTextColor(settings_button.getColor("text"));
        mContinueBtn.setBackground(drawable);

        mThankLabel.setTextColor(settings.getColor("title"));
        mInfoLabel.setTextColor(settings.getColor("text"));
        mOrderLabel.setTextColor(settings.getColor("title"));

        mThankLabel.setText(LocalesMember.getInstance().getLocaleString("Thank you for you purchase"));
        mInfoLabel.setText(LocalesMember.getInstance().getLocaleString("A confirmation email has been sent to") + " " + CheckoutCardMember.getInstance().address.email);
        mOrderLabel.setText(LocalesMember.getInstance().getLocaleString("Order") +" # " + orderID);
        mContinueBtn.setText(LocalesMember.getInstance().getLocaleString("Continue shopping"));
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed finishes the activity, so Continue closes the whole checkout.
                onBackPressed();
            }
        });

        // The view changes are posted to the UI thread so completeOrder can be reached from the
        // ConfirmPage listener on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Added as the last child of mainContent, so it is drawn over the pager and
                // navigation panel instead of replacing them.
                mainContent.addView(v, replace.getLayoutParams());
                // Clearing the up icon and the title, and hiding reset, leaves no wizard controls
                // on the toolbar once the order is done.
                toolbar.setNavigationIcon(null);
                mTitle.setText("");
                resetBtn.setVisibility(View.GONE);
                toolbar.setBackgroundColor(settings.getColor("background"));
            }
        });
    }

    /**
     * The up arrow goes back one page, or leaves the activity from the first page. Any other item
     * returns false, so default menu handling still runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean action = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                if(pager.getCurrentItem() == 0) onBackPressed();
                else onBackPager();
                action = true;
                break;
        }

        return action;
    }

    /**
     * No lower-bound check is needed, because the only caller runs this when the current page is
     * above 0.
     */
    private void onBackPager() {
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    /**
     * Leaves the whole checkout from any page instead of stepping back a page; the up arrow uses
     * onBackPager for that.
     */
    @Override
    public void onBackPressed() {

        Log.d("BACK","BACK PRESSED");

        super.finish();
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        // Removes the same listener instance stored in onCreate, so a later shipping-rate
        // notification no longer calls goToNextFragment on this activity.
        NotificationCenter.defaultCenter().removeFucntionForNotification(Notifications.SHIPPING_RATE_NOTIFICATION, shippingRateResult);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_payment);

        mContext = this;
        toolbar = findViewById(R.id.toolbar);
        // The listener consumes the settings and cart items, but the menu is cleared a few lines
        // below, so the toolbar shows no menu items.
        toolbar.inflateMenu(R.menu.full_product_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                int id = menuItem.getItemId();

                //noinspection SimplifiableIfStatement
                if (id == R.id.action_settings) {
                    return true;
                }
                if (id == R.id.item_cart) {
                    return true;
                }

                return false;
            }
        });
        toolbar.setTitle("");

        App.disableRTLForView(toolbar);
        toolbar.getMenu().clear();

        setSupportActionBar(toolbar);

        toolbar.setBackgroundDrawable(new ColorDrawable(settings_nav_bar.getColor("background")));
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mActionBar.setBackgroundDrawable(new ColorDrawable(settings_nav_bar.getColor("background")));

        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTextColor(settings_nav_bar.getColor("title"));
        // The pager opens on page 0, so the title starts with that page's name.
        mTitle.setText(App.getTranslation("SHIPPING ADDRESS"));

        resetBtn = toolbar.findViewById(R.id.resetBtn);

        // The icon arrives through a callback, so the reset button's background may be set after
        // onCreate returns.
        App.getSVGIcon(settings_nav_bar.getString("updateIcon"), settings_nav_bar.getString("updateColor"), new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                resetBtn.setBackground(drawable);
            }
        });

        // Resets whichever page is on screen; getItem returns the instance from the fragments
        // array, not a new fragment.
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CustomFragment) ((MyFragmentPagerAdapter) pagerAdapter).getItem(pager.getCurrentItem())).resetFragment();
            }
        });

        ((ConfirmPage) fragments[3]).setmListener(new ConfirmPage.onPollingSuccess() {
            @Override
            public void complete(String orderID) {

                App.reportEventCompleteCheckout(CartMember.getInstance().getIds());
                completeOrder(orderID);
            }
        });

        // Must be found here, because completeOrder adds the thank-you view to it.
        mainContent = findViewById(R.id.main_content);

        // Any shipping-rate notification advances the wizard just as Next does; the passed string
        // is ignored. The listener is kept in a field so onDestroy can remove it.
        NotificationCenter.defaultCenter().addFucntionForNotification(Notifications.SHIPPING_RATE_NOTIFICATION, shippingRateResult = new NotificationResult() {
            @Override
            public void result(@Nullable String variable) {
                goToNextFragment();
            }
        });

        // The loader is coloured from the pay-with-card schema and stays up until the payment
        // settings callback shows the content.
        final ProgressLayout progressLayout = findViewById(R.id.progressLayoutCardWindow);
        progressLayout.setLoadingStateBackgroundColor(App.getSettingsWithType(SchemaType.kSchemaPayWithCardController).getColor("background"));
        progressLayout.setLoadingStateProgressBarColor(App.getSettingsWithType(SchemaType.kSchemaPayWithCardController).getColor("preloader"));
        progressLayout.showLoading();

        // The loader covers the screen until the payment settings arrive. On failure the loading
        // state stays and the error is shown.
        RequestManager.getInstance(this).getPaymentSettings(new RequestManager.PaymentSettingsComplete() {
            @Override
            public void callback(Storefront.PaymentSettings paymentSettings) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressLayout.showContent();
                    }
                });
                // The card step reads the vault URL from these stored settings, so that step
                // depends on this request having succeeded.
                CheckoutCardMember.getInstance().setPaymentSettings(paymentSettings);
            }
        }, new RequestManager.PaymentSettingsFail() {
            @Override
            public void callback(String error) {
                // showError posts to the UI thread itself, so the failure callback may come from
                // any thread.
                showError(error);
            }
        });

            // Hide the navigation panel while the soft keyboard takes up the screen
            getWindow().getDecorView().getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The keyboard height is the gap between the root view's height and the bottom
                    // of the visible frame. Example: with a 2000 px root and a visible bottom of
                    // 1200, the gap is 800, which is above the 300 px limit (15%), so the panel
                    // hides. A bottom of 1900 leaves 100, and the panel shows.
                    Rect r = new Rect();
                    card_payment.this.getWindow().getDecorView().getRootView().getWindowVisibleDisplayFrame(r);
                    int screenHeight = card_payment.this.getWindow().getDecorView().getRootView().getRootView().getHeight();

                    int keypadHeight = screenHeight - r.bottom;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) naviagtionPanel.getLayoutParams();

                    if (keypadHeight > screenHeight * 0.15) {

                        naviagtionPanel.setVisibility(View.GONE);
                        new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                        naviagtionPanel.setMinimumHeight(0);

                    } else {
                        new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, App.dpToPx(60, getResources()));
                        naviagtionPanel.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The pager, panel and buttons are looked up after the layout listener is registered;
            // that listener runs only on later layout passes.
            naviagtionPanel = findViewById(R.id.navigationPanel);
            pager = findViewById(R.id.pager);

            pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(pagerAdapter);

            next = findViewById(R.id.next);
            prev = findViewById(R.id.back);
            // Back starts hidden because page 0 has no earlier page; goToNextFragment hides it
            // again after each step.
            prev.setVisibility(View.INVISIBLE);
            next.setText("Next");

            // The starting style copies case 0 of onPageSelected, because ViewPager does not call
            // that listener for the first page.
            naviagtionPanel.setBackgroundColor(App.getSettingsWithType(SchemaType.kSchemaShippingController).getColor("background"));
            stylishButton(next, App.getSettingsWithType(SchemaType.kSchemaShippingButton));
            progressLayout.setBackgroundColor(App.getSettingsWithType(SchemaType.kSchemaShippingController).getColor("background"));

            // Clicks are ignored while Next is in its active (loading) state, so a double tap
            // sends one request. Every path that ends a step calls setActiveButton(false) to
            // re-enable it.
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!next.getActive()) {
                        setActiveButton(true);
                        goToNextFragment();
                    }
                }
            });

            // On page 0 this hides Back, and setCurrentItem(-1) is clamped by ViewPager to page 0.
            prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next.setVisibility(View.VISIBLE);
                    if (pager.getCurrentItem() == 0) {
                        prev.setVisibility(View.INVISIBLE);
                    }
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                }
            });

            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Uses the same array entry the adapter returned, so the page being notified
                    // is the one on screen.
                    CustomFragment fragment = fragments[position];
                    App.disableRTLForView(fragment.getView());
                    fragment.fragmentBecomeVisible();

                    // Each page sets its own panel and loader background. Page 3 does not restyle
                    // Next, because Next is hidden from page 2 onward. The default case is
                    // unreachable while there are four pages.
                    switch (position) {

                        case 0:
                            naviagtionPanel.setBackgroundColor(App.getSettingsWithType(SchemaType.kSchemaShippingController).getColor("background"));
                            stylishButton(next, App.getSettingsWithType(SchemaType.kSchemaShippingButton));
                            progressLayout.setBackgroundColor(App.getSettingsWithType(SchemaType.kSchemaShippingController).getColor("background"));
                            break;

                        case 1:
                            naviagtionPanel.setBackgroundColor(App.getSettingsWithType(SchemaType.kSchemaCreditCardController).getColor("background"));
                            stylishButton(next, App.getSettingsWithType(SchemaType.kSchemaCreditCardButton));
                            progressLayout.setBackgroundColor(App.getSettingsWithType(SchemaType.kSchemaCreditCardController).getColor("background"));
                            break;

                        case 2:
                            naviagtionPanel.setBackgroundColor(App.getSettingsWithType(SchemaType.kSchemaLanguageController).getColor("background"));
                            stylishButton(next, App.getSettingsWithType(SchemaType.kSchemaCreditCardButton));
                            progressLayout.setBackgroundColor(App.getSettingsWithType(SchemaType.kSchemaLanguageController).getColor("background"));
                            break;

                        case 3:
                            naviagtionPanel.setBackgroundColor(App.getSettingsWithType(SchemaType.kSchemaCartController).getColor("background"));
                            progressLayout.setBackgroundColor(App.getSettingsWithType(SchemaType.kSchemaCartController).getColor("background"));
                            break;

                        default:
                            stylishButton(next, App.getSettingsWithType(SchemaType.kSchemaShippingButton));
                            break;
                    }

                    // Pages 2 and 3 have no Next or reset; page 2 moves on through the
                    // shipping-rate notification handler, and page 3 ends through the ConfirmPage
                    // listener.
                    if (position >= 2) {
                        next.setVisibility(View.INVISIBLE);
                        resetBtn.setVisibility(View.INVISIBLE);
                    } else {
                        next.setVisibility(View.VISIBLE);
                        resetBtn.setVisibility(View.VISIBLE);
                    }

                    mTitle.setText(LocalesMember.getInstance().getLocaleString(names[position]));
                }

                @Override
                public void onPageScrollStateChanged(int state) {


                }
            });

        // The back icon also arrives asynchronously and is resized before it becomes the up
        // indicator.
        App.getSVGIcon(settings_nav_bar.getString("backIcon"), settings_nav_bar.getString("backColor"), new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                getSupportActionBar().setHomeAsUpIndicator(App.resize(drawable));
            }
        });
    }

    /**
     * The drawable is always taken from next, not from button; every caller passes next, so they
     * are the same view. The shared drawable is changed in place, then set back on the button.
     */
    private void stylishButton (LoadingButton button, ElementSettings settings_custom) {

        GradientDrawable drawable = (GradientDrawable) next.getBackground();
        drawable.setStroke(1, settings_custom.getColor("border"));
        drawable.setColor(settings_custom.getColor("background"));
        button.setBackground(drawable);
        button.setTextColor(settings_custom.getColor("text"));

    }

    /**
     * Posted to the UI thread because network callbacks call this; next.getActive() is the flag
     * the Next click checks.
     */
    private void setActiveButton (final boolean state) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                next.setActive(state);
            }
        });

    }

    /**
     * An invalid page just re-enables Next. A valid page sends its object with its index. The
     * callback first restores the old page's content, then on success advances one page and puts
     * the new page into its loading state. The runnables are posted in that order, so showContent
     * reaches the old page before the index changes.
     */
    private void goToNextFragment () {

        if(!fragments[pager.getCurrentItem()].onValidate()) {
            setActiveButton(false);
        } else {
            updateCheckout(fragments[pager.getCurrentItem()].getObject(), pager.getCurrentItem(), new updateCheckout() {
                @Override
                public void callback(Boolean status) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fragments[pager.getCurrentItem()].showContent();
                            setActiveButton(false);
                        }
                    });

                    if(status) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pager.setCurrentItem(pager.getCurrentItem() + 1);
                                prev.setVisibility(View.INVISIBLE);
                                fragments[pager.getCurrentItem()].showLoading();

                                // With four pages this hides the panel when the new page is 2 or
                                // 3. Example: card (1) succeeds, the pager moves to 2, and 2
                                // equals getCount() - 2, so the panel goes. Address (0) moves to
                                // 1, which matches neither, so the panel stays.
                                if(pager.getCurrentItem() == pagerAdapter.getCount() - 1 || pager.getCurrentItem() == pagerAdapter.getCount() - 2) {
                                    next.setVisibility(View.INVISIBLE);
                                    resetBtn.setVisibility(View.INVISIBLE);
                                    naviagtionPanel.setVisibility(View.GONE);
                                } else {
                                    next.setVisibility(View.VISIBLE);
                                    resetBtn.setVisibility(View.VISIBLE);
                                    naviagtionPanel.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * Shows the message in a red CookieBar for 100000 ms; it is posted to the UI thread so request
     * callbacks can call it directly.
     */
    @SuppressLint("ResourceType")
    public void showError (final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CookieBar.build(card_payment.this)
                        .setTitle("")
                        .setMessage(error)
                        .setBackgroundColor(Color.parseColor("#dd3b41"))
                        .setDuration(100000)
                        .show();
            }
        });

    }

    /**
     * Sends one page's data for the page index given and reports the result through handler; true
     * makes goToNextFragment advance. Page 3 and any other index report false at once.
     */
    public void updateCheckout (@Nullable Object data, final int position, final updateCheckout handler) {

        switch (position) {
            case 0 :
                // The passed address only decides whether anything is sent; the address and email
                // in the request come from CheckoutCardMember. A null address sends nothing and
                // does not call handler.
                final CustomAddress address = (CustomAddress) data;

                if(address != null) {

                    try {

                        RequestManager.getInstance(card_payment.this).updateCheckoutAddress(CheckoutCardMember.getInstance().address, CheckoutCardMember.getInstance().checkout.getId().toString(), new RequestManager.CheckoutRequestComplete() {
                            @Override
                            public void callback(final Storefront.Checkout checkout) {

                                // The email update uses the checkout ID returned by the address
                                // update, so the two requests run strictly one after the other.
                                RequestManager.getInstance(mContext).updateCheckoutEmail(CheckoutCardMember.getInstance().address.email, checkout.getId().toString(), new RequestManager.CheckoutRequestComplete() {
                                    @Override
                                    public void callback(Storefront.Checkout checkout) {

                                        // The ID is saved here for the shipping-rate step, and the
                                        // updated checkout is stored in CheckoutCardMember.
                                        custom_Checkout_ID = checkout.getId().toString();
                                        CheckoutCardMember.getInstance().setCheckout(checkout);

                                        handler.callback(true);

                                        setActiveButton(false);

                                    }
                                }, new RequestManager.CheckoutRequestFail() {
                                    // A failed email update clears the button and logs; it does
                                    // not call handler.
                                    @Override
                                    public void callback(String error) {
                                        setActiveButton(false);
                                        Log.d("ADDRESS FAIL", "" + error);
                                    }

                                    @Override
                                    public void userErrorCheckout(Storefront.Checkout checkout, Map<String, String> invalidItems) {
                                        setActiveButton(false);
                                        Log.d("ADDRESS FAIL", "" + invalidItems);
                                    }

                                });

                            }
                        }, new RequestManager.CheckoutUpdateFail() {

                            @Override
                            public void callback(String error) {
                                showError(error);
                                handler.callback(false);
                                setActiveButton(false);
                                Log.d("ADDRESS FAIL1", "" + error);
                            }

                            @Override
                            public void userErrorCheckout(Storefront.Checkout checkout, String errors) {
                                Log.d("Update Address", ""+errors);
                                showError(errors);
                                setActiveButton(false);
                            }

                        });
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        handler.callback(false);
                    }
                }

                break;
            case 1 :
                final Card t_card = (Card) data;
                Log.d("CARD",""+t_card);
                if(t_card != null) {
                    // The vault URL comes from the payment settings loaded in onCreate.
                    RequestManager.getInstance(card_payment.this).vaultCard(CheckoutCardMember.getInstance().paymentSettings.getCardVaultUrl(), t_card.getCardHolder(), t_card.getCardHolder(), t_card, new RequestManager.ApiRequestComplete() {
                        @Override
                        public void callback(String body) {

                            // The response body is stored as the card token. The card page's inner
                            // pager is then turned back to its first view, which assumes page 1
                            // holds a SubmitCreditCardFragment.
                            CheckoutCardMember.getInstance().setCardToken(body);

                            ((SubmitCreditCardFragment) ((MyFragmentPagerAdapter) pagerAdapter).getItem(pager.getCurrentItem())).activitySubmitCreditCardBinding.viewPager.setCurrentItem(0);

                            handler.callback(true);

                        }
                    }, new RequestManager.ApiRequestItemsFail() {
                        @Override
                        public void callback(String error) {

                            handler.callback(false);

                            showError(error);

                        }
                    });
                }

                break;
            case 2 :

                // data for this page is the chosen rate handle, sent against the checkout ID saved
                // by the address step.
                final String rate_handle = (String) data;

                Log.d("SHIPPING\u00a0RATE1_CHECKOUT", "" + custom_Checkout_ID);
                Log.d("SHIPPING\u00a0RATE1", "" + rate_handle);

                RequestManager.getInstance(card_payment.this).updateShippingLineCheckout(custom_Checkout_ID, rate_handle, new RequestManager.CheckoutRequestComplete() {
                    @Override
                    public void callback(final Storefront.Checkout checkout) {
                        handler.callback(true);
                        // The ID is copied to CheckoutCardMember only after the shipping line is
                        // accepted, and after handler has already been called.
                        CheckoutCardMember.getInstance().checkout_ID = custom_Checkout_ID;
                    }
                }, new RequestManager.CheckoutRequestFail() {
                    @Override
                    public void callback(String error) {
                        showError(error);
                        handler.callback(false);
                    }

                    @Override
                    public void userErrorCheckout(Storefront.Checkout checkout, Map<String, String> invalidItems) {
                        handler.callback(false);
                        showErrorDebug("USER ERROR");
                    }
                });

                break;
            default:
                handler.callback(false);
                break;

        }
    }


    /**
     * Result of one updateCheckout call; true moves the wizard to the next page.
     */
    interface updateCheckout {
        void callback (Boolean status);
    }

    /**
     * Serves the pre-built fragments array, so getItem never creates a new page and the count is
     * the array length, four.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    private void showErrorDebug (String input) {
    }

}
