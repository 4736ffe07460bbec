/*
 * Shows one collection's products as a paged list inside a state layout that switches between
 * loading, empty, network-error and content views, with a floating button menu for filter, sort
 * and grid/list layout and a cart badge in the toolbar. onCreate reads the collection id from the
 * intent, points the view model at it and starts the first fetch; each fetch callback goes through
 * updateAdapter, which appends to arrayOfProducts, the list the adapter also reads. Scrolling to
 * the bottom fetches the next page, while sort and filter screens post back through
 * NotificationCenter to reset the view model and reload from page one. A connectivity receiver and
 * a settings observer switch the state view and reload on currency or language changes, and
 * onDestroy unregisters what onCreate registered.
 */
package alririo.imobileframework.Collections;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.refactor.multistatelayout.MultiStateLayout;
import cn.refactor.multistatelayout.OnStateViewCreatedListener;

import com.nguyenhoanglam.progresslayout.ProgressLayout;
import com.nguyenhoanglam.progresslayout.ProgressWheel;

import alririo.imobileframework.App;
import alririo.imobileframework.BadgeView;
import alririo.imobileframework.Cart.CartActivity;
import alririo.imobileframework.Cart.CartMember;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.CustomInters.NotificationCenter;
import alririo.imobileframework.CustomInters.NotificationResult;
import alririo.imobileframework.Landing.ItemClickSupport;
import alririo.imobileframework.LocalesMember;
import alririo.imobileframework.MapToJsonConverter;
import alririo.imobileframework.NetworkStateReceiver;
import alririo.imobileframework.Observed_observer;
import alririo.imobileframework.Products.DataChanged;
import alririo.imobileframework.Products.Product;
import alririo.imobileframework.Products.ProductListAdapter;
import alririo.imobileframework.Products.ProductListViewModel;
import alririo.imobileframework.Products.Utility;
import alririo.imobileframework.Products.filter_products;
import alririo.imobileframework.Products.sort_products;
import alririo.imobileframework.R;
import alririo.imobileframework.Settings.CustomActivity;
import alririo.imobileframework.SettingsSingleton;
import alririo.imobileframework.fullProduct.FullProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One activity serves as scroll, item-click, network and click listener, so onClick below tells
 * the floating buttons apart by view id.
 */
public class ProductCollection extends CustomActivity implements  AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, ProductListAdapter.ItemClickListener, NetworkStateReceiver.NetworkStateReceiverListener, View.OnClickListener {


    /**
     * fab opens and closes the menu; fab1 opens the filter screen, fab2 the sort screen, and fab3
     * toggles grid and list (see onClick).
     */
    private FloatingActionButton fab;
    private FloatingActionButton fab1;
    private FloatingActionButton fab2;
    private FloatingActionButton fab3;
    RelativeLayout fabs;
    private Animation fab_open, fab_close, rotate_forward, rotate_backward;
    /**
     * Whether fab1 to fab3 are shown and clickable; only animateFAB flips it.
     */
    private Boolean isFabOpen = false;
    private NetworkStateReceiver networkStateReceiver;
    private BadgeView cartView;
    private RecyclerView productList;
    private ProductListAdapter adapter;
    public Utility utility;
    /**
     * The adapter gets this same list in onCreate, so the adapter sees each append in
     * updateAdapter and each clear from a notification. Item clicks index into it by position.
     */
    private ArrayList<Product> arrayOfProducts;
    private ProductListViewModel viewModel;
    private Observed_observer observer;
    private Toolbar toolbar;
    /**
     * The last key a sort notification delivered, handed back to the sort screen as "currentSort";
     * goToSort turns null into "".
     */
    @Nullable private String sortKey = "";
    Boolean data = false;
    MultiStateLayout multiStateLayout;
    ProgressLayout progressLayout;
    private ElementSettings settings;
    @Nullable
    private String collection_id = null;
    /**
     * Both names go to the filter and sort screens as the "notification" extra. This screen
     * listens for both in onCreate; the products tab listens on "collectionDidChange".
     */
    private String COLLECTION_CHANGE_NOTIFICATION = "collectionFilterDidChange";
    private String SORT_CHANGE_NOTIFICATION = "sortCollectionDidChange";
    Context mContext;

