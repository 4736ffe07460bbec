/*
 * Shows the stored favorite products in a two-column grid and opens a product's full page when one
 * is tapped. onCreate colors the screen from the favorites schema, sets how the view of each
 * MultiStateLayout state is styled, and shows the loading state. It then either builds the list or
 * shows the empty state, depending on whether FavoritesMember holds any items. An observer on
 * FavoritesMember rebuilds the list after every change and is removed in onDestroy. Every change
 * of state or adapter goes through runOnUiThread, so callers need not be on the UI thread.
 */
package alririo.imobileframework.Favorites;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.refactor.multistatelayout.MultiStateLayout;
import cn.refactor.multistatelayout.OnStateViewCreatedListener;

import com.nguyenhoanglam.progresslayout.ProgressWheel;

import alririo.imobileframework.App;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.Landing.ItemClickSupport;
import alririo.imobileframework.LocalesMember;
import alririo.imobileframework.Products.Product;
import alririo.imobileframework.Products.ProductListAdapter;
import alririo.imobileframework.R;
import alririo.imobileframework.Settings.CustomActivity;
import alririo.imobileframework.fullProduct.FullProduct;

public class FavoritesActivity extends CustomActivity {

    CoordinatorLayout mainView;
    /**
     * Colors for this screen, used for the root background and for the loading view's wheel and
     * background.
     */
    ElementSettings settings;
    MultiStateLayout multiStateLayout;
    RecyclerView favoritesList;
    /**
     * The activity itself, kept so the anonymous Runnables and listeners can build the adapter and
     * intents.
     */
    Context mContext;
    private Toolbar toolbar;
    /**
     * Replaced by a new instance on each initList run rather than updated in place.
     */
    private ProductListAdapter adapter;
    /**
     * Kept so onDestroy can unregister the same instance that was added.
     */
    private FavoritesChanged favoritesObserver;


