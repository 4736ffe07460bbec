/*
 * Robolectric tests of the settings tab, driven from the main screen that MainTabBarTest opens.
 * openSettings selects the fourth tab, row finds a settings row by its exact title, and choose
 * clicks an entry in the list dialog a row has just opened. Each test acts through these helpers,
 * then checks the settings singletons and the screens they affect: relabelled tabs, repriced
 * products and cart, the order list after sign-in and sign-out, and the orders error. TestApp
 * resets the singletons and server stock for each test, so no test depends on another.
 */
package alririo.imobileframework.Settings;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import alririo.imobileframework.Cart.CartActivity;
import alririo.imobileframework.Cart.CartItem;
import alririo.imobileframework.Cart.CartMember;
import alririo.imobileframework.Favorites.FavoritesActivity;
import alririo.imobileframework.MainTabBar;
import alririo.imobileframework.MainTabBarTest;
import alririo.imobileframework.R;
import alririo.imobileframework.SettingsSingleton;
import alririo.imobileframework.TestSupport;
import alririo.imobileframework.api.RequestManager;
import alririo.imobileframework.fullProduct.FullProductTest;

import com.nguyenhoanglam.progresslayout.ProgressLayout;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    /**
     * Selecting the tab only posts the fragment change, so the main looper is idled before
     * returning; without that, row would find no settingsList rows yet.
     */
    static MainTabBar openSettings() {
        MainTabBar main = MainTabBarTest.openMainScreen();
        ((TabLayout) main.findViewById(R.id.tabBar)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Compares every child's settingsTitle text exactly and returns the first match, or null when
     * no row has that title; tests use null to assert a row is hidden, such as "Orders" while
     * signed out. Each child is expected to carry a settingsTitle view.
     */
    static View row(MainTabBar main, String title) {
        ViewGroup list = main.findViewById(R.id.settingsList);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.settingsTitle);
            if (label.getText().toString().equals(title)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Expects a row click to have just shown a list dialog; position serves as both position and
     * id of the click, and idling afterwards lets the selection's effects run before the caller
     * asserts.
     */
    static void choose(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingTheOtherLanguageRelabelsTheScreensAndRefetchesTheTabs() {
        MainTabBar main = openSettings();
        // Letting the first landing load finish here means the German text checked later can only
        // come from a refetch after the language change.
        MainTabBarTest.waitForLanding(main);

        row(main, "Language").performClick();
        // Entry 1 is the second language in the dialog; the assertions below expect it to be
        // German ("de").
        choose(1);

        assertEquals("de", SettingsSingleton.getInstance().current_lang);
        // The settings tab label itself changes at once, without waiting, and the Language row is
        // now found only as "Sprache".
        assertEquals("Einstellungen", ((TabLayout) main.findViewById(R.id.tabBar)).getTabAt(3).getText().toString());
        assertNotNull(row(main, "Sprache"));
        // The landing refetch is asynchronous, so it is polled rather than asserted.
        TestSupport.waitFor(() -> MainTabBarTest.texts(MainTabBarTest.landingView(main)).contains("Neu: der Fleece-Hoodie"),
                "the home tab refetched in German");
    }

    @Test
    public void choosingTheOtherCurrencyRepricesProductsAndCart() {
        MainTabBar main = openSettings();

        row(main, "Currency").performClick();
        choose(1);

        // The singleton keeps the currency code in lower case, while the row's value shows it in
        // upper case.
        assertEquals("eur", SettingsSingleton.getInstance().current_currency);
        assertEquals("EUR", ((TextView) row(main, "Currency").findViewById(R.id.settingsValue)).getText().toString());
        ((TabLayout) main.findViewById(R.id.tabBar)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        // 19.99 × 0.92 = 18.3908, shown rounded to two places as "€18.39 EUR".
        View products = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
        // Classic T-Shirt: 19.99 USD at 0.92
        TestSupport.waitFor(() -> MainTabBarTest.texts(MainTabBarTest.laidOut(products)).contains("€18.39 EUR"), "the products in euro");

        // The item goes straight into the cart singleton with quantity 2, using base64-encoded
        // product and variant ids; 2 × 19.99 = 39.98, and 39.98 × 0.92 = 36.7816, which the cart
        // should show as "€36.78 EUR".
        CartMember.getInstance().add(new CartItem(RequestManager.encodeToBase64("gid://shopify/Product/1"),
                RequestManager.encodeToBase64("gid://shopify/ProductVariant/101"), "Classic T-Shirt", 2, new BigDecimal("19.99"), null, null));
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        TestSupport.waitFor(() -> MainTabBarTest.texts(MainTabBarTest.laidOut(cart.getWindow().getDecorView())).contains("€36.78 EUR"),
                "the cart in euro");
    }

    @Test
    public void signingInListsTheTwoOrdersAndSigningOutHidesThem() {
        MainTabBar main = openSettings();
        // The Orders row exists only while an account is signed in.
        assertNull(row(main, "Orders"));

        row(main, "Sign in").performClick();
        // Robolectric records rather than starts the login intent, so the test builds
        // LoginActivity from it itself.
        Intent login = shadowOf(main).getNextStartedActivity();
        // the sign-in button's wheel (LoadingButton) animates for ever (TestSupport.waitFor)
        ShadowChoreographer.setPaused(true);
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((TextView) form.findViewById(R.id.loginEmail)).setText("demo@example.com");
        ((TextView) form.findViewById(R.id.loginPassword)).setText("demo1234");
        // The form finishing is taken as the sign-in reply having arrived and the account having
        // been stored.
        form.findViewById(R.id.loginButton).performClick();

        TestSupport.waitFor(form::isFinishing, "the sign-in");

        // After sign-in the settings list has gained an Orders row, whose click starts
        // OrdersActivity.
        row(main, "Orders").performClick();
        Intent orders = shadowOf(main).getNextStartedActivity();
        OrdersActivity list = Robolectric.buildActivity(OrdersActivity.class, orders).setup().get();
        RecyclerView rows = list.findViewById(R.id.ordersView);
        // The adapter is set only once the orders have loaded, so a non-null adapter marks the end
        // of the load.
        TestSupport.waitFor(() -> rows.getAdapter() != null, "the orders");
        assertEquals(2, rows.getAdapter().getItemCount());
        // Rows get their views only after layout, so the texts are read after laying out the list.
        MainTabBarTest.laidOut(rows);
        assertTrue(MainTabBarTest.texts(rows).contains("1001"));
        assertTrue(MainTabBarTest.texts(rows).contains("1002"));

        // Sign-out takes effect without idling: the account flag and the rows change at once.
        row(main, "Sign out").performClick();
        assertFalse(AccountMember.getInstance().exist);
        assertNull(row(main, "Orders"));
        assertNotNull(row(main, "Sign in"));
        // Reusing the earlier orders intent after sign-out shows that no adapter is set even after
        // idling, so no orders are listed without an account.
        OrdersActivity after = Robolectric.buildActivity(OrdersActivity.class, orders).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((RecyclerView) after.findViewById(R.id.ordersView)).getAdapter());
    }

    @Test
    public void ordersThatFailToLoadShowTheError() {
        FullProductTest.openDemoShop();
        // a token the server no longer knows
        AccountMember.getInstance().signIn("customer-expired");
        OrdersActivity list = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        ProgressLayout progress = list.findViewById(R.id.progressLayout);
        // The error text shown is the server's message for the token.
        TestSupport.waitFor(progress::isError, "the orders error");
        assertTrue(MainTabBarTest.texts(progress).contains("Customer token is not valid"));
    }

    @Test
    public void favoritesOpensTheFavoritesScreen() {
        MainTabBar main = openSettings();

        row(main, "Favorites").performClick();

        // Only the started intent's target class is checked, then the activity is built from it to
        // see that its layout inflates.
        Intent favorites = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoritesActivity.class.getName(), favorites.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(FavoritesActivity.class, favorites).setup().get().findViewById(R.id.toolbar));
    }
}