    /**
     * Leaves the layout alone while its state is 2. Otherwise it shows the empty view when the
     * adapter has no items and the content view when it has some, and shows the buttons only in
     * the content case.
     */
    @Override
    public void networkAvailable() {
        try
        {
            if(multiStateLayout.getState() != 2) {

                if (adapter.getItemCount() == 0) {
                    multiStateLayout.setState(MultiStateLayout.STATE_EMPTY);
                    fabs.setVisibility(View.INVISIBLE);
                } else {
                    multiStateLayout.setState(MultiStateLayout.STATE_CONTENT);
                    fabs.setVisibility(View.VISIBLE);
                }

            }
        } catch (RuntimeException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Hides the floating buttons so filter, sort and layout can't be used while the network-error
     * view is up.
     */
    @Override
    public void networkUnavailable()
    {
        fabs.setVisibility(View.INVISIBLE);
        multiStateLayout.setState(MultiStateLayout.STATE_NETWORK_ERROR);

    }

    /**
     * Restores the menu button's closed look (settings icon and background); animateFAB calls it
     * on closing.
     */
    private void setFabDefaultIcon() {
        fab.setImageDrawable(getDrawableIcon("openSettingsIcon", "openSettings", 0));
        fab.setBackgroundTintList(ColorStateList.valueOf(settings.getColor("openSettingsBackground")));
    }

    /**
     * Undoes onCreate's registrations in the same groups: the settings observer, the receiver's
     * listener and registration, and the two notification names.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SettingsSingleton.getInstance().removeObserver(observer);

        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);

        NotificationCenter.defaultCenter().removeFucntionForNotification(SORT_CHANGE_NOTIFICATION, new NotificationResult() {
            @Override
            public void result(@Nullable String variable) {
            }
        });
        NotificationCenter.defaultCenter().removeFucntionForNotification(COLLECTION_CHANGE_NOTIFICATION, null);
    }


    /**
     * Builds a one-state list that maps state_enabled to the given color, for use as a background
     * tint.
     */
    private ColorStateList getColorList(int color)
    {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_enabled} // enabled
        };

        int[] colors = new int[] {
                color
        };

        return new ColorStateList(states, colors);
    }

