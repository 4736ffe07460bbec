/*
 * Robolectric tests of the main tab screen, plus static helpers that other test classes reuse.
 * openMainScreen starts the test server and initialises settings. It then runs Preloader, idles
 * the main looper in 200ms steps until Preloader queues the MainTabBar intent, and builds that
 * screen, keeping its controller in a static field. Tests use that field to recreate or destroy
 * the screen. waitForLanding, laidOut and texts read the home tab's six components, and
 * useLanguage switches SettingsSingleton's language so the observers refetch. The tests cover the
 * tabs, the home components and their taps, language refetch, rotation, cell recycling, the
 * no-network view, the side menu and push payloads.
 */
package alririo.imobileframework;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.nguyenhoanglam.progresslayout.ProgressLayout;
import com.shopify.buy3.Storefront;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import alririo.imobileframework.Cart.CartActivity;
import alririo.imobileframework.Collections.Collection;
import alririo.imobileframework.Collections.CollectionListActivity;
import alririo.imobileframework.Collections.ProductCollection;
import alririo.imobileframework.CustomInters.NotificationCenter;
import alririo.imobileframework.Landing.LandingCollectionsAdapter;
import alririo.imobileframework.Landing.LandingMember;
import alririo.imobileframework.Landing.Landing_activity;
import alririo.imobileframework.Products.ProductsList;
import alririo.imobileframework.Settings.SettingsTab;
import alririo.imobileframework.api.RequestManager;
import alririo.imobileframework.fullProduct.FullProduct;
import cn.dalvavex.infiniteindicator.InfiniteIndicator;
import dk.fjinc.flipperclocklibrary.CountDownClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabBarTest {

    /**
     * The controller of the main screen openMainScreen made last.
     */
    static ActivityController<MainTabBar> controller;

    /**
     * Opens the demo shop the way the app does (Preloader's start-up chain) and returns the main
     * screen Preloader starts; extras go into the launching intent, as a push notification's do.
     */
    public static MainTabBar openMainScreen(String... extras) {
        // The server must be up before settings initialisation and Preloader, which request the
        // demo shop from it.
        TestSupport.startServer();
        BuilderSettings.getInstance().initMain();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), Preloader.class);
        // Extras come as key and value pairs. For example, ("collection", "3") adds one extra, and
        // the i + 1 bound drops an unpaired trailing key.
        for (int i = 0; i + 1 < extras.length; i += 2) launch.putExtra(extras[i], extras[i + 1]);
        final Preloader preloader = Robolectric.buildActivity(Preloader.class, launch).setup().get();
        TestSupport.waitFor(() -> {
            // Each check advances the main looper by 200ms so Preloader's delayed steps run. peek
            // leaves the intent in place for getNextStartedActivity below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(preloader).peekNextStartedActivity() != null;
        }, "Preloader to open the main screen");
        Intent next = shadowOf(preloader).getNextStartedActivity();
        assertEquals(MainTabBar.class.getName(), next.getComponent().getClassName());
        // Kept in the static field so tests can recreate or destroy the same screen.
        controller = Robolectric.buildActivity(MainTabBar.class, next).setup();
        return controller.get();
    }

    public static ViewGroup landingView(MainTabBar main) {
        return main.getSupportFragmentManager().findFragmentByTag("tab0").getView().findViewById(R.id.landingView);
    }

    /**
     * Waits for the home tab's six demo components.
     */
    public static ViewGroup waitForLanding(MainTabBar main) {
        // The home tab fills asynchronously, so the count is polled until all six components are
        // present.
        TestSupport.waitFor(() -> landingView(main).getChildCount() == 6, "the six landing components");
        return landingView(main);
    }

    /**
     * Lays the view out at a phone's size, so lists inside it make their rows.
     */
    public static View laidOut(View view) {
        // Uses an exact width of 1080px and an unspecified height, so the view measures its full
        // content height. The layout at that height then makes the inner lists create every row,
        // not just the visible ones.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    /**
     * Walks the tree depth-first and collects the text of every TextView, nested ones included.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    public static void useLanguage(String id) {
        SettingsSingleton s = SettingsSingleton.getInstance();
        for (int i = 0; i < s.languageList.size(); i++) {
            // Selects each index whose lang_id matches, so if several match the last one wins, and
            // if none match the language stays as it was.
            if (s.languageList.get(i).lang_id.equals(id)) s.setCurrent_lang(i);
        }
    }

    static int observerCount() {
        return ReflectionHelpers.<List<?>>getField(SettingsSingleton.getInstance(), "observers").size();
    }

    /**
     * Consumes the intent, so successive calls return successive starts.
     */
    static Intent nextStarted(MainTabBar main) {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void mainScreenOpensWithItsTabs() {
        MainTabBar main = openMainScreen();
        TabLayout tabBar = main.findViewById(R.id.tabBar);

        // Four tabs are expected, and each selection must show a fragment of the matching class
        // under the tag "tab" plus its index.
        assertEquals(4, tabBar.getTabCount());
        assertEquals("Home", tabBar.getTabAt(0).getText().toString());
        assertEquals("Settings", tabBar.getTabAt(3).getText().toString());
        Class<?>[] kinds = {Landing_activity.class, CollectionListActivity.class, ProductsList.class, SettingsTab.class};
        for (int i = 0; i < 4; i++) {
            tabBar.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab" + i);
            assertEquals(kinds[i], tab.getClass());
            assertTrue(tab.isVisible());
        }

        main.findViewById(R.id.cartButton).performClick();
        assertEquals(CartActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void homeTabShowsEveryDemoComponentInOrder() {
        ViewGroup landing = waitForLanding(openMainScreen());

        // The demo home layout, in order, is a slider, a countdown, an image, a product text,
        // featured products and featured collections.
        assertTrue(landing.getChildAt(0) instanceof InfiniteIndicator);
        assertTrue(landing.getChildAt(1).findViewById(R.id.countdownClock) instanceof CountDownClock);
        assertTrue(landing.getChildAt(2).findViewById(R.id.imageView) != null);
        assertEquals("New: the Fleece Hoodie", ((TextView) landing.getChildAt(3).findViewById(R.id.textView)).getText().toString());
        // The two lists are laid out first so their rows exist for texts to read.
        assertTrue(texts(laidOut(landing.getChildAt(4))).contains("FEATURED PRODUCTS"));
        assertTrue(texts(laidOut(landing.getChildAt(4))).contains("Striped T-Shirt"));
        assertTrue(texts(laidOut(landing.getChildAt(5))).contains("FEATURED COLLECTIONS"));
        assertTrue(texts(laidOut(landing.getChildAt(5))).contains("Hoodies"));
    }

    @Test
    public void tappingProductAndCollectionComponentsOpensThem() {
        MainTabBar main = openMainScreen();
        ViewGroup landing = waitForLanding(main);

        // Child 3 is the product component, which opens product 11. Child 2 is the image that
        // links to collection 2.
        landing.getChildAt(3).performClick();
        Intent product = nextStarted(main);
        assertEquals(FullProduct.class.getName(), product.getComponent().getClassName());
        assertEquals(RequestManager.encodeToBase64("gid://shopify/Product/11"), product.getStringExtra("product_id"));

        landing.getChildAt(2).performClick();
        Intent collection = nextStarted(main);
        assertEquals(ProductCollection.class.getName(), collection.getComponent().getClassName());
        assertEquals(RequestManager.encodeToBase64("gid://shopify/Collection/2"), collection.getStringExtra("collection_id"));
    }

    @Test
    public void languageChangeRefetchesAndRedrawsTheHomeTab() {
        MainTabBar main = openMainScreen();
        waitForLanding(main);

        useLanguage("de");

        // The redraw is polled until both the top-level text and the laid-out collections grid
        // show the German strings.
        TestSupport.waitFor(() -> landingView(main).getChildCount() == 6
                && texts(landingView(main)).contains("Neu: der Fleece-Hoodie")
                && texts(laidOut(landingView(main))).contains("Kapuzenpullis"), "the landing in German");
    }

    /**
     * The home tab is kept over a rotation: its language observer and redraw function are there
     * once, for the new view.
     */
    @Test
    public void rotatedHomeTabListensOnce() {
        MainTabBar first = openMainScreen();
        waitForLanding(first);
        // The observer count before the recreation is recorded, and the recreated screen must
        // leave it unchanged.
        int observers = observerCount();

        MainTabBar main = controller.recreate().get();
        waitForLanding(main);
        assertEquals(observers, observerCount());

        // After the redraw notification is posted, the recreated tab still holds exactly six
        // components.
        NotificationCenter.defaultCenter().postNotification("landingNeedRedraw", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, landingView(main).getChildCount());
    }

    /**
     * A language refetch that ends after the main screen has gone keeps its items, with no view
     * left to draw them in.
     */
    @Test
    public void languageRefetchEndingAfterTheMainScreenClosedStoresItsItems() {
        MainTabBar main = openMainScreen();
        waitForLanding(main);
        // The object returned before the switch is kept, so the test can detect a replaced item by
        // reference.
        Object before = LandingMember.getInstance(main).getProductById("1");

        useLanguage("de");
        // The screen is destroyed while the German refetch is still running.
        controller.pause().stop().destroy();
        // The application context is used because the main screen is gone. The wait ends when
        // product "1" is a different object from before.
        TestSupport.waitFor(() -> LandingMember.getInstance(RuntimeEnvironment.getApplication()).getProductById("1") != before, "the refetched items");
    }

    @Test
    public void collectionCellRecycledFromTheNoImageIconCropsItsImage() {
        MainTabBar main = openMainScreen();
        // Child 5 is the featured collections component, and its second child is the grid.
        GridView grid = (GridView) ((ViewGroup) waitForLanding(main).getChildAt(5)).getChildAt(1);
        // A collection with no image, so its cell falls back to the no-image icon.
        Collection bare = new Collection(new Storefront.Collection(new JsonParser().parse("{id: '9', title: 'Bare', handle: 'bare'}").getAsJsonObject()));
        LandingCollectionsAdapter adapter = new LandingCollectionsAdapter(main, new ArrayList<>(Arrays.asList(bare, (Collection) grid.getAdapter().getItem(1))), new JSONObject());

        // A null convertView makes the adapter inflate a new cell. The icon then shows with CENTER
        // scaling.
        View cell = adapter.getView(0, null, grid);
        ImageView image = cell.findViewById(R.id.landingCollectionImage);
        TestSupport.waitFor(() -> image.getDrawable() != null, "the no-image icon");
        assertEquals(ImageView.ScaleType.CENTER, image.getScaleType());
        Drawable icon = image.getDrawable();
        // The same cell is reused for the collection that has an image. The wait for a drawable
        // other than the icon, together with CENTER_CROP, shows that the scale type is reset when
        // the cell is recycled.
        adapter.getView(1, cell, grid);
        TestSupport.waitFor(() -> image.getDrawable() != null && image.getDrawable() != icon, "the collection's image");
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
    }

    @Test
    public void noNetworkShowsTheNoInternetView() {
        MainTabBar main = openMainScreen();
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is replaced with a disconnected Wi-Fi one.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        // The connectivity broadcast is sent, and the idle that follows delivers it so the home
        // tab's progress layout switches to its error view.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        ProgressLayout progress = main.getSupportFragmentManager().findFragmentByTag("tab0").getView().findViewById(R.id.progressLayoutLanding);
        assertTrue(progress.isError());
        assertTrue(texts(progress).contains("No internet found."));
    }

    @Test
    public void sideMenuItemsOpenTheirPageCollectionAndProduct() {
        MainTabBar main = openMainScreen();
        ListView menu = main.findViewById(R.id.sideMenu);
        // The side menu has four entries. Positions 0, 2 and 3 are exercised: a page, collection 2
        // and product 1.
        assertEquals(4, menu.getAdapter().getCount());

        menu.performItemClick(null, 0, 0);
        Intent page = nextStarted(main);
        assertEquals(PageViewActivity.class.getName(), page.getComponent().getClassName());
        PageViewActivity pageView = Robolectric.buildActivity(PageViewActivity.class, page).setup().get();
        assertEquals("About us", ((TextView) pageView.findViewById(R.id.toolbar_title)).getText().toString());
        // The page's web view must have been loaded with the page body, checked through the
        // shadow's last loadDataWithBaseURL.
        assertTrue(shadowOf(pageView.mainView).getLastLoadDataWithBaseURL().data.contains("We sell simple clothes"));

        menu.performItemClick(null, 2, 0);
        Intent collection = nextStarted(main);
        assertEquals(ProductCollection.class.getName(), collection.getComponent().getClassName());
        assertEquals(RequestManager.encodeToBase64("gid://shopify/Collection/2"), collection.getStringExtra("collection_id"));
        assertEquals("Hoodies", collection.getStringExtra("collection_name"));

        menu.performItemClick(null, 3, 0);
        Intent product = nextStarted(main);
        assertEquals(FullProduct.class.getName(), product.getComponent().getClassName());
        assertEquals(RequestManager.encodeToBase64("gid://shopify/Product/1"), product.getStringExtra("product_id"));
    }

    @Test
    public void pushPayloadOpensItsTargetOnce() {
        // The push-style extras ask for collection 3, which the main screen opens on start.
        MainTabBar main = openMainScreen("collection", "3");

        Intent collection = nextStarted(main);
        assertEquals(ProductCollection.class.getName(), collection.getComponent().getClassName());
        assertEquals(RequestManager.encodeToBase64("gid://shopify/Collection/3"), collection.getStringExtra("collection_id"));
        // Once the notification has been handled it is cleared, so the target opens only once.
        assertEquals(null, NotificationExtension.getInstance().getNotification());
    }
}
