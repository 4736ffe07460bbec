/*
 * Robolectric tests of the product page FullProduct against the demo shop. Before each test,
 * openDemoShop clears settings and cache, points the builder at the demo shop and waits for
 * Preloader to start the main screen. open then builds a product page for a numeric product id and
 * waits for loading to end, and value finds an option's RadioButton by its label. The tests check
 * title, prices and default options, variant changes from option clicks, cart merging and badge,
 * the favourite toggle, and the error state for an unknown id.
 */
package alririo.imobileframework.fullProduct;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nguyenhoanglam.progresslayout.ProgressLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import alririo.imobileframework.App;
import alririo.imobileframework.BuilderSettings;
import alririo.imobileframework.Cart.CartActivity;
import alririo.imobileframework.Cart.CartMember;
import alririo.imobileframework.Favorites.FavoritesMember;
import alririo.imobileframework.Preloader;
import alririo.imobileframework.R;
import alririo.imobileframework.SettingsSingleton;
import alririo.imobileframework.TestSupport;
import alririo.imobileframework.api.RequestManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullProductTest {

    /**
     * Opens the demo shop the way PreviewApp does: Preloader loads its settings and opens the
     * main screen.
     */
    public static void openDemoShop() {
        TestSupport.startServer();
        // Settings and the app cache are cleared before initMain, so the demo shop's settings are
        // loaded anew by Preloader rather than taken from earlier state.
        SettingsSingleton.getInstance().clear();
        App.getCache().clear();
        BuilderSettings.getInstance().initMain();
        Preloader preloader = Robolectric.buildActivity(Preloader.class).setup().get();
        TestSupport.waitFor(() -> {
            // idleFor advances the paused clock by 100 ms on each poll, so Preloader's delayed
            // steps become due; the first activity it starts counts as the main screen opening.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(preloader).getNextStartedActivity() != null;
        }, "the main screen");
    }

    public static String productId(int n) {
        return RequestManager.encodeToBase64("gid://shopify/Product/" + n);
    }

    public static FullProduct open(int n) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullProduct.class);
        intent.putExtra("product_id", productId(n));
        FullProduct page = Robolectric.buildActivity(FullProduct.class, intent).setup().get();
        // Waits only for loading to end, so the page returned may show content or, as for id 999,
        // the error state.
        TestSupport.waitFor(() -> !page.progressLayout.isLoading(), "the product");
        return page;
    }

    /**
     * Each option row is expected to be a ViewGroup whose first child holds that option's
     * RadioButtons; children that are not ViewGroups are skipped. An unknown label throws
     * AssertionError, so a typo fails the test with the label rather than a null pointer.
     */
    public static RadioButton value(FullProduct page, String text) {
        ViewGroup options = page.findViewById(R.id.productOptions);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (!(options.getChildAt(i) instanceof ViewGroup)) continue;
            ViewGroup group = (ViewGroup) ((ViewGroup) options.getChildAt(i)).getChildAt(0);
            for (int j = 0; j < group.getChildCount(); j++) {
                RadioButton button = (RadioButton) group.getChildAt(j);
                if (button.getText().toString().equals(text)) return button;
            }
        }
        throw new AssertionError("no option value " + text);
    }

    private static String price(FullProduct page) {
        return ((TextView) page.findViewById(R.id.realPriceText)).getText().toString();
    }

    @Before
    public void setUp() {
        openDemoShop();
    }

    @Test
    public void productPageShowsTitlePriceAndOptions() {
        FullProduct page = open(3);
        assertTrue(page.progressLayout.isContent());
        assertEquals("Striped T-Shirt", ((TextView) page.findViewById(R.id.productTitle)).getText().toString());
        // The price checks use contains, so they hold whatever currency format surrounds the
        // number.
        assertTrue(price(page), price(page).contains("24"));
        assertTrue(((TextView) page.findViewById(R.id.comparePriceText)).getText().toString().contains("30"));
        // Size S and colour Navy are expected selected when the page opens.
        assertTrue(value(page, "S").isChecked());
        assertTrue(value(page, "Navy").isChecked());
        assertFalse(value(page, "White").isChecked());
    }

    @Test
    public void pickingOptionsChangesTheVariantAndPrice() {
        FullProduct page = open(9);
        assertTrue(price(page), price(page).contains("49"));
        // Choosing L unchecks S, changes the first selected option of the variant to L and raises
        // the price from 49 to 54.
        value(page, "L").performClick();
        assertFalse(value(page, "S").isChecked());
        assertEquals("L", page.variant.getSelectedOptions().get(0).getValue());
        assertTrue(price(page), price(page).contains("54"));
        value(page, "M").performClick();
        // M Grey is sold out
        assertFalse(page.findViewById(R.id.addToCartBtn).isEnabled());
    }

    @Test
    public void addToCartTwiceGivesQuantityTwoAndTheBadgeCountsIt() {
        FullProduct page = open(1);
        value(page, "L").performClick();
        String variantId = page.variant.getId().toString();
        page.findViewById(R.id.addToCartBtn).performClick();
        // Adding the same variant twice merges into one cart line with quantity 2 rather than two
        // lines.
        page.findViewById(R.id.addToCartBtn).performClick();

        assertEquals(1, CartMember.getInstance().cartItems().size());
        assertEquals(2, CartMember.getInstance().findByProductVariantId(variantId).quantity);
        assertEquals("L", CartMember.getInstance().findByProductVariantId(variantId).options.get(0).value);
        // The badge update is posted, so the looper is idled before the badge is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.cartView);
        assertEquals("2", badge(page.cartView));

        page.cartView.performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the text of the first visible TextView child, or an empty string when none shows.
     */
    private static String badge(ViewGroup badge) {
        for (int i = 0; i < badge.getChildCount(); i++) {
            View child = badge.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) return ((TextView) child).getText().toString();
        }
        return "";
    }

    @Test
    public void heartTogglesTheFavourite() {
        FullProduct page = open(2);
        View heart = page.findViewById(R.id.favBtn);
        // The first click adds product 2 to favourites and the second removes it, leaving the list
        // empty.
        heart.performClick();
        assertEquals(1, FavoritesMember.getInstance().getItems().size());
        assertEquals("V-Neck T-Shirt", FavoritesMember.getInstance().getItems().get(0).title);
        heart.performClick();
        assertEquals(0, FavoritesMember.getInstance().getItems().size());
    }

    @Test
    public void unknownIdShowsTheErrorState() {
        // The server knows no product 999, so the page shows the error state and hides the
        // add-to-cart button.
        FullProduct page = open(999);
        ProgressLayout state = page.findViewById(R.id.progressLayout);
        assertTrue(state.isError());
        assertEquals(View.GONE, page.findViewById(R.id.addToCartBtn).getVisibility());
    }
}
