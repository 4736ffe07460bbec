/*
 * Robolectric tests of the product collection screen, which is started with collection_id and
 * collection_name extras. Each test loads the demo shop through FullProductTest.openDemoShop, and
 * then open builds the screen and waits for the adapter to hold the expected number of products.
 * titles reads the adapter's items in order. started takes the next started intent off the
 * screen's queue, checks its class and builds that activity with the same intent. choose clicks a
 * labelled button in a sort or filter group. Together these drive the cart badge, product taps,
 * sorting, the grid and list switch, paging and filtering.
 */
package alririo.imobileframework.Collections;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroren.androidprojects.compoundbuttongroup.CompoundButtonGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import alririo.imobileframework.BadgeView;
import alririo.imobileframework.Cart.CartActivity;
import alririo.imobileframework.Cart.CartItem;
import alririo.imobileframework.Cart.CartMember;
import alririo.imobileframework.Products.ProductListAdapter;
import alririo.imobileframework.Products.filter_products;
import alririo.imobileframework.Products.sort_products;
import alririo.imobileframework.R;
import alririo.imobileframework.TestSupport;
import alririo.imobileframework.api.RequestManager;
import alririo.imobileframework.fullProduct.FullProduct;
import alririo.imobileframework.fullProduct.FullProductTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductCollectionTest {

    private ProductCollection screen;
    private RecyclerView list;

    /**
     * Opens the collection screen of collection n (0: no collection) of the loaded demo shop.
     */
    private void open(int n, String name, int expected) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductCollection.class);
        // When n is 0 the id extra is left out, and the screen then pages through all products: 20
        // at first, then 24.
        if (n > 0) intent.putExtra("collection_id", RequestManager.encodeToBase64("gid://shopify/Collection/" + n));
        intent.putExtra("collection_name", name);
        screen = Robolectric.buildActivity(ProductCollection.class, intent).setup().get();
        list = screen.findViewById(R.id.productList);
        // A null first product only checks the count.
        waitForTitles(expected, null);
    }

    private ProductListAdapter adapter() {
        return (ProductListAdapter) list.getAdapter();
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        // Titles come from the adapter's items, not from the views, so rows that are off screen
        // are included too.
        for (int i = 0; i < adapter().getItemCount(); i++) out.add(adapter().getItem(i).title);
        return out;
    }

    private void waitForTitles(int count, String first) {
        // The count is checked first, so titles are read only once the size matches.
        TestSupport.waitFor(() -> adapter().getItemCount() == count
                && (first == null || titles().get(0).equals(first)), count + " products starting with " + first);
    }

    private <T extends android.app.Activity> T started(Class<T> kind) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(kind.getName(), next.getComponent().getClassName());
        // The new activity is built from the intent the screen sent, so it receives the same
        // extras.
        return Robolectric.buildActivity(kind, next).setup().get();
    }

    /**
     * Clicks the first child whose text equals the label exactly, and throws an AssertionError if
     * there is none.
     */
    private static void choose(CompoundButtonGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView button = (TextView) group.getChildAt(i);
            if (button.getText().toString().equals(label)) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    @Test
    public void listsTheCollectionOpensAProductAndTheCartWhoseCountIsOnTheBadge() {
        FullProductTest.openDemoShop();
        CartMember.getInstance().add(new CartItem("p", "v1", "A", 2, new BigDecimal("1.00"), null, null));
        // Quantities 2 and 1 make the badge read 3, the sum of quantities rather than the two cart
        // lines.
        CartMember.getInstance().add(new CartItem("p", "v2", "B", 1, new BigDecimal("1.00"), null, null));
        open(2, "Hoodies", 6);
        assertEquals("Hoodies", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(titles().containsAll(Arrays.asList("Zip Hoodie", "Kids Hoodie", "Light Hoodie")));

        BadgeView badge = (BadgeView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.item_cart).getActionView();
        TextView count = null;
        for (int i = 0; i < badge.getChildCount(); i++) {
            // The badge's last TextView child is kept as the count label.
            if (badge.getChildAt(i) instanceof TextView) count = (TextView) badge.getChildAt(i);
        }
        assertEquals("3", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
        badge.performClick();
        started(CartActivity.class);

        // Tapping the first row must open FullProduct with the id of adapter item 0.
        list.getChildAt(0).performClick();
        Intent product = shadowOf(screen).getNextStartedActivity();
        assertEquals(FullProduct.class.getName(), product.getComponent().getClassName());
        assertEquals(adapter().getItem(0).id, product.getStringExtra("product_id"));
    }

    @Test
    public void sortsByDateAndPriceAsTheLabelsSay() {
        FullProductTest.openDemoShop();
        open(3, "Accessories", 10);
        screen.findViewById(R.id.fab).performClick();
        // fab and then fab2 lead to the sort screen, which started checks.
        screen.findViewById(R.id.fab2).performClick();
        sort_products sort = started(sort_products.class);
        CompoundButtonGroup dates = sort.findViewById(R.id.sortList);
        CompoundButtonGroup prices = sort.findViewById(R.id.sortList_price);
        assertEquals(View.VISIBLE, sort.findViewById(R.id.priceLayout).getVisibility());

        choose(dates, "Date, old to new");
        // Choosing the oldest-first date order must redraw this screen with Limited Scarf first
        // and Cotton Socks last. Newest first reverses the two.
        waitForTitles(10, "Limited Scarf");
        assertEquals("Cotton Socks", titles().get(9));
        choose(dates, "Date, new to old");
        waitForTitles(10, "Cotton Socks");
        assertEquals("Limited Scarf", titles().get(9));
        // Price low to high puts Cotton Socks first and Sunglasses last, and high to low swaps
        // them.
        choose(prices, "Price, low to high");
        waitForTitles(10, "Cotton Socks");
        assertEquals("Sunglasses", titles().get(9));
        // Choosing a price order leaves the first date button checked, so the two groups keep
        // separate selections.
        assertTrue(((android.widget.CompoundButton) dates.getChildAt(0)).isChecked());
        choose(prices, "Price, high to low");
        waitForTitles(10, "Sunglasses");
        assertEquals("Cotton Socks", titles().get(9));
    }

    @Test
    public void switchesBetweenGridAndList() {
        FullProductTest.openDemoShop();
        open(2, "Hoodies", 6);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // fab3 switches the layout from a two-column grid to a one-column list whose rows run
        // horizontally.
        screen.findViewById(R.id.fab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProductListAdapter.Product_Item_View.LIST, adapter().getCell_type());
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) list.getChildAt(0).findViewById(R.id.mainView)).getOrientation());
    }

    @Test
    public void withoutACollectionItPagesThroughAllProducts() {
        FullProductTest.openDemoShop();
        open(0, "", 20);
        // Scrolling to the end fetches the second page, bringing the total from 20 to 24.
        list.scrollBy(0, 100000);
        waitForTitles(24, null);
    }

    @Test
    public void filterChosenHereChangesThisScreen() {
        FullProductTest.openDemoShop();
        open(2, "Hoodies", 6);
        screen.findViewById(R.id.fab).performClick();
        screen.findViewById(R.id.fab1).performClick();
        filter_products filter = started(filter_products.class);
        CompoundButtonGroup collections = filter.findViewById(R.id.collectionList);
        // The filter's collection group fills in asynchronously with a None entry plus the four
        // collections, 5 buttons in all.
        TestSupport.waitFor(() -> collections.getChildCount() == 5, "None and the four collections");

        // Picking Sale on the filter screen reloads this screen with that collection's 7 products.
        choose(collections, "Sale");
        waitForTitles(7, null);
        assertTrue(titles().containsAll(Arrays.asList("Striped T-Shirt", "Limited Scarf")));
    }
}
