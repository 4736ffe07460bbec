/*
 * Robolectric tests of the collections tab. Each test opens the main screen through
 * MainTabBarTest.openMainScreen and can first overwrite the cached "layouts" JSON. It then selects
 * tab 1 and waits for the tab's arrayOfCollections to reach the expected size. The tests check the
 * list's titles, span count, cell sizes, the intent a tap sends, paging, and observer removal.
 * openTab stores the main screen and the RecyclerView in fields that cell and dp read, so every
 * test calls it before using either helper.
 */
package alririo.imobileframework.Collections;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.dorrabex.easyheaderfooteradapter.EasyHeaderFooterAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import alririo.imobileframework.App;
import alririo.imobileframework.MainTabBar;
import alririo.imobileframework.MainTabBarTest;
import alririo.imobileframework.R;
import alririo.imobileframework.SettingsSingleton;
import alririo.imobileframework.TestSupport;
import alririo.imobileframework.api.RequestManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionListActivityTest {

    private MainTabBar main;
    private RecyclerView list;

    /**
     * Opens the collections tab; layouts, when given, replaces the configuration's "layouts".
     */
    private CollectionListActivity openTab(String layouts, int expected) {
        main = MainTabBarTest.openMainScreen();
        // The entry is written after the main screen has opened but before the tab is selected, so
        // the tab's first load can read the replaced layouts.
        if (layouts != null) App.getCache().put("layouts", layouts);
        ((TabLayout) main.findViewById(R.id.tabBar)).getTabAt(1).select();
        // Runs the main-looper work queued by the tab switch, so the fragment tagged "tab1" exists
        // for the lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        CollectionListActivity tab = (CollectionListActivity) main.getSupportFragmentManager().findFragmentByTag("tab1");
        list = tab.getView().findViewById(R.id.collectionList);
        // Blocks until the tab holds the expected count, for example 4 for the demo configuration.
        TestSupport.waitFor(() -> tab.arrayOfCollections.size() == expected, expected + " collections");
        return tab;
    }

    private static String id(int n) {
        // Builds the same base64 form of the global id that the tab puts into its intents, which
        // the tap test compares against.
        return RequestManager.encodeToBase64("gid://shopify/Collection/" + n);
    }

    /**
     * Builds a layouts document. For example, layouts("list", "manual", 3, 1) yields an items
     * array of two quoted encoded ids, and passing no ids yields "items":[].
     */
    private static String layouts(String type, String mode, int... ids) {
        StringBuilder items = new StringBuilder();
        // A comma is added only once the builder already holds an item, so the first id has no
        // leading separator.
        for (int n : ids) items.append(items.length() == 0 ? "" : ",").append('"').append(id(n)).append('"');
        return "{\"configured\":true,\"collections\":{\"type\":\"" + type + "\",\"mode\":\"" + mode + "\",\"items\":[" + items + "]}}";
    }

    private static List<String> titles(CollectionListActivity tab) {
        List<String> out = new ArrayList<>();
        for (Collection c : tab.arrayOfCollections) out.add(c.title);
        return out;
    }

    /**
     * Searches only the children currently attached, so the position must be on screen. It matches
     * the holder's own position field, and the instanceof check skips a header holder.
     */
    private CollectionListAdapter.ViewHolder cell(int position) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof CollectionListAdapter.ViewHolder && ((CollectionListAdapter.ViewHolder) holder).position == position)
                return (CollectionListAdapter.ViewHolder) holder;
        }
        throw new AssertionError("no cell at " + position);
    }

    /**
     * Goes through App.dpToPx with the screen's resources, so the expected sizes use the same
     * density as the cells.
     */
    private int dp(int value) {
        return App.dpToPx(value, main.getResources());
    }

    @Test
    public void configuredGridListsTheDemoCollectionsAndATapOpensOne() {
        // A null layouts keeps the configured grid, which shows the four demo collections.
        CollectionListActivity tab = openTab(null, 4);
        assertEquals(Arrays.asList("T-Shirts", "Hoodies", "Accessories", "Sale"), titles(tab));
        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(dp(200), cell(1).collectiionContent.getLayoutParams().height);
        assertEquals("Hoodies", cell(1).tvName.getText().toString());

        // A tap on the Hoodies cell must start ProductCollection with collection 2's encoded id
        // and its title.
        cell(1).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductCollection.class.getName(), next.getComponent().getClassName());
        assertEquals(id(2), next.getStringExtra("collection_id"));
        assertEquals("Hoodies", next.getStringExtra("collection_name"));
    }

    @Test
    public void manualListInTableRowsKeepsTheConfiguredOrder() {
        // The ids are given as 3 and then 1, so Accessories listing before T-Shirts shows that the
        // configured order wins over the id order.
        CollectionListActivity tab = openTab(layouts("list", "manual", 3, 1), 2);
        assertEquals(Arrays.asList("Accessories", "T-Shirts"), titles(tab));
        // A "list" layout shows one column with 80dp rows and a 56dp-wide image.
        assertEquals(1, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(dp(80), cell(0).collectiionContent.getLayoutParams().height);
        assertEquals(dp(56), cell(0).tvImage.getLayoutParams().width);

        MainTabBarTest.useLanguage("de");
        // After the language switch the tab reloads, and the same two manual collections must come
        // back.
        TestSupport.waitFor(() -> tab.arrayOfCollections.size() == 2, "the list again after a language change");
    }

    @Test
    public void staggeredHeightsFollowThePositionWhenACellIsBoundAgain() {
        openTab(layouts("staggered", "auto"), 4);
        // The wrapper adapter may put a header in front, so collection 1 sits at adapter position
        // header + 1.
        int header = ((EasyHeaderFooterAdapter) list.getAdapter()).getHeader() == null ? 0 : 1;
        // Rebinding collection 1 must give the same height it had, because staggered heights
        // depend on position: 200dp at position 0 and 150dp at positions 1 and 3.
        list.getAdapter().notifyItemChanged(header + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dp(200), cell(0).collectiionContent.getLayoutParams().height);
        assertEquals(dp(150), cell(1).collectiionContent.getLayoutParams().height);
        assertEquals(dp(150), cell(3).collectiionContent.getLayoutParams().height);
    }

    @Test
    public void manualListPagesInMoreOnScroll() {
        int[] ids = new int[24];
        // The 24 ids cycle through 1, 2, 3, 4. The first page holds 20 of them, and the last one,
        // 23 % 4 + 1 = 4, is Sale.
        for (int i = 0; i < ids.length; i++) ids[i] = i % 4 + 1;
        CollectionListActivity tab = openTab(layouts("grid", "manual", ids), 20);
        EasyHeaderFooterAdapter wrapper = (EasyHeaderFooterAdapter) list.getAdapter();
        assertTrue(wrapper.getFooter() instanceof LoadMoreFooterView);

        // Scrolling far past the end reaches the load-more footer, which fetches the remaining 4.
        list.scrollBy(0, 100000);
        TestSupport.waitFor(() -> tab.arrayOfCollections.size() == 24, "the second page");
        assertEquals("Sale", tab.arrayOfCollections.get(23).title);

        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        // Once every id has loaded, the footer is gone, and a further scroll adds nothing.
        assertNull(wrapper.getFooter());
        assertEquals(24, tab.arrayOfCollections.size());
    }

    @Test
    public void manualFetchAsksForEachPageOnceAndNothingAfterTheLast() {
        int[] ids = new int[24];
        ArrayList<String> handles = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) handles.add(id(ids[i] = i % 4 + 1));
        CollectionListActivity tab = openTab(layouts("grid", "manual", ids), 20);
        // A separate view model on the same tab is driven directly with the 24 encoded ids.
        CollectionListViewModel model = new CollectionListViewModel(tab);
        model.setItems(handles);
        model.setOrderType(CollectionListActivity.CollectionOrderType.kManualOrder);
        List<Integer> pages = new ArrayList<>();
        model.fetchCollections(items -> pages.add(items.size()));
        // This second call comes before the first page has arrived and must not add another
        // result. The later check for [20, 4] proves it.
        model.fetchCollections(items -> pages.add(items.size()));
        TestSupport.waitFor(() -> pages.size() == 1, "the first page");
        model.fetchCollections(items -> pages.add(items.size()));
        TestSupport.waitFor(() -> pages.size() == 2, "the second page");
        assertEquals(Arrays.asList(20, 4), pages);
        model.fetchCollections(items -> pages.add(items.size()));
        // A fetch after the last page leaves isLoading false, so no request is started.
        assertFalse(ReflectionHelpers.<Boolean>getField(model, "isLoading"));
    }

    @Test
    public void aRemovedTabStopsObservingAndDropsALateFetch() {
        CollectionListActivity tab = openTab(null, 4);
        // Reads SettingsSingleton's private observer list and the tab's observer by reflection, to
        // check that removing the fragment unregisters it.
        List<?> observers = ReflectionHelpers.getField(SettingsSingleton.getInstance(), "observers");
        Object observer = ReflectionHelpers.getField(tab, "observer");
        assertTrue(observers.contains(observer));
        main.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        assertFalse(observers.contains(observer));

        // A fetch result that arrives after removal is handed to updateAdapter. The test passes as
        // long as this and the idle that follows throw nothing.
        tab.updateAdapter(new ArrayList<>(tab.arrayOfCollections));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