    /**
     * Posts the switch to the empty state onto the UI thread, so it can be called off that thread.
     */
    private void showEmpty(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                multiStateLayout.setState(MultiStateLayout.STATE_EMPTY);
            }
        });
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        mainView = findViewById(R.id.mainView);

        // This must be assigned before setState(MultiStateLayout.STATE_LOADING) below, because the loading-state branch of the
        // listener reads this field.
        settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaFavoritesController);
        mainView.setBackgroundColor(settings.getColor("background"));
        mContext = this;
        multiStateLayout = findViewById(R.id.multi_state_layout);
        // Runs when the layout creates the view for a state. Each branch finds that state's child
        // views and styles them from a schema, and states not listed are left unstyled.
        multiStateLayout.setOnStateViewCreatedListener(new OnStateViewCreatedListener() {
            @Override public void onViewCreated(View view, int state) {
                // The empty state takes its text color, background and icon from the products
                // screen schema, not the favorites one.
                if (state == MultiStateLayout.STATE_EMPTY) {
                    RelativeLayout mainView = view.findViewById(R.id.emptyView);
                    final ImageView image = view.findViewById(R.id.emptyImage);
                    TextView textView = view.findViewById(R.id.emptyText);
                    textView.setText(LocalesMember.getInstance().getLocaleString("you have no items in favorites."));
                    textView.setTextColor(App.getSettingsWithType(SchemaManager.SchemaType.kSchemaProductsController).getColor("emptyText"));
                    mainView.setBackgroundColor(App.getSettingsWithType(SchemaManager.SchemaType.kSchemaProductsController).getColor("background"));
                    // The icon arrives later through the callback, which is why the ImageView is
                    // final.
                    App.getMulticolorSVGIcon(App.getSettingsWithType(SchemaManager.SchemaType.kSchemaProductsController).getJSONObject("emptyIcon"), image, new App.onSVGReady() {
                        @Override
                        public void onDrawableReady(Drawable drawable) {
                            image.setImageDrawable(drawable);
                        }
                    });
                }
                if (state == MultiStateLayout.STATE_NETWORK_ERROR) {
                    // This local settings shadows the field, so this branch reads only the
                    // no-internet schemas.
                    ElementSettings settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaNoInternetController);
                    ElementSettings settings_button = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaNoInternetButton);
                    RelativeLayout mainView = view.findViewById(R.id.emptyView);
                    final ImageView image = view.findViewById(R.id.emptyImage);
                    TextView textView = view.findViewById(R.id.emptyText);
                    TextView subText = view.findViewById(R.id.emptySubText);
                    Button retry = view.findViewById(R.id.networkRetry);
                    textView.setText(LocalesMember.getInstance().getLocaleString("No internet found."));
                    textView.setTextColor(settings.getColor("title"));
                    subText.setText(LocalesMember.getInstance().getLocaleString("Check your connection or try again"));
                    subText.setTextColor(settings.getColor("text"));
                    mainView.setBackgroundColor(settings.getColor("background"));
                    App.getMulticolorSVGIcon(settings.getJSONObject("emptyIcon"), image, new App.onSVGReady() {
                        @Override
                        public void onDrawableReady(Drawable drawable) {
                            image.setImageDrawable(drawable);
                        }
                    });

                    // The retry button gets a filled background with a 1 px border and a 2 px
                    // corner radius, both raw pixels rather than dp.
                    GradientDrawable retryBackground = new GradientDrawable();
                    retryBackground.setColor(settings_button.getColor("background"));
                    retryBackground.setStroke(1, settings_button.getColor("border"));
                    retryBackground.setCornerRadius(2);
                    retry.setBackgroundDrawable(retryBackground);
                    retry.setTextColor(settings_button.getColor("text"));

                }

                if (state == MultiStateLayout.STATE_LOADING) {
                    // The wheel spins as an indeterminate indicator, with its rim in the preloader
                    // color, its bar in the background color, and a width of 10 for each.
                    ProgressWheel wheel = view.findViewById(R.id.progress);
                    wheel.setLinearProgress(false);
                    wheel.setRimColor(settings.getColor("preloader"));
                    wheel.setBarColor(settings.getColor("background"));
                    wheel.setBarWidth(10);
                    wheel.setRimWidth(10);
                    wheel.spin();
                    wheel.requestLayout();
                    RelativeLayout mainView = view.findViewById(R.id.loadingView);
                    mainView.setBackgroundColor(settings.getColor("background"));
                }
            }
        });
        // Shown first so the screen has content while the branch below runs; initList or showEmpty
        // then replaces it.
        multiStateLayout.setState(MultiStateLayout.STATE_LOADING);
        favoritesList = findViewById(R.id.favoriteList);
        // The same check runs again inside initList, which also handles the list becoming empty
        // later.
        if (FavoritesMember.getInstance().getItems().size() > 0) {
            initList();
        } else {
            showEmpty();
        }

        // Every change to the favorites rebuilds the list. Removing the last item therefore
        // switches to the empty state through initList. onDestroy removes the observer.
        FavoritesMember.getInstance().addObserver(favoritesObserver = new FavoritesChanged() {
            @Override
            public void favoritesDidChanged() {
                initList();
            }
        });

        toolbar = findViewById(R.id.toolbar);

        toolbar.inflateMenu(R.menu.full_product_menu);
        toolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        if (id == R.id.action_settings || id == R.id.item_cart) {
                            return true;
                        }
                        return false;
                    }
                });
        toolbar.setTitle("");
        toolbar.getMenu().clear();
        // The support ActionBar read below belongs to this toolbar only after this call.
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        // Enable the Up button
        ab.setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundDrawable(new ColorDrawable(settings_nav_bar.getColor("background")));

        // The back arrow is fetched as an SVG and set as the Up indicator once the drawable is
        // ready, resized by App.resize.
        App.getSVGIcon(settings_nav_bar.getString("backIcon"),settings_nav_bar.getString("backColor"),new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                getSupportActionBar().setHomeAsUpIndicator(App.resize(drawable));
            }
        });
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTextColor(settings_nav_bar.getColor("title"));

        mTitle.setText("Favorites");
    }

    /**
     * The Up button arrives as android.R.id.home and acts like Back. Other items return false so
     * they are not consumed here.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown, so later favorites changes stop rebuilding this destroyed
        // activity's list.
        FavoritesMember.getInstance().removeObserver(favoritesObserver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        super.finish();
    }

    /**
     * Rebuilds the grid from the current favorites: a new adapter, a two-column grid and a tap
     * handler, then the content state. If the list has become empty, for example after the last
     * favorite is removed, it shows the empty state instead.
     */
    private void initList(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (FavoritesMember.getInstance().getItems().size() > 0) {
                    // The adapter receives the list object returned by getItems, so grid positions
                    // match indices in FavoritesMember.
                    adapter = new ProductListAdapter(mContext,FavoritesMember.getInstance().getItems(), App.getSettingsWithType(SchemaManager.SchemaType.kSchemaFavoritesCell), App.getSettingsWithType(SchemaManager.SchemaType.kSchemaFavoritesController));
                    adapter.isFavorites = true;
                    // Tells RecyclerView that its own size does not depend on the adapter's
                    // contents, and keeps up to 20 off-screen item views before recycling them.
                    favoritesList.setHasFixedSize(true);
                    favoritesList.setItemViewCacheSize(20);
                    favoritesList.setDrawingCacheEnabled(true);
                    favoritesList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    final int numberOfColumns = 2;
                    favoritesList.setLayoutManager(new GridLayoutManager(mContext, numberOfColumns));
                    favoritesList.setAdapter(adapter);
                    ItemClickSupport.addTo(favoritesList).setOnItemClickListener(
                            new ItemClickSupport.OnItemClickListener() {
                                @Override
                                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                                    // The position is looked up in the same list the adapter
                                    // shows. For example, position 3 is the fourth favorite:
                                    // second row, right column in two columns.
                                    Product product = FavoritesMember.getInstance().getItem(position);
                                    Intent intent = new Intent(mContext,FullProduct.class);
                                    // Only the product's id is put into the intent, under the key
                                    // product_id.
                                    intent.putExtra("product_id",product.id);
                                    startActivity(intent);
                                }
                            }
                    );
                    multiStateLayout.setState(MultiStateLayout.STATE_CONTENT);
                } else {
                    showEmpty();
                }
            }
        });
    }

}