    /**
     * key and color are settings keys; their string values go to App.getSVGIcon. A size of 0 keeps
     * the drawable as delivered, any other size goes through App.resize.
     */
    private Drawable getDrawableIcon(String key, String color, int size) {


        // The one-element array lets the anonymous callback store a drawable the enclosing method
        // can return; the method returns whatever is stored there when getSVGIcon returns.
        final Drawable[] drawableFinal = new Drawable[1];
        App.getSVGIcon(settings.getString(key), settings.getString(color), new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                if (size == 0) {
                    drawableFinal[0] = drawable;
                } else {
                    drawableFinal[0] = App.resize(drawable, size);
                }
            }
        });
        return drawableFinal[0];
    }

    /**
     * Order matters: settings must load before anything reads a color, and adapter and fab3 must
     * exist before updateGridStyle reads the cell type and sets fab3's icon.
     */
    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_collection);

        settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaProductsController);

        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // The receiver hears connectivity broadcasts and calls networkAvailable or
        // networkUnavailable on this activity.
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        mContext = this;

        fabs = findViewById(R.id.fabs);
        multiStateLayout = findViewById(R.id.multi_state_layout);
        // Styles each state view as the layout creates it, using colors and strings from settings.
        multiStateLayout.setOnStateViewCreatedListener(new OnStateViewCreatedListener() {
            @Override
            public void onViewCreated(final View view, int state) {



                if (state == MultiStateLayout.STATE_EMPTY) {
                    RelativeLayout mainView;

                    final ImageView image = view.findViewById(R.id.emptyImage);
                    TextView textView = view.findViewById(R.id.emptyText);

                    textView.setText(LocalesMember.getInstance().getLocaleString("We couldn't find any results"));
                    textView.setTextColor(settings.getColor("emptyText"));


                    mainView = view.findViewById(R.id.emptyView);
                    mainView.setBackgroundColor(settings.getColor("background"));

                    // The empty icon comes from the collection controller's schema, not from the
                    // products schema that supplies the other colors here.
                    App.getMulticolorSVGIcon(App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCollectionController).getJSONObject("emptyIcon"), image, new App.onSVGReady() {
                        @Override
                        public void onDrawableReady(Drawable drawable) {
                            image.setImageDrawable(drawable);
                        }
                    });
                }
                if (state == MultiStateLayout.STATE_NETWORK_ERROR) {
                    // These locals hide the settings field, so colors in this branch come from the
                    // no-internet schemas.
                    ElementSettings settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaNoInternetController);
                    ElementSettings settings_button = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaNoInternetButton);


                    RelativeLayout mainView;

                    final ImageView image = view.findViewById(R.id.emptyImage);
                    TextView textView = view.findViewById(R.id.emptyText);
                    TextView subText = view.findViewById(R.id.emptySubText);
                    Button retry = view.findViewById(R.id.networkRetry);

                    textView.setText(LocalesMember.getInstance().getLocaleString("No internet found."));
                    textView.setTextColor(settings.getColor("title"));
                    subText.setText(LocalesMember.getInstance().getLocaleString("Check your connection or try again"));
                    subText.setTextColor(settings.getColor("text"));

                    mainView = view.findViewById(R.id.emptyView);
                    mainView.setBackgroundColor(settings.getColor("background"));


                    App.getMulticolorSVGIcon(settings.getJSONObject("emptyIcon"), image, new App.onSVGReady() {
                        @Override
                        public void onDrawableReady(Drawable drawable) {
                            image.setImageDrawable(drawable);
                        }
                    });


                    // Retry button background: a 1-pixel border in the button's border color and a
                    // corner radius of 2.
                    GradientDrawable retryBackground = new GradientDrawable();
                    retryBackground.setColor(settings_button.getColor("background"));
                    retryBackground.setStroke(1, settings_button.getColor("border"));
                    retryBackground.setCornerRadius(2);
                    retry.setBackgroundDrawable(retryBackground);
                    retry.setTextColor(settings_button.getColor("text"));





                }
                // The spinner's rim uses the preloader color and its bar uses the background
                // color, both 10 wide.
                if (state == MultiStateLayout.STATE_LOADING) {

                    final ProgressWheel wheel = view.findViewById(R.id.progress);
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





        Intent collectionIntent = getIntent();
        // getExtras() is dereferenced directly, so the starting intent must carry extras.
        // collection_name only becomes the toolbar title.
        collection_id = collectionIntent.getExtras().getString("collection_id");
        String collection_name = collectionIntent.getExtras().getString("collection_name");


        fab = findViewById(R.id.fab);
        fab1 = findViewById(R.id.fab1);
        fab2 = findViewById(R.id.fab2);
        fab3 = findViewById(R.id.fab3);
        // The animations are used by animateFAB: open and close for fab1 to fab3; rotate_forward
        // and rotate_backward are loaded here too.
        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.animator.fab_open);
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.animator.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(getApplicationContext(), R.animator.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getApplicationContext(), R.animator.rotate_backward);
        fab.setOnClickListener(this);
        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);
        fab3.setOnClickListener(this);



        // Each button gets its own background color key, wrapped as a one-state tint by
        // getColorList.
        fab.setBackgroundTintList(getColorList(settings.getColor("openSettingsBackground")));
        fab1.setBackgroundTintList(getColorList(settings.getColor("filterBackground")));
        fab2.setBackgroundTintList(getColorList(settings.getColor("sortBackground")));
        fab3.setBackgroundTintList(getColorList(settings.getColor("gridBackground")));


        fab.setImageDrawable(getDrawableIcon("openSettingsIcon", "openSettings", 0));
        fab1.setImageDrawable(getDrawableIcon("filterIcon", "filter", 0));
        fab2.setImageDrawable(getDrawableIcon("sortIcon", "sort", 0));
        fab3.setImageDrawable(getDrawableIcon("gridIcon", "grid", 0));

        // Loading stays up until a fetch callback reaches updateAdapter or showEmpty.
        multiStateLayout.setState(MultiStateLayout.STATE_LOADING);
        // A currency change only redraws the loaded rows. A language change throws away the loaded
        // pages, shows loading and fetches again from the first page.
        observer = new Observed_observer() {
            @Override
            public void update(Boolean isCurrency, String CurrentCurrency, Boolean isLang, String currentLang) {
                if (isCurrency) {

                    adapter.notifyDataSetChanged();
                }
                if(isLang)
                {
                    viewModel.reset();
                    adapter.clear();
                    multiStateLayout.setState(MultiStateLayout.STATE_LOADING);
                    adapter.notifyDataSetChanged();
                    viewModel.fetchProducts((items) -> {
                        updateAdapter(items);
                    });
                }



            }
        };
        SettingsSingleton.getInstance().addObserver(observer);
        arrayOfProducts = new ArrayList<Product>();
        viewModel = new ProductListViewModel(this.getBaseContext());

        // Without a collection id the view model gets no collection filter and no open-collection
        // event is reported.
        if(collection_id != null) {
            viewModel.setCollection(collection_id);

            Map<String, String> obj = new HashMap<>();
            try {
                // The event's "cid" is the id CartMember decodes from the base64 collection_id,
                // trimmed. Any exception is printed, and the fetch below still runs.
                obj.put("cid", "" + CartMember.getInstance().getIDFromBase64(collection_id).trim());
                App.reportEventOpenCollection(MapToJsonConverter.convert(obj));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        utility = new Utility();
        // This listener only logs the collection it receives.
        utility.setmListener(new DataChanged() {
            @Override
            public void dataDidChanged(@Nullable String collection) {
                Log.d("CHANGE COLLECTION", "" + collection);
            }
        });


        // Passing arrayOfProducts means the adapter and this activity share one list.
        adapter = new ProductListAdapter(this, arrayOfProducts, App.getSettingsWithType(SchemaManager.SchemaType.kSchemaProductCell), App.getSettingsWithType(SchemaManager.SchemaType.kSchemaProductsController));

        productList = findViewById(R.id.productList);
        productList.setHasFixedSize(true);

        // Up to 20 off-screen item views are kept before they are rebound.
        productList.setItemViewCacheSize(20);
        productList.setDrawingCacheEnabled(true);
        productList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        productList.setBackgroundColor(settings.getColor("background"));

        // If reading the background color throws NullPointerException, the window falls back to
        // white.
        try {
            getWindow().getDecorView().setBackgroundColor(settings.getColor("background"));

        } catch (NullPointerException e)
        {
            getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        }

        // This sets the column count and fab3's icon from the adapter's current cell type.
        updateGridStyle();

        adapter.setClickListener(this);
        productList.setAdapter(adapter);

        // canScrollVertically(1) is false once the list can't move further down, which requests
        // the next page. The size check keeps this from fetching before the first page has loaded
        // or after it came back empty.
        productList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!productList.canScrollVertically(1) && arrayOfProducts.size() > 0) {
                    viewModel.fetchProducts((items) -> {
                        updateAdapter(items);
                    });
                }
            }
        });


        // Only this first fetch treats an empty result as "no products"; later fetches go straight
        // to updateAdapter.
        viewModel.fetchProducts(new ProductListViewModel.ItemsComplete() {
            @Override
            public void callback(List items) {
                if (items.size() > 0) {
                    updateAdapter(items);
                } else {
                    showEmpty();
                }
            }
        });

        // A tapped row opens the full product screen, passing that product's id.
        ItemClickSupport.addTo(productList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Product product = arrayOfProducts.get(position);
                Intent intent = new Intent(mContext,  FullProduct.class);
                intent.putExtra("product_id",  product.id);
                startActivity(intent);
            }
        });

        // Posted by the sort screen started in goToSort with the chosen key, or null to clear the
        // sort.
        NotificationCenter.defaultCenter().addFucntionForNotification(SORT_CHANGE_NOTIFICATION, new NotificationResult() {

            @Override
            public void result(@Nullable String variable) {
                sortKey = variable;
                Log.d("SORT DID CHANGE", "" + variable);

                if(variable != null) {
                    viewModel.setSort(variable);

                    // "r_sort" and "r_price" are fetched reversed, every other key is not. A null
                    // key clears the sort and the reverse flag.
                    if(variable.equals("r_sort")) {
                        viewModel.setReverse(true);
                    } else if (variable.equals("r_price")) {
                        viewModel.setReverse(true);
                    } else
                    {
                        viewModel.setReverse(false);
                    }
                } else {
                    viewModel.setSort(null);
                    viewModel.setReverse(false);
                }
                // Resetting the view model and clearing the shared list makes the refetched pages
                // replace the old order rather than append to it.
                viewModel.reset();
                arrayOfProducts.clear();
                adapter.notifyDataSetChanged();
                viewModel.fetchProducts(new ProductListViewModel.ItemsComplete() {
                    @Override
                    public void callback(List items) {
                        updateAdapter(items);
                    }
                });
            }
        });

        // A filter choice shows the chosen collection's products (null: all products) from the
        // first page.
        NotificationCenter.defaultCenter().addFucntionForNotification(COLLECTION_CHANGE_NOTIFICATION, variable -> {
            viewModel.reset();
            arrayOfProducts.clear();
            adapter.notifyDataSetChanged();
            viewModel.setCollection(variable);
            viewModel.fetchProducts(items -> updateAdapter(items));
        });

        toolbar = findViewById(R.id.toolbar);

        // This inflated menu is cleared below, before the toolbar becomes the support action bar;
        // onCreateOptionsMenu then supplies the visible items.
        toolbar.inflateMenu(R.menu.single_cart_menu);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    // action_settings is consumed without any action.
                    case R.id.action_settings:
                        break;

                    case R.id.item_cart:
                        Intent intent = new Intent(ProductCollection.this,
                                CartActivity.class);
                        startActivity(intent);
                        break;
                    default: return false;
                }
                return true;
            }
        });

        // The built-in title is blanked so only the custom toolbar_title view shows the collection
        // name.
        toolbar.setTitle("");
        toolbar.getMenu().clear();

        setSupportActionBar(toolbar);

        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);

        mTitle.setTextColor(settings_nav_bar.getColor("title"));

        mTitle.setText(collection_name );
        toolbar.setBackgroundDrawable(new ColorDrawable(settings_nav_bar.getColor("background")));


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The back arrow is replaced by an SVG icon from the nav-bar settings once it is ready.
        App.getSVGIcon(settings_nav_bar.getString("backIcon"), settings_nav_bar.getString("backColor"), new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                getSupportActionBar().setHomeAsUpIndicator(App.resize(drawable));
            }
        });
    }

    /**
     * Wrapped in runOnUiThread because it can be called from fetch callbacks.
     */
    private void showEmpty() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fabs.setVisibility(View.INVISIBLE);
                multiStateLayout.setState(MultiStateLayout.STATE_EMPTY);
            }
        });
    }

    /**
     * Closed to open: fab shows the close icon and color, fab1 to fab3 animate in and become
     * clickable. Open to closed reverses this and restores the default icon through
     * setFabDefaultIcon.
     */
    public void animateFAB() {
        if (isFabOpen) {
            fab1.startAnimation(fab_close);
            fab2.startAnimation(fab_close);
            fab3.startAnimation(fab_close);

            fab1.setClickable(false);
            fab2.setClickable(false);
            fab3.setClickable(false);
            isFabOpen = false;
            setFabDefaultIcon();

            Log.d("FabMenu", "close");

        } else {
            fab.setImageDrawable(getDrawableIcon("closeSettingsIcon", "closeSettings", 0));
            fab.setBackgroundTintList(ColorStateList.valueOf(settings.getColor("closeSettingsBackground")));

            fab1.startAnimation(fab_open);
            fab2.startAnimation(fab_open);
            fab3.startAnimation(fab_open);

            fab1.setClickable(true);
            fab2.setClickable(true);
            fab3.setClickable(true);

            isFabOpen = true;
            Log.d("FabMenu", "open");
        }
    }

    /**
     * LIST gives 1 column and fab3 shows the list icon and color; any other cell type gives 2
     * columns and the grid icon. fab3 thus shows the current layout.
     */
    private void updateGridStyle() {
        int numberOfColumns;
        switch (adapter.getCell_type()) {
            case LIST:
                numberOfColumns = 1;
                fab3.setImageDrawable(getDrawableIcon("listIcon", "list", 0));
                fab3.setBackgroundTintList(ColorStateList.valueOf(settings.getColor("listBackground")));
                break;
            default:
                numberOfColumns = 2;
                fab3.setImageDrawable(getDrawableIcon("gridIcon", "grid", 0));
                fab3.setBackgroundTintList(ColorStateList.valueOf(settings.getColor("gridBackground")));

        }

        productList.setLayoutManager(new GridLayoutManager(this, numberOfColumns));
        // Setting the adapter again makes the rows bind again with the new cell type.
        productList.setAdapter(adapter);
    }


    /**
     * The home arrow goes back; the cart item opens the cart. Other ids return false so default
     * handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.item_cart:
                Intent intent = new Intent(this, CartActivity.class);
                startActivity(intent);
                return true;
        }

        return false;
    }

    /**
     * Logs, runs the default back handling, then calls finish explicitly.
     */
    @Override
    public void onBackPressed() {
        Log.d(("BACK"),"BACK PRESSED");
        super.onBackPressed();
        super.finish();
    }


    /**
     * The empty view appears only when nothing is loaded yet and the page is empty. For example,
     * with 10 items loaded a page of 0 adds nothing and leaves the content view up.
     */
    public void updateAdapter(List items) {
        if(adapter.getItemCount() == 0 && items.size() == 0)
        {
            showEmpty();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Null entries are skipped. The state turns to content only after at least one
                    // non-null product is added, so a page of only nulls changes nothing.
                    for (Object product : items) {
                        if (product != null) {
                            arrayOfProducts.add((Product) product);
                            adapter.notifyDataSetChanged();
                            multiStateLayout.setState(MultiStateLayout.STATE_CONTENT);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    /**
     * The same bottom-of-list paging check as the RecyclerView scroll listener in onCreate, for
     * the AbsListView callback.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!productList.canScrollVertically(1) && arrayOfProducts.size() > 0) {
            viewModel.fetchProducts((items) -> {
                updateAdapter(items);
            });
        }
    }

    /**
     * Opens the full product screen for the product at the tapped position, as the RecyclerView
     * click support in onCreate does.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Product product = arrayOfProducts.get(position);
        Intent intent = new Intent(this,  FullProduct.class);
        intent.putExtra("product_id",  product.id);
        startActivity(intent);
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * The filter screen gets COLLECTION_CHANGE_NOTIFICATION as the name to post its choice under.
     */
    private void goToFilter() {
        Intent intent = new Intent(this, filter_products.class);
        intent.putExtra("notification", COLLECTION_CHANGE_NOTIFICATION);
        startActivity(intent);
    }

    /**
     * The same sort notification name goes in both the "notification" and "collection" extras.
     * sortKey is normalized from null to "" first, so "currentSort" is always a string.
     */
    private void goToSort() {
        Intent intent = new Intent(this, sort_products.class);
        intent.putExtra("notification", SORT_CHANGE_NOTIFICATION);
        intent.putExtra("collection", SORT_CHANGE_NOTIFICATION);
        if(sortKey == null) sortKey = "";
        intent.putExtra("currentSort", sortKey);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // fab toggles the menu, fab1 and fab2 open the filter and sort screens, and fab3 swaps the
        // cell type, then updateGridStyle applies the new column count and icon.
        switch(v.getId()) {
            case R.id.fab:
                animateFAB();
                break;
            case R.id.fab1:
                goToFilter();
                Log.d("FabMenu", "Fab 1");
                break;
            case R.id.fab2:
                goToSort();
                Log.d("FabMenu", "Fab 2");
                break;
            case R.id.fab3:

                if (adapter.getCell_type().equals(ProductListAdapter.Product_Item_View.GRID)) {
                    adapter.setCell_type(ProductListAdapter.Product_Item_View.LIST);
                    updateGridStyle();
                } else {
                    adapter.setCell_type(ProductListAdapter.Product_Item_View.GRID);
                    updateGridStyle();
                }
                break;
            default:break;
        }
    }

    /**
     * The cart badge shows CartMember's total quantity once, when the menu is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.single_cart_menu, menu);

        final MenuItem cartItem = menu.findItem(R.id.item_cart);

        menu.findItem(R.id.action_item_cart);

        // The cart item's action view is a BadgeView; tapping it opens the cart the same way the
        // menu item does.
        cartView = (BadgeView) cartItem.getActionView();
        final ImageView imageView  = cartView.findViewById(R.id.menuImage);

        // The image gets a transparent background and is raised above the badge's other views.
        imageView.setBackgroundColor(Color.TRANSPARENT);

        imageView.bringToFront();
        cartView.setCount(CartMember.getInstance().totalQuantity());
        cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ProductCollection.this,
                        CartActivity.class);
                startActivity(intent);

            }
        });
        // The SVG cart icon is applied to both the menu item and the badge's image view.
        App.getSVGIcon(settings_nav_bar.getString("cartIcon"), settings_nav_bar.getString("cartColor"), new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                cartItem.setIcon(drawable);
                imageView.setImageDrawable(drawable);
            }
        });


        return true;
    }
}
