package alririo.imobileframework.api;

import com.shopify.buy3.Storefront;

import alririo.imobileframework.BuilderSettings;
import alririo.imobileframework.Cart.CartItem;
import alririo.imobileframework.CreditCard.Card;
import alririo.imobileframework.Checkout.CustomAddress;
import alririo.imobileframework.Products.Product;
import alririo.imobileframework.Products.ProductListViewModel;
import alririo.imobileframework.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private RequestManager manager;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.startServer();
        BuilderSettings.getInstance().initMain();
        manager = RequestManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestSupport.setPaymentsPaid(false);
    }

    private Object next(String what) {
        TestSupport.waitFor(() -> !results.isEmpty(), what);
        return results.remove(0);
    }

    private void fetchPage(String cursor, ProductListViewModel.FetchProductsOptions options) {
        manager.fetchProducts(cursor, options, (items, c, more) -> results.add(new Object[]{items, c, more}),
                error -> results.add(error));
    }

    @Test
    public void productsComeInPagesOf20SortedByPriceHighToLow() {
        ProductListViewModel.FetchProductsOptions options =
                new ProductListViewModel(RuntimeEnvironment.getApplication()).new FetchProductsOptions(null, "r_price", true);
        fetchPage(null, options);
        Object[] first = (Object[]) next("first page");
        List<?> items = (List<?>) first[0];
        assertEquals(20, items.size());
        assertTrue((Boolean) first[2]);

        fetchPage((String) first[1], options);
        Object[] second = (Object[]) next("second page");
        List<Product> all = new ArrayList<>();
        for (Object o : items) all.add((Product) o);
        for (Object o : (List<?>) second[0]) all.add((Product) o);
        assertFalse((Boolean) second[2]);
        assertEquals(24, all.size());
        for (int i = 1; i < all.size(); i++)
            assertTrue(new BigDecimal(all.get(i - 1).price).compareTo(new BigDecimal(all.get(i).price)) >= 0);
        assertTrue(results.isEmpty());
    }

    private final RequestManager.CheckoutRequestFail checkoutFail = new RequestManager.CheckoutRequestFail() {
        @Override
        public void callback(String error) {
            results.add(error);
        }

        @Override
        public void userErrorCheckout(Storefront.Checkout checkout, Map<String, String> invalidItems) {
            results.add(invalidItems);
        }
    };

    private void createCheckout(List<CartItem> items) {
        manager.createCheckoutWithItems(items, results::add, checkoutFail);
    }

    @Test
    public void checkoutReportsLinesBeyondStock() {
        // variant 101 (Classic T-Shirt S / Red) has 3 in stock
        List<CartItem> items = new ArrayList<>();
        items.add(new CartItem(RequestManager.encodeToBase64("gid://shopify/Product/16"),
                RequestManager.encodeToBase64("gid://shopify/ProductVariant/186"), "Wool Beanie", 1, new BigDecimal("17.50"), null, null));
        items.add(new CartItem(RequestManager.encodeToBase64("gid://shopify/Product/1"),
                RequestManager.encodeToBase64("gid://shopify/ProductVariant/101"), "Classic T-Shirt", 9, new BigDecimal("19.99"), null, null));
        createCheckout(items);
        assertEquals(Collections.singletonMap("1", "3"), next("stock error"));

        items.get(1).setQuantity(3);
        createCheckout(items);
        Storefront.Checkout checkout = (Storefront.Checkout) next("checkout");
        // 17.50 + 3 x 19.99 = 77.47, tax 10 % = 7.75
        assertEquals("77.47", checkout.getSubtotalPrice().toString());
        assertEquals("85.22", checkout.getTotalPrice().toString());
        assertTrue(results.isEmpty());
    }

    /** Address, rate, vaulted card, payment: the billing stand-in answers unpaid unless set paid. */
    @Test
    public void cardPaymentIsUnpaidUnlessBillingSaysPaid() {
        List<CartItem> items = new ArrayList<>();
        items.add(new CartItem(RequestManager.encodeToBase64("gid://shopify/Product/16"),
                RequestManager.encodeToBase64("gid://shopify/ProductVariant/186"), "Wool Beanie", 1, new BigDecimal("17.50"), null, null));
        for (boolean paid : new boolean[]{false, true}) {
            TestSupport.setPaymentsPaid(paid);
            createCheckout(items);
            Storefront.Checkout checkout = (Storefront.Checkout) next("checkout");
            String id = checkout.getId().toString();
            CustomAddress address = new CustomAddress("Ann", "Lee", "+380441112233", "ann@example.com", "1 Main St", "Kyiv", "01001", "Kyiv", "Ukraine");
            manager.updateCheckoutAddress(address, id, results::add, new RequestManager.CheckoutUpdateFail() {
                @Override
                public void callback(String error) {
                    results.add(error);
                }

                @Override
                public void userErrorCheckout(Storefront.Checkout c, String errors) {
                    results.add(errors);
                }
            });
            next("address");
            manager.updateShippingLineCheckout(id, "express", results::add, checkoutFail);
            checkout = (Storefront.Checkout) next("shipping line");
            // 17.50 + 1.75 tax + 15.00 express
            assertEquals("34.25", checkout.getTotalPrice().toString());
            manager.vaultCard(TestSupport.serverUrl() + "/vault/sessions", "Ann", "Lee",
                    new Card("Ann Lee", "4242424242424242", "12/40", "123"), results::add, results::add);
            String vaultId = (String) next("vault");
            manager.completeCheckoutByCard(id, checkout.getTotalPrice(), null, vaultId,
                    (c, paymentId) -> results.add(paymentId), checkoutFail);
            String paymentId = (String) next("payment");
            manager.pollingForCheckoutCompletion(id, paymentId, results::add, checkoutFail);
            Object answer = next("payment answer");
            if (paid) {
                assertTrue(((Storefront.Checkout) answer).getOrder().getOrderNumber() > 1002);
            } else {
                assertTrue(((String) answer).contains("unpaid"));
            }
        }
    }
}
