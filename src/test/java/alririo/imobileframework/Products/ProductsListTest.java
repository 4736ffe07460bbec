/*
 * Drives the products tab of MainTabBar against the demo shop under Robolectric. openTab selects
 * the third tab, takes its ProductsList fragment and waits for the first 20 products. The tests
 * then page, sort and filter through the floating buttons and the activities they start, switch
 * between grid and list, change currency, recreate the activity and check text sizes. Product rows
 * are read from the RecyclerView's attached children. waitForTitles polls the wrapped adapter
 * until the wanted count, the first title and an idle view model all show up. Sort and filter
 * screens are built from the intent MainTabBar started, so choices made there act on the open tab.
 */
package alririo.imobileframework.Products;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calroren.androidprojects.compoundbuttongroup.CompoundButtonGroup;
import com.dorrabex.easyheaderfooteradapter.EasyHeaderFooterAdapter;
import com.nguyenhoanglam.progresslayout.ProgressLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import alririo.imobileframework.BuilderSettings;
import alririo.imobileframework.Collections.LoadMoreFooterView;
import alririo.imobileframework.MainTabBar;
import alririo.imobileframework.R;
import alririo.imobileframework.SettingsSingleton;
import alririo.imobileframework.TestSupport;
import alririo.imobileframework.fullProduct.FullProduct;
import alririo.imobileframework.fullProduct.FullProductTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductsListTest {

    /**
     * Kept so that a test can recreate the activity.
     */
    private ActivityController<MainTabBar> controller;
    private MainTabBar main;
    private ProductsList tab;
    private RecyclerView list;

    private void openTab() {
        // Sets up the demo shop the tab loads from.
        FullProductTest.openDemoShop();
        controller = Robolectric.buildActivity(MainTabBar.class);
        main = controller.setup().get();
        ((TabLayout) main.findViewById(R.id.tabBar)).getTabAt(2).select();
        // Idling commits the fragment transaction started by the tab selection before "tab2" is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        tab = (ProductsList) main.getSupportFragmentManager().findFragmentByTag("tab2");
        list = tab.getView().findViewById(R.id.productList);
        // The first page holds 20 products.
        waitForTitles(20, null);
    }

    private EasyHeaderFooterAdapter wrapper() {
        // The list's adapter is a header/footer wrapper around the product adapter.
        return (EasyHeaderFooterAdapter) list.getAdapter();
    }

    private List<Product> products() {
        List<Product> out = new ArrayList<>();
        // Only attached children are visited, so only rows currently laid out are returned; the
        // type check skips the footer's holder.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof ProductListAdapter.ViewHolder) out.add(((ProductListAdapter.ViewHolder) holder).product);
        }
        return out;
    }

    /**
     * Waits until the tab holds count products (counting the wrapper's rows, the footer aside)
     * or, when first is given, at least count with this title first (a layout after a reload may
     * page in the next page at once) and no page loading: the tab drops a sort chosen meanwhile.
     */
    private void waitForTitles(int count, String first) {
        TestSupport.waitFor(() -> {
            // The footer adds one item when present; for example, 21 items with a footer give 20
            // product rows.
            int rows = list.getAdapter().getItemCount() - (wrapper().getFooter() == null ? 0 : 1);
            // Without a title the count must match exactly; with one it is only a lower bound,
            // since the next page may already be in.
            if (first == null ? rows != count : rows < count) return false;
            if (first == null) return true;
            // The first product is checked from the top of the list, after a layout pass.
            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            // isLoading is read by reflection from the fragment's viewModel; waiting for false
            // keeps the next choice from being dropped mid-load.
            return !products().isEmpty() && products().get(0).title.equals(first)
                    && !(Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(tab, "viewModel"), "isLoading");
        }, count + " products starting with " + first);
    }

    private <T extends android.app.Activity> T started(Class<T> kind) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails when the started activity is of another class; getNextStartedActivity also removes
        // the intent from the queue.
        assertEquals(kind.getName(), next.getComponent().getClassName());
        // Built from the same intent, so it carries whatever extras MainTabBar added.
        return Robolectric.buildActivity(kind, next).setup().get();
    }

    private static List<String> labels(CompoundButtonGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) out.add(((TextView) group.getChildAt(i)).getText().toString());
        return out;
    }

    private static void choose(CompoundButtonGroup group, String label) {
        // A missing label gives index -1, getChildAt then returns null and the click throws.
        group.getChildAt(labels(group).indexOf(label)).performClick();
    }

    private View fab(int id) {
        // The floating buttons live in the tab's own view.
        return tab.getView().findViewById(id);
    }

    @Test
    public void pagesTwentyAtATimeAndATapOpensTheProduct() {
        openTab();
        View footer = wrapper().getFooter();
        // The first page ends with the load-more footer.
        assertTrue(footer instanceof LoadMoreFooterView);

        // The next page may already arrive within this idle and push the footer out of view, so
        // the test records that scrolling to the end of the first page brought the footer in.
        boolean[] footerShown = {false};
        footer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                footerShown[0] = true;
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
        // Position 20 is the footer, right after the 20 products.
        list.scrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(footerShown[0]);
        // The footer is not a product cell, so clicking it opens nothing.
        footer.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // The second page brings the demo shop up to 24 products.
        waitForTitles(24, null);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        // Once everything is loaded, the footer is removed.
        assertNull(wrapper().getFooter());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The top row is the first product, whose id FullProductTest.productId(1) gives.
        list.getChildAt(0).performClick();
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(FullProduct.class.getName(), product.getComponent().getClassName());
        assertEquals(FullProductTest.productId(1), product.getStringExtra("product_id"));
    }

    @Test
    public void sortsByDateBothWaysAsLabelled() {
        openTab();
        // The first button opens the menu; fab2 then opens the sort screen.
        fab(R.id.fab).performClick();
        fab(R.id.fab2).performClick();
        sort_products sort = started(sort_products.class);
        // The price section is hidden, which leaves only the date sorts.
        assertEquals(View.GONE, sort.findViewById(R.id.priceLayout).getVisibility());
        CompoundButtonGroup dates = sort.findViewById(R.id.sortList);
        assertEquals(Arrays.asList("None", "Date, old to new", "Date, new to old"), labels(dates));

        choose(dates, "Date, old to new");
        // Each choice reorders the list, and the first title shows which order was applied; None
        // goes back to the default order.
        waitForTitles(20, "Limited Scarf");
        choose(dates, "Date, new to old");
        waitForTitles(20, "Graphic T-Shirt");
        choose(dates, "None");
        waitForTitles(20, "Classic T-Shirt");
    }

    @Test
    public void filterByACollectionAndBackToNone() {
        openTab();
        fab(R.id.fab).performClick();
        // fab1 opens the filter screen.
        fab(R.id.fab1).performClick();
        filter_products filter = started(filter_products.class);
        CompoundButtonGroup collections = filter.findViewById(R.id.collectionList);
        // Collections load asynchronously; five buttons mean None plus four collections.
        TestSupport.waitFor(() -> collections.getChildCount() == 5, "None and the four collections");

        choose(collections, "Hoodies");
        // The demo shop has six hoodies.
        waitForTitles(6, null);
        for (Product product : products()) assertEquals("Hoodies", product.getCollection());

        choose(collections, "None");
        waitForTitles(20, "Classic T-Shirt");
    }

    @Test
    public void gridListSwitchKeepsTheLoadMoreFooter() {
        openTab();
        View footer = wrapper().getFooter();
        // fab3 toggles between one column and two, and the wrapper must keep the same footer
        // object through both layouts.
        fab(R.id.fab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertSame(footer, wrapper().getFooter());
        fab(R.id.fab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertSame(footer, wrapper().getFooter());
    }

    @Test
    public void currencyChangeRepricesTheCells() {
        openTab();
        TextView price = list.getChildAt(0).findViewById(R.id.realPriceText);
        // Prices start out in USD.
        assertEquals("$19.99 USD", price.getText().toString());

        SettingsSingleton settings = SettingsSingleton.getInstance();
        for (int i = 0; i < settings.currencyList.size(); i++) {
            // The currency is selected by its index in currencyList, found through its id.
            if (settings.currencyList.get(i).currId.equals("eur")) settings.setCurrent_currency(i);
        }
        // Idling lets the tab react to the change before the cell is read again.
        shadowOf(Looper.getMainLooper()).idle();
        // The same cell now shows the converted price: 19.99 USD becomes 18.39 EUR.
        assertEquals("€18.39 EUR", ((TextView) list.getChildAt(0).findViewById(R.id.realPriceText)).getText().toString());
        assertFalse(products().isEmpty());
    }

    @Test
    public void filterListsNoneWhenTheCollectionsCannotBeFetched() {
        openTab();
        // The builder is pointed at loopback port 1 only after the tab has loaded, so the
        // collections cannot be fetched while the list is unaffected.
        BuilderSettings.getInstance().setData("demo-shop.local|http://127.0.0.1:1|token|key");
        fab(R.id.fab).performClick();
        fab(R.id.fab1).performClick();
        filter_products filter = started(filter_products.class);
        ProgressLayout progress = filter.findViewById(R.id.filterProgress);
        // Waits until the progress layout switches to its content.
        TestSupport.waitFor(progress::isContent, "the filter list");
        assertEquals(Arrays.asList("None"), labels(filter.findViewById(R.id.collectionList)));
    }

    @Test
    public void aRecreatedTabKeepsOneLanguageObserverAndOfflineBeforeItsViewsIsNoCrash() {
        openTab();
        // Holds the singleton's own list object, so later registrations and removals show in it.
        List<?> observers = ReflectionHelpers.getField(SettingsSingleton.getInstance(), "observers");
        Object old = ReflectionHelpers.getField(tab, "observer");
        // Recreating builds a new fragment; the old observer must be gone and the new one present.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(observers.contains(old));
        assertTrue(observers.contains(ReflectionHelpers.getField(tab, "observer")));

        // A fragment that was never attached has no views, and calling networkUnavailable on it
        // must not throw.
        new ProductsList().networkUnavailable();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void comparePriceTextSizesAreInDp() {
        // xhdpi density is 2, so 10 dp become 20 px and 8 dp become 16 px.
        ComparePriceTextView view = new ComparePriceTextView(RuntimeEnvironment.getApplication(), null);
        view.setTextSizes(10, 8);
        assertEquals(20f, view.price.getTextSize(), 0.01f);
        assertEquals(16f, view.comparePrice.getTextSize(), 0.01f);
    }
}
