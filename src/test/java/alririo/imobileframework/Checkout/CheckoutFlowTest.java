/*
 * Robolectric tests of the checkout flows that start from the cart: the web checkout, the paged
 * card checkout (address, card, shipping rate, confirm) and the wallet checkout through
 * PayHelper's wallet screens. Before each test the demo shop is opened and one item is added from
 * the product page. startFromCart clicks a cart button, checks which activity the cart started and
 * builds that activity from the same intent, and walkToConfirm drives the card pages in order as
 * the common start of the card tests. Tests that don't call TestSupport.setPaymentsPaid(true)
 * first expect the payment to fail.
 */
package alririo.imobileframework.Checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.shopify.buy3.Storefront;
import com.shopify.buy3.pay.PayAddress;
import com.shopify.buy3.pay.PayHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;

import alririo.imobileframework.Cart.CartActivity;
import alririo.imobileframework.Cart.CartActivityTest;
import alririo.imobileframework.Cart.CartItem;
import alririo.imobileframework.Cart.CartMember;
import alririo.imobileframework.CreditCard.SubmitCreditCardFragment;
import alririo.imobileframework.CustomInters.NotificationCenter;
import alririo.imobileframework.Notifications;
import alririo.imobileframework.R;
import alririo.imobileframework.TestSupport;
import alririo.imobileframework.api.RequestManager;
import alririo.imobileframework.databinding.FragmentPaymentCardBinding;
import alririo.imobileframework.fullProduct.FullProductTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckoutFlowTest {

    @Before
    public void setUp() {
        FullProductTest.openDemoShop();
        // Classic T-Shirt S / Red, 19.99
        CartActivityTest.addFromProductPage(1, 1);
        // the Next and Buy buttons' wheels (LoadingButton) animate for ever (TestSupport.waitFor)
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Fails when the button started another activity; the new one is built from the cart's own
     * intent so it gets the extras the cart set.
     */
    private static <T extends Activity> T startFromCart(int button, Class<T> type) {
        CartActivity cart = CartActivityTest.openCart();
        cart.findViewById(button).performClick();
        // getNextStartedActivity takes the intent off Robolectric's list, so a later call sees a
        // newer one.
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void idle() {
        // Runs main-looper tasks due within the next half second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void webCheckoutSavesTheNoteAndOpensTheCheckoutUrl() {
        CartActivity cart = CartActivityTest.openCart();
        ((EditText) cart.findViewById(R.id.cartNote)).setText("Leave at the door");
        // The note travels as the orderNote extra and the checkout URL as the checkout extra,
        // pointing at the local test server.
        cart.findViewById(R.id.webCheckoutBtn).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(WebCheckout.class.getName(), next.getComponent().getClassName());
        assertEquals("Leave at the door", next.getStringExtra("orderNote"));
        String url = next.getStringExtra("checkout");
        // The url doubles as the failure message, so a wrong address is shown.
        assertTrue(url, url.startsWith("http://127.0.0.1:"));

        WebCheckout web = Robolectric.buildActivity(WebCheckout.class, next).setup().get();
        // the page loads only once the note is saved
        TestSupport.waitFor(() -> url.equals(shadowOf(web.mainView).getLastLoadedUrl()), "the checkout page");
    }

    /**
     * Walks the card checkout from the cart to its confirm page.
     */
    private static card_payment walkToConfirm() {
        card_payment pay = startFromCart(R.id.cardCheckoutBtn, card_payment.class);
        // No page is touched before the payment settings are in CheckoutCardMember.
        TestSupport.waitFor(() -> CheckoutCardMember.getInstance().paymentSettings != null, "the payment settings");

        // address: empty fields show their errors and keep the page
        AddressFragment address = (AddressFragment) pay.fragments[0];
        // Next with every address field empty sets errors on first name and email, and the pager
        // stays on page 0.
        pay.next.performClick();
        assertEquals("First Name empty", address.cardFirstName.getError().toString());
        assertEquals("Email not valid", address.cardEmail.getError().toString());
        assertEquals(0, pay.pager.getCurrentItem());

        address.cardFirstName.setText("Ann");
        address.cardLastName.setText("Lee");
        address.cardPhone.setText("+380441234567");
        address.cardEmail.setText("ann@example.com");
        address.addressField.setText("1 Market Street");
        address.cardCity.setText("Kyiv");
        address.cardZip.setText("01001");
        address.cardState.setText("Kyiv");
        long t = SystemClock.uptimeMillis();
        // The country picker is opened by dispatching a lone ACTION_UP touch at (1,1) to its
        // button.
        address.countryPickerBtn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // The picker is the latest dialog; findList searches its decor view for the list of
        // countries.
        ListView countries = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            if (countries.getAdapter().getItem(i).equals("Ukraine")) countries.performItemClick(null, i, i);
        }
        assertEquals("Ukraine", address.countryPickerBtn.getText().toString());
        pay.next.performClick();
        // The pager reaches page 1 only after Next handles the address, so the test waits instead
        // of checking at once.
        TestSupport.waitFor(() -> pay.pager.getCurrentItem() == 1, "the card page");

        // card: one field a page
        FragmentPaymentCardBinding card = ((SubmitCreditCardFragment) pay.fragments[1]).activitySubmitCreditCardBinding;
        card.inputEditCardNumber.setText("4242 4242");
        pay.next.performClick();
        // A number that is too short keeps the card step and sets an error on its layout.
        assertNotNull(card.inputLayoutCardNumber.getError());
        card.inputEditCardNumber.setText("4242424242424242");
        pay.next.performClick();
        card.inputEditExpiredDate.setText("12/30");
        pay.next.performClick();
        card.inputEditCardHolder.setText("ANN LEE");
        pay.next.performClick();
        // Each valid field plus Next moves the inner card pager one step: number, expiry, holder,
        // then CVV at index 3.
        assertEquals(3, card.viewPager.getCurrentItem());
        card.inputEditCvvCode.setText("123");
        // Idles so the typed number reaches the card preview before it is read.
        idle();
        assertEquals("4242424242424242", card.textCardNumber.getText().toString());
        pay.next.performClick();
        TestSupport.waitFor(() -> pay.pager.getCurrentItem() == 2, "the shipping rates");
        // By the time the rates page shows, the card has been turned into a token kept in
        // CheckoutCardMember.
        assertNotNull(CheckoutCardMember.getInstance().cardToken);

        // shipping rate: picking one moves on by itself
        ShippingRates rates = (ShippingRates) pay.fragments[2];
        // Two rates are listed; clicking the first RadioButton moves to confirm without Next.
        TestSupport.waitFor(() -> rates.listView.getChildCount() == 2, "the rates");
        ((RadioButton) rates.listView.getChildAt(0)).performClick();
        TestSupport.waitFor(() -> pay.pager.getCurrentItem() == 3, "the confirm page");
        ConfirmPage confirm = (ConfirmPage) pay.fragments[3];
        // Ready once the confirm page has its button and its footer is attached to a parent.
        TestSupport.waitFor(() -> confirm.confirmBtn != null && confirm.footer.getParent() != null, "the confirm footer");
        return pay;
    }

    /**
     * Depth-first: returns the view itself if it is a ListView, else the first one among its
     * descendants, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    @Test
    public void cardCheckoutBuyEndsWithTheUnpaidPaymentError() {
        card_payment pay = walkToConfirm();
        ConfirmPage confirm = (ConfirmPage) pay.fragments[3];
        // the checkout Buy pays is the one that got the address and the shipping line
        assertEquals(CheckoutCardMember.getInstance().checkout_ID, CheckoutCardMember.getInstance().checkout.getId().toString());
        assertNotNull(CheckoutCardMember.getInstance().checkout.getShippingAddress());
        assertEquals("$5 USD", confirm.footerModel.shippingPriceLabel.getText().toString());
        // the Total is what Buy charges: subtotal + shipping + tax
        ConfirmPage.CustomFooter footer = confirm.footerModel;
        // price keeps only digits and dots, and the 0.001 tolerance absorbs double rounding in the
        // sum.
        assertEquals(price(footer.subtotalPriceLabel) + price(footer.shippingPriceLabel) + price(footer.taxPriceLabel),
                price(footer.totalPriceLabel), 0.001);

        confirm.confirmBtn.performClick();
        // An error shows as a view tagged cookieBar under the content view, whose first child
        // holds the message.
        TestSupport.waitFor(() -> pay.findViewById(android.R.id.content).findViewWithTag("cookieBar") != null, "the payment error");
        View bar = pay.findViewById(android.R.id.content).findViewWithTag("cookieBar");
        String message = ((TextView) ((ViewGroup) bar).getChildAt(0)).getText().toString();
        assertFalse(message.isEmpty());
        // The failed payment keeps the cart's item and shows no thank-you page.
        assertEquals(1, CartMember.getInstance().cartItems().size());
        assertNull(pay.findViewById(R.id.thankLabel));
    }

    private static String cookieBarText(Activity activity) {
        // Waits for the cookieBar view and returns the text of its first child, cast to TextView.
        TestSupport.waitFor(() -> activity.findViewById(android.R.id.content).findViewWithTag("cookieBar") != null, "the error bar");
        View bar = activity.findViewById(android.R.id.content).findViewWithTag("cookieBar");
        return ((TextView) ((ViewGroup) bar).getChildAt(0)).getText().toString();
    }

    @Test
    public void cardCheckoutPagesBuiltAgainShowTheirRatesAndTheCartOnce() {
        card_payment pay = walkToConfirm();
        ShippingRates rates = (ShippingRates) pay.fragments[2];
        ConfirmPage confirm = (ConfirmPage) pay.fragments[3];
        // back to the address and on to the rates: both pages build their views again
        pay.pager.setCurrentItem(0, false);
        pay.pager.setCurrentItem(2, false);
        TestSupport.waitFor(() -> rates.listView.getChildCount() == 2, "the rates again");
        // The confirm page, built again, still lists the one cart item rather than a duplicate.
        assertEquals(1, confirm.cartItems.size());
    }

    @Test
    public void cardCheckoutShowsTheCheckoutError() {
        card_payment pay = startFromCart(R.id.cardCheckoutBtn, card_payment.class);
        // the shop has dropped the cart's variant meanwhile
        CartMember.getInstance().add(new CartItem(FullProductTest.productId(2), RequestManager.encodeToBase64("gid://shopify/ProductVariant/999999"),
                "Dropped", 1, BigDecimal.TEN, null, new ArrayList<>()));
        idle();
        // Jumping straight to confirm makes it ask for a checkout, which the shop refuses with the
        // text shown in the error bar.
        pay.pager.setCurrentItem(3, false);
        assertEquals("Variant does not exist", cookieBarText(pay));
    }

    @Test
    public void leftCardCheckoutTakesNoLateAnswerOrNotification() throws InterruptedException {
        CartActivity cart = CartActivityTest.openCart();
        cart.findViewById(R.id.cardCheckoutBtn).performClick();
        // The controller is kept so the activity can be driven through pause, stop and destroy.
        ActivityController<card_payment> controller = Robolectric.buildActivity(card_payment.class, shadowOf(cart).getNextStartedActivity()).setup();
        card_payment pay = controller.get();
        // the confirm page asks for its checkout; the buyer leaves before the answer
        idle();
        pay.pager.setCurrentItem(3, false);
        pay.pager.setCurrentItem(0, false);
        controller.pause().stop().destroy();
        // Posted after destroy: the address page shows no error, and the loop gives a late answer
        // a second to arrive; the test passes if nothing it triggers throws.
        NotificationCenter.defaultCenter().postNotification(Notifications.SHIPPING_RATE_NOTIFICATION, "standard");
        assertNull(((AddressFragment) pay.fragments[0]).cardFirstName.getError());
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    @Test
    public void payAddressKeepsCityStateAndCountry() throws Exception {
        // Arguments run name, phone, email, street, city, zip, state-level name and a two-letter
        // country code; payAddress puts the state into province.
        PayAddress address = new CustomAddress("Ann", "Lee", "+380441234567", "ann@example.com", "1 Market Street",
                "Kyiv", "01001", "Kyiv Oblast", "UA").payAddress();
        assertEquals("Kyiv", address.city);
        assertEquals("Kyiv Oblast", address.province);
        assertEquals("UA", address.country);
    }

    private static double price(TextView label) {
        // For example "$61.48 USD" becomes 61.48.
        return Double.parseDouble(label.getText().toString().replaceAll("[^0-9.]", ""));
    }

    @Test
    public void paidCardCheckoutShowsTheThankYouPageAndEmptiesTheCart() {
        // Must come before walkToConfirm so the Buy click gets a paid answer.
        TestSupport.setPaymentsPaid(true);
        card_payment pay = walkToConfirm();
        ((ConfirmPage) pay.fragments[3]).confirmBtn.performClick();
        TestSupport.waitFor(() -> pay.findViewById(R.id.thankLabel) != null, "the thank-you page");

        // the page covers the checkout, Buy included
        View page = (View) pay.findViewById(R.id.thankLabel).getParent();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.getLayoutParams().height);
        String order = ((TextView) pay.findViewById(R.id.orderLabel)).getText().toString();
        // The order label is "Order # " and digits; the info line ends with the email typed on the
        // address page.
        assertTrue(order, order.matches("Order # \\d+"));
        assertTrue(((TextView) pay.findViewById(R.id.infoLabel)).getText().toString().endsWith("ann@example.com"));
        assertTrue(CartMember.getInstance().cartItems().isEmpty());
    }

    private static Intent walletScreen(AndroidPayCheckout pay, String what) {
        // Waits until the next activity started for a result is the wallet screen, then takes and
        // returns its intent.
        TestSupport.waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(pay).peekNextStartedActivityForResult();
            // Any other intent at the head would block the check, so it is taken off.
            if (next != null && !PayHelper.ACTION_WALLET.equals(next.intent.getAction())) shadowOf(pay).getNextStartedActivityForResult();
            return next != null && PayHelper.ACTION_WALLET.equals(next.intent.getAction());
        }, what);
        return shadowOf(pay).getNextStartedActivityForResult().intent;
    }

    @Test
    public void walletCheckoutRunsToTheUnpaidAnswer() {
        AndroidPayCheckout pay = startFromCart(R.id.walletCheckoutBtn, AndroidPayCheckout.class);
        // confirm waits for the rate and the wallet's token
        assertFalse(pay.confirmBtn.isEnabled());
        // the wallet's sheet answers with its buyer
        Intent masked = walletScreen(pay, "the wallet's sheet");
        // The intent the activity sent is handed back as its own result data.
        shadowOf(pay).receiveResult(masked, Activity.RESULT_OK, masked);
        TestSupport.waitFor(() -> pay.rateName.getText().length() > 0, "the shipping rate");
        assertEquals("Standard", pay.rateName.getText().toString());
        // the kept checkout has the shipping line, and the buyer's name split
        Storefront.Checkout kept = AndroidPayMember.getInstance().checkout;
        // compareTo ignores scale, so 5 and 5.00 count as equal: the total must be the cart total
        // plus the chosen rate.
        assertEquals(0, kept.getTotalPrice().compareTo(pay.payCart.totalPrice.add(new BigDecimal(pay.ratePrice))));
        assertEquals("Demo", kept.getShippingAddress().toJson().get("firstName").getAsString());
        assertEquals("Buyer", kept.getShippingAddress().toJson().get("lastName").getAsString());
        Intent full = walletScreen(pay, "the full wallet");
        shadowOf(pay).receiveResult(full, Activity.RESULT_OK, full);
        // The full wallet yields the payment token and turns confirm on.
        assertNotNull(pay.p_Token);
        assertTrue(pay.confirmBtn.isEnabled());
        // a changed wallet asks for its own full wallet
        pay.onActivityResult(PayHelper.REQUEST_CODE_MASKED_WALLET, Activity.RESULT_OK, masked);
        // A new masked wallet turns confirm off until its full wallet comes back.
        assertFalse(pay.confirmBtn.isEnabled());
        full = walletScreen(pay, "the changed wallet's full wallet");
        shadowOf(pay).receiveResult(full, Activity.RESULT_OK, full);
        assertTrue(pay.confirmBtn.isEnabled());

        // Cleared so the wait sees only the FAIL CHECKOUT log from this Buy.
        ShadowLog.clear();
        pay.confirmBtn.performClick();
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("FAIL CHECKOUT").isEmpty(), "the payment answer");
        assertFalse(cookieBarText(pay).isEmpty());
        // The unpaid answer leaves the cart's one item in place.
        assertEquals(1, CartMember.getInstance().cartItems().size());
    }
}
