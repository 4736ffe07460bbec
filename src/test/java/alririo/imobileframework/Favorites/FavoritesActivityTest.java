/*
 * Robolectric test of favorites across screens. A heart click on the Hoodies collection adds a
 * product to FavoritesMember. A freshly built FavoritesActivity lists that product, and unhearting
 * it there empties both the list and the member. After the favorites screen is destroyed, hearting
 * again still changes the member, but the destroyed screen's layout no longer follows.
 */
package alririo.imobileframework.Favorites;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import alririo.imobileframework.Collections.ProductCollection;
import alririo.imobileframework.R;
import alririo.imobileframework.TestSupport;
import alririo.imobileframework.api.RequestManager;
import alririo.imobileframework.fullProduct.FullProductTest;

import cn.refactor.multistatelayout.MultiStateLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    @Test
    public void heartAddsToFavoritesWhichListsItAndUnheartingRemovesIt() {
        FullProductTest.openDemoShop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductCollection.class);
        intent.putExtra("collection_id", RequestManager.encodeToBase64("gid://shopify/Collection/2"));
        intent.putExtra("collection_name", "Hoodies");
        ProductCollection hoodies = Robolectric.buildActivity(ProductCollection.class, intent).setup().get();
        RecyclerView products = hoodies.findViewById(R.id.productList);
        // Waits until the collection list has drawn at least one row, whose title and heart are
        // then used.
        TestSupport.waitFor(() -> products.getChildCount() > 0, "the hoodies");
        String title = ((TextView) products.getChildAt(0).findViewById(R.id.tvProductName)).getText().toString();
        MaterialFavoriteButton heart = products.getChildAt(0).findViewById(R.id.favBtn);

        heart.performClick();
        // The single heart click adds exactly one item, carrying that row's title.
        assertEquals(1, FavoritesMember.getInstance().getItems().size());
        assertEquals(title, FavoritesMember.getInstance().getItem(0).title);
        // what updateData saves: the items only, not the cells' observers
        assertEquals("[items]", new Gson().toJsonTree(FavoritesMember.getInstance()).getAsJsonObject().keySet().toString());

        ActivityController<FavoritesActivity> screen = Robolectric.buildActivity(FavoritesActivity.class).setup();
        FavoritesActivity favorites = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        MultiStateLayout states = favorites.findViewById(R.id.multi_state_layout);
        RecyclerView list = favorites.findViewById(R.id.favoriteList);
        // While one favorite exists, the layout is in state 0 and shows one row.
        assertEquals(0, states.getState());
        assertEquals(1, list.getChildCount());
        assertEquals(title, ((TextView) list.getChildAt(0).findViewById(R.id.tvProductName)).getText().toString());
        MaterialFavoriteButton favoriteHeart = list.getChildAt(0).findViewById(R.id.favBtn);

        favoriteHeart.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FavoritesMember.getInstance().getItems().isEmpty());
        // Unhearting the only favorite empties FavoritesMember and moves the layout to state 1.
        assertEquals(1, states.getState());

        // a closed favorites screen no longer follows the favorites
        screen.pause().stop().destroy();
        // The heart on the still-open collection screen adds the product back, yet the destroyed
        // screen's layout stays in state 1.
        heart.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, FavoritesMember.getInstance().getItems().size());
        assertEquals(1, states.getState());
    }
}
