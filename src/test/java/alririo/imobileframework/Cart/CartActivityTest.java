/*
 * Robolectric tests of CartActivity against the demo shop that FullProductTest.openDemoShop sets
 * up before each test. Items get into the cart the way a buyer adds them, through the product
 * page, and the tests then open the cart, wait for its store checkout and read rows, totals and
 * CartMember's state. The static helpers are also used by the checkout flow tests, and they need
 * this order: add items, open the cart, then swipe a row before clicking the controls it reveals.
 */
package alririo.imobileframework.Cart;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import alririo.imobileframework.CurrencyModel;
import alririo.imobileframework.R;
import alririo.imobileframework.SettingsSingleton;
import alririo.imobileframework.TestSupport;
import alririo.imobileframework.fullProduct.FullProduct;
import alririo.imobileframework.fullProduct.FullProductTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    @Before
    public void setUp() {
        FullProductTest.openDemoShop();
    }

    /**
     * Picks the currency by its index in currencyList when currId matches; an id with no match
     * leaves the current currency unchanged.
     */
    private static void useCurrency(String id) {
        SettingsSingleton settings = SettingsSingleton.getInstance();
        for (int i = 0; i < settings.currencyList.size(); i++) {
            CurrencyModel currency = settings.currencyList.get(i);
            if (currency.currId.equals(id)) settings.setCurrent_currency(i);
        }
    }

    /**
     * Adds the product's variant with the given option values through the product page.
     */
    public static void addFromProductPage(int product, int times, String... values) {
        FullProduct page = FullProductTest.open(product);
        // Each value is clicked in order to choose the variant; with no values the variant the
        // page starts on is added.
        for (String value : values) FullProductTest.value(page, value).performClick();
        // Each click adds one, so times is the quantity asked for before any stock limit.
        for (int i = 0; i < times; i++) page.findViewById(R.id.addToCartBtn).performClick();
    }

    public static CartActivity openCart() {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // Totals are read only once the activity has its store checkout, then the main looper runs
        // for a second so posted list updates land.
        TestSupport.waitFor(() -> cart.storeCheckout != null, "the store checkout");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return cart;
    }

    static View row(CartActivity cart, int position) {
        // A ListView has children only for visible rows, so the adapter position is shifted by the
        // first visible one; a row out of view gives null.
        return cart.cartList.getChildAt(position - cart.cartList.getFirstVisiblePosition());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Drags the row's container by dx and lets go, the way a finger does.
     */
    static void swipe(View row, float dx) {
        View swipe = row.findViewById(R.id.swipe);
        long t = SystemClock.uptimeMillis();
        float y = swipe.getHeight() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y, 0));
        // The finger goes down at x=200, halfway down the container, then moves to half and all of
        // dx 50 ms apart and lifts; dx=400 goes 200, 400, 600.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200 + dx / 2, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200 + dx, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 200 + dx, y, 0));
        // Idles a second so the row settles before the revealed controls are clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void cartListsWhatTheProductPageAddedInTheCurrentCurrency() {
        addFromProductPage(1, 2);
        // The currency changes after the item is added, yet the cart shows it in euros.
        useCurrency("eur");

        CartActivity cart = openCart();
        assertEquals(1, cart.adapter.getCount());
        View row = row(cart, 0);
        assertEquals("Classic T-Shirt", text(row, R.id.cartItemTitle));
        assertEquals("2", text(row, R.id.quantityCount));
        // 2 x 19.99 USD at 0.92
        assertEquals("€36.78 EUR", text(row, R.id.cartItemPrice));
        assertEquals("€36.78 EUR", cart.subtotalPriceLabel.getText().toString());
        assertTrue(cart.webCheckoutBtn.isEnabled());
    }

    @Test
    public void plusMinusChangeQuantitiesAndTotalsAndDeleteRemoves() {
        // One item at 19.99 and one of product 2 in size M at 21.50.
        addFromProductPage(1, 1);
        addFromProductPage(2, 1, "M");
        CartActivity cart = openCart();
        assertEquals("$41.49 USD", cart.subtotalPriceLabel.getText().toString());
        // 19.99 + 21.50, exactly
        assertEquals("41.49", CartMember.getInstance().totalPrice().toPlainString());

        // A right swipe reveals the plus and minus controls; plus on row 0 raises its quantity to
        // 2.
        swipe(row(cart, 0), 400);
        row(cart, 0).findViewById(R.id.inc_layout).performClick();
        TestSupport.waitFor(() -> cart.storeCheckout != null, "the new checkout");
        assertEquals(2, CartMember.getInstance().cartItems().get(0).quantity);
        // 41.49 + 19.99 gives the 61.48 subtotal, and the row shows 2 x 19.99 = 39.98.
        assertEquals("$61.48 USD", cart.subtotalPriceLabel.getText().toString());
        assertEquals("$39.98 USD", text(row(cart, 0), R.id.cartItemPrice));

        swipe(row(cart, 0), 400);
        row(cart, 0).findViewById(R.id.dec_layout).performClick();
        TestSupport.waitFor(() -> cart.storeCheckout != null, "the new checkout");
        assertEquals(1, CartMember.getInstance().cartItems().get(0).quantity);
        assertEquals("$41.49 USD", cart.subtotalPriceLabel.getText().toString());

        // A left swipe reveals the delete control; removing row 1 leaves the T-shirt alone, so the
        // subtotal falls back to 19.99.
        swipe(row(cart, 1), -400);
        row(cart, 1).findViewById(R.id.deleteLayout).performClick();
        TestSupport.waitFor(() -> cart.storeCheckout != null, "the new checkout");
        assertEquals(1, cart.adapter.getCount());
        assertEquals("Classic T-Shirt", CartMember.getInstance().cartItems().get(0).productTitle);
        assertEquals("$19.99 USD", cart.subtotalPriceLabel.getText().toString());
    }

    @Test
    public void quantityAboveStockIsCutToTheStockAndMarked() {
        // S / Red has 3 in stock
        addFromProductPage(1, 5);
        CartActivity cart = openCart();
        assertEquals(3, CartMember.getInstance().cartItems().get(0).quantity);
        // invalidItems maps the row position, as a string, to the quantity the stock allows.
        assertEquals("3", cart.checkout.invalidItems.get("0"));
        assertEquals("3", text(row(cart, 0), R.id.counterView));

        // a marked row's plus does nothing
        swipe(row(cart, 0), 400);
        row(cart, 0).findViewById(R.id.inc_layout).performClick();
        assertEquals(3, CartMember.getInstance().cartItems().get(0).quantity);
    }

    @Test
    public void emptyCartShowsItsEmptyState() {
        // Nothing was added, so openCart's wait for a store checkout is skipped and the checks run
        // right after setup.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        assertEquals(View.VISIBLE, cart.emptyView.getVisibility());
        assertEquals(View.GONE, cart.cartList.getVisibility());
        assertFalse(cart.cardCheckoutBtn.isEnabled());
    }
}
