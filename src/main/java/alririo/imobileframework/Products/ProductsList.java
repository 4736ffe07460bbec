/*
 * Shows a paged product list in a retained fragment, moving a MultiStateLayout between loading,
 * empty, network-error and content views as fetches finish and connectivity changes. Each page
 * from ProductListViewModel.fetchProducts goes to updateAdapter, which appends it to the adapter
 * on the UI thread and stops paging once fewer than 20 rows are held. A main floating button
 * reveals filter, sort and grid/list buttons. The filter and sort screens answer through
 * NotificationCenter notifications that reset the view model and refetch from an empty list. A
 * SettingsSingleton observer, added in onViewCreated and removed in onDestroyView, reacts to
 * currency and language changes.
 */
package alririo.imobileframework.Products;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.refactor.multistatelayout.MultiStateLayout;
import cn.refactor.multistatelayout.OnStateViewCreatedListener;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.nguyenhoanglam.progresslayout.ProgressLayout;
import com.nguyenhoanglam.progresslayout.ProgressWheel;
import com.dorrabex.easyheaderfooteradapter.EasyHeaderFooterAdapter;

import alririo.imobileframework.App;
import alririo.imobileframework.Collections.LoadMoreFooterView;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.CustomInters.NotificationCenter;
import alririo.imobileframework.CustomInters.NotificationResult;
import alririo.imobileframework.Landing.ItemClickSupport;
import alririo.imobileframework.LocalesMember;
import alririo.imobileframework.NetworkStateReceiver;
import alririo.imobileframework.Observed_observer;
import alririo.imobileframework.R;
import alririo.imobileframework.SettingsSingleton;
import alririo.imobileframework.fullProduct.FullProduct;

import java.util.ArrayList;
import java.util.List;

public class ProductsList extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ProductListAdapter.ItemClickListener, NetworkStateReceiver.NetworkStateReceiverListener, View.OnClickListener {

    /**
     * Built in onViewCreated from arrayOfProducts and the cell and controller settings. The list
     * shows it only through easyHeaderFooterAdapter, never directly.
     */
    private ProductListAdapter adapter;
    /**
     * Passed to the adapter at creation. Row clicks read products from it by position, and the
     * sort and collection handlers clear it before refetching.
     */
    private ArrayList<Product> arrayOfProducts;
    /**
     * Holds paging state (reset, canLoad, hasNextPage), the sort key, the reverse flag and the
     * collection. Every fetch in this class goes through it.
     */
    private ProductListViewModel viewModel;
    private IRecyclerView productList;
    /**
     * Kept in a field so onDestroyView can remove the same instance that onViewCreated added to
     * SettingsSingleton.
     */
    private Observed_observer observer;
    /**
     * Style settings of the products controller schema, loaded in onCreate. Colors and icon names
     * in this class are looked up here by string key, except in the network-error view, which
     * shadows this field.
     */
    private ElementSettings settings;
    /**
     * Footer row shown below the products. Its status moves between LOADING, THE_END and GONE as
     * paging goes on.
     */
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * Wraps adapter to append the footer row. updateGridStyle sets this wrapper, not adapter
     * itself, on productList.
     */
    private EasyHeaderFooterAdapter easyHeaderFooterAdapter;
    /**
     * Created in onViewCreated with a listener that only logs the collection passed to
     * changeCollection.
     */
    public Utility utility;
    /**
     * Registered in onCreate and unregistered in onDestroy, both on the application context. It
     * calls networkAvailable and networkUnavailable as connectivity changes.
     */
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Switches among the loading, empty, network-error and content views. The network callbacks
     * read its current state to decide what to show.
     */
    MultiStateLayout multiStateLayout;
    ProgressLayout progressLayout;
    Boolean data = false;

    //FAB's
    private FloatingActionButton fab,fab1,fab2,fab3;

    //Boolean for FABs
    private Boolean isFabOpen = false;

    //Animation
    private Animation fab_open, fab_close,fab_close_without_animation,rotate_forward, rotate_backward;

    //SORT KEY
    private @Nullable String sortKey = "";

    /**
     * Holds the floating buttons. It is hidden while the network-error view shows and shown again
     * when the network returns.
     */
    RelativeLayout fabs;

    /**
     * A loading view is left alone so the running fetch can replace it. Otherwise the empty view
     * is chosen when the adapter has no rows and the content view when it has some, and the
     * buttons are shown in both cases. A RuntimeException, such as one from views not yet set, is
     * printed and ignored.
     */
    @Override
    public void networkAvailable() {
        try{
            if(multiStateLayout.getState() == MultiStateLayout.STATE_LOADING){

            }else{
                if(adapter.getItemCount() == 0){
                    multiStateLayout.setState(MultiStateLayout.STATE_EMPTY);
                    fabs.setVisibility(View.VISIBLE);
                }else{
                    multiStateLayout.setState(MultiStateLayout.STATE_CONTENT);
                    fabs.setVisibility(View.VISIBLE);
                }
            }
        }catch (RuntimeException ex){
            ex.printStackTrace();
        }

    }

    /**
     * Hides the buttons and shows the network-error view, whatever state was showing before.
     */
    @Override
    public void networkUnavailable() {
        // Catches the NullPointerException that occurs while fabs or multiStateLayout are still
        // unset, as networkAvailable does.
        try{
            fabs.setVisibility(View.INVISIBLE);
            multiStateLayout.setState(MultiStateLayout.STATE_NETWORK_ERROR);
        }catch (RuntimeException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Restores the main button to its closed look: the openSettings icon and background. Both ways
     * of closing the menu call this.
     */
    private void setFabDefaultIcon(){
        fab.setImageDrawable(getDrawableIcon("openSettingsIcon", "openSettings",0));
        fab.setBackgroundTintList(ColorStateList.valueOf(settings.getColor("openSettingsBackground")));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment survives configuration changes, so onCreate and onDestroy run once each.
        // This keeps the receiver registration here paired with the unregistration in onDestroy;
        // both use the application context, as the activity is replaced on each such change.
        setRetainInstance(true);
        // Loaded before any view exists so that onViewCreated and the network callbacks can read
        // colors from it.
        settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaProductsController);
        networkStateReceiver = new NetworkStateReceiver();
        // The listener is added before registering because the platform can deliver the current
        // connectivity broadcast right after registration. That can happen before onViewCreated
        // has set the views, which the try blocks in the network callbacks cover.
        networkStateReceiver.addListener(this);
        this.getActivity().getApplicationContext().registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_products_list, container, false);
    }

    /**
     * Undoes the registration made in onCreate. The listener is removed first so no callback
     * reaches the fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        networkStateReceiver.removeListener(this);
        this.getActivity().getApplicationContext().unregisterReceiver(networkStateReceiver);
    }

    /**
     * Removing the observer here lets the next onViewCreated on this retained fragment add a fresh
     * one. Without this, updates would also go to views that no longer exist.
     */
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        SettingsSingleton.getInstance().removeObserver(observer);
        Log.d("VIEW PRODUCT","DESCTROY");
    }

    /**
     * When the fragment becomes visible, its rows are redrawn so that any change made while it was
     * hidden shows. adapter is still null before onViewCreated, hence the check.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if(visible) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            Log.d("FRAGMENT PRODUCT","DISMISS");
        }
    }

    // Get Color List For Tint color
    private ColorStateList getColorList(final int color){
        // Maps only the enabled state to the given color.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled} // enabled
        };

        int[] colors = new int[]{
                color
        };

        return new ColorStateList(states,colors);
    }

    /**
     * Looks up the icon name under key and its color under color in settings, then has
     * App.getSVGIcon build the drawable. A size of 0 keeps the drawable as given, and any other
     * size goes through App.resize. The one-element array lets the anonymous callback store the
     * drawable. The method returns whatever the array holds when getSVGIcon returns.
     */
    private Drawable getDrawableIcon(final String key, final String color, final int size){

        final Drawable[] drawableFinal = new Drawable[1];

        App.getSVGIcon(settings.getString(key), settings.getString(color), new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable dravable) {

                if(size == 0){
                    drawableFinal[0] = dravable;
                }else{
                    drawableFinal[0] = App.resize(dravable, size);
                }

            }
        });

        return drawableFinal[0];
    }

    //VIEW DID LOAD
    @Override
    @SuppressLint("ResourceType")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // All setup that needs the inflated view runs here rather than in onCreate.
        fabs = view.findViewById(R.id.fabs);

        multiStateLayout = view.findViewById(R.id.multi_state_layout);

        // MultiStateLayout calls this as it creates the view for a state, so each state view is
        // styled here.
        multiStateLayout.setOnStateViewCreatedListener(new OnStateViewCreatedListener() {
            @Override
            public void onViewCreated(View view, int state) {
                if (state == MultiStateLayout.STATE_EMPTY){
                    final RelativeLayout mainView = view.findViewById(R.id.emptyView);
                    final ImageView image = view.findViewById(R.id.emptyImage);
                    final TextView textView = view.findViewById(R.id.emptyText);
                    textView.setText(LocalesMember.getInstance().getLocaleString("We couldn't find any results"));
                    textView.setTextColor(settings.getColor("emptyText"));
                    mainView.setBackgroundColor(settings.getColor("background"));

                    App.getMulticolorSVGIcon(settings.getJSONObject("emptyIcon"), image,new App.onSVGReady() {
                        @Override
                        public void onDrawableReady(Drawable dravable) {
                            image.setImageDrawable(dravable);
                        }
                    });
                }

                if (state == MultiStateLayout.STATE_NETWORK_ERROR){

                    // These locals shadow the settings field, so inside this block colors come
                    // from the no-internet schemas.
                    final ElementSettings settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaNoInternetController);
                    final ElementSettings settings_button = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaNoInternetButton);

                    final RelativeLayout mainView = view.findViewById(R.id.emptyView);
                    final ImageView image = view.findViewById(R.id.emptyImage);
                    final TextView textView = view.findViewById(R.id.emptyText);
                    final TextView subText = view.findViewById(R.id.emptySubText);
                    final Button retry = view.findViewById(R.id.networkRetry);


                    textView.setText(LocalesMember.getInstance().getLocaleString("No internet found."));
                    textView.setTextColor(settings.getColor("title"));

                    subText.setText(LocalesMember.getInstance().getLocaleString("Check your connection or try again"));
                    subText.setTextColor(settings.getColor("text"));

                    mainView.setBackgroundColor(settings.getColor("background"));

                    App.getMulticolorSVGIcon(settings.getJSONObject("emptyIcon"), image,new App.onSVGReady() {
                        @Override
                        public void onDrawableReady(Drawable dravable) {
                            image.setImageDrawable(dravable);
                        }
                    });

                    GradientDrawable retryBackground = new GradientDrawable();
                    retryBackground.setColor(settings_button.getColor("background")); // Changes this drawbale to use a single color instead of a gradient
                    retryBackground.setStroke(1, settings_button.getColor("border"));
                    // The stroke width and corner radius are in pixels.
                    retryBackground.setCornerRadius(2);

                    retry.setBackgroundDrawable(retryBackground);
                    retry.setTextColor(settings_button.getColor("text"));

                }

                if (state == MultiStateLayout.STATE_LOADING){
                    ProgressWheel wheel = view.findViewById(R.id.progress);
                    wheel.setLinearProgress(false);
                    wheel.setRimColor(settings.getColor("preloader"));
                    wheel.setBarColor(settings.getColor("background"));
                    wheel.setBarWidth(10);
                    wheel.setRimWidth(10);
                    wheel.spin();
                    wheel.requestLayout();

                    final RelativeLayout mainView = view.findViewById(R.id.loadingView);
                    mainView.setBackgroundColor(settings.getColor("background"));
                }
            }
        });

        //FAB's
        fab = getView().findViewById(R.id.fab);
        fab1 = getView().findViewById(R.id.fab1);
        fab2 = getView().findViewById(R.id.fab2);
        fab3 = getView().findViewById(R.id.fab3);

        //Animation
        fab_open = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.animator.fab_open);
        fab_close = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.animator.fab_close);
        fab_close_without_animation = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.animator.fab_close_without_animation);
        rotate_forward = AnimationUtils.loadAnimation(getContext().getApplicationContext(),R.animator.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getContext().getApplicationContext(),R.animator.rotate_backward);

        //ON CLICK LISTENER
        fab.setOnClickListener(this);
        // All four buttons go to onClick, which tells them apart by view id.
        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);
        fab3.setOnClickListener(this);

        //Set FAB's background tint color
        fab.setBackgroundTintList(getColorList(settings.getColor("openSettingsBackground")));
        fab1.setBackgroundTintList(getColorList(settings.getColor("filterBackground")));
        fab2.setBackgroundTintList(getColorList(settings.getColor("sortBackground")));
        fab3.setBackgroundTintList(getColorList(settings.getColor("gridBackground")));

        //Set default icons
        fab.setImageDrawable(getDrawableIcon("openSettingsIcon", "openSettings",0));
        fab1.setImageDrawable(getDrawableIcon("filterIcon", "filter",0));
        fab2.setImageDrawable(getDrawableIcon("sortIcon", "sort",0));
        fab3.setImageDrawable(getDrawableIcon("gridIcon", "grid",0));

        // The loading view stays until updateAdapter or showEmpty replaces it. networkAvailable
        // also leaves it in place.
        multiStateLayout.setState(MultiStateLayout.STATE_LOADING);

      // isCurrency and isLang are checked separately, so one update can trigger both a redraw and
      // a full reload. A currency change only redraws the rows that are already loaded.
      observer = new Observed_observer() {
            @Override
            public void update(Boolean isCurrency, String CurrentCurrency, Boolean isLang, String currentLang) {
                if(isCurrency){
                    adapter.notifyDataSetChanged();
                }

                if(isLang){
                    // Language changed: reload the products from scratch
                    viewModel.reset();
                    adapter.clear();
                    multiStateLayout.setState(MultiStateLayout.STATE_LOADING);
                    adapter.notifyDataSetChanged();
                    viewModel.fetchProducts(items -> {
                        updateAdapter(items);
                    });
                }
            }
        };

        // Add Observer
        SettingsSingleton.getInstance().addObserver(observer);

        // Passed to the adapter below. The row click handler and the sort and collection handlers
        // also use it.
        arrayOfProducts = new ArrayList<>();
        viewModel = new ProductListViewModel(getActivity().getBaseContext());

        //Initialize the listener
        utility = new Utility();
        utility.setmListener(new DataChanged() {
            @Override
            public void dataDidChanged(@Nullable String collection) {
                Log.d("CHANGE COLLECTION", "" + collection);
            }
        });

        // The cell settings style each row. The controller settings use the same schema as the
        // settings field.
        adapter = new ProductListAdapter(
                getActivity().getBaseContext(),
                arrayOfProducts,
                App.getSettingsWithType(SchemaManager.SchemaType.kSchemaProductCell),
                App.getSettingsWithType(SchemaManager.SchemaType.kSchemaProductsController));

        productList = getView().findViewById(R.id.productList);
        productList.setHasFixedSize(true);
        // Keeps up to 20 off-screen row views ready for reuse.
        productList.setItemViewCacheSize(20);
        productList.setDrawingCacheEnabled(true);
        productList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        productList.setBackgroundColor(settings.getColor("background"));
        getView().setBackgroundColor(settings.getColor("background"));



        // configure the footer: EasyHeaderFooterAdapter;
        easyHeaderFooterAdapter = new EasyHeaderFooterAdapter(adapter);

        // The same footer view goes to productList, which drives its load-more status, and to the
        // wrapping adapter, which places it after the rows.
        loadMoreFooterView = new LoadMoreFooterView(this.getContext());
        loadMoreFooterView.stylishView(settings.getColor("preloader"), settings.getColor("background"));
        productList.setLoadMoreFooterView(loadMoreFooterView);
        easyHeaderFooterAdapter.setFooter(loadMoreFooterView);

        // The footer's layout params are replaced with full width by 48 dp, converted to pixels by
        // App.dpToPx.
        easyHeaderFooterAdapter.getFooter().getLayoutParams();
        easyHeaderFooterAdapter.getFooter().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, App.dpToPx(48, getResources())));
        easyHeaderFooterAdapter.getFooter().setBackgroundColor(settings.getColor("background"));

        // Runs when the list reaches its footer. When canLoad is false and hasNextPage is also
        // false, the footer is removed and this listener cleared, so no further page is requested.
        // When canLoad is false but hasNextPage is true, nothing changes and a later scroll can
        // try again.
        productList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(viewModel.canLoad()){
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                    viewModel.fetchProducts(items -> {
                        updateAdapter(items);
                    });
                }else{
                    if (viewModel.hasNextPage == false){
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                        easyHeaderFooterAdapter.setFooter(null);
                        productList.setOnLoadMoreListener(null);
                    }
                }

                Log.d("LOAD MORE", "OK");
            }
        });

        // updateGridStyle sets the wrapped adapter, so the footer row stays after a grid/list switch.
        updateGridStyle();
        adapter.setClickListener(this);

        productList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false at the bottom edge. The size check keeps an
                // empty list from fetching from here.
                if(!productList.canScrollVertically(1) && arrayOfProducts.size() > 0){
                    viewModel.fetchProducts(items -> {
                        updateAdapter(items);
                    });
                }
            }
        });

        // get products
        viewModel.fetchProducts(new ProductListViewModel.ItemsComplete() {
            @Override
            public void callback(List items) {
                // An empty first page shows the empty view at once. updateAdapter would do the
                // same while the adapter is still empty.
                if(items.size() > 0){
                    updateAdapter(items);
                }else{
                    showEmpty();
                }
            }
        });

        // ItemClickSupport supplies row clicks for the RecyclerView. Each click opens FullProduct
        // with the product's id under product_id.
        ItemClickSupport.addTo(productList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The position indexes arrayOfProducts, so that list must stay in the same
                // order as the rows. The footer row comes after the last product.
                if (position >= arrayOfProducts.size()) return;
                Product product = arrayOfProducts.get(position);
                Intent intent = new Intent(getContext(), FullProduct.class);
                intent.putExtra("product_id",product.id);
                startActivity(intent);
            }
        });

        // A sort screen posts this with its chosen key. The key "r_sort" (new to old) turns on
        // reverse order and null clears sorting. Then paging restarts from an empty list.
        NotificationCenter.defaultCenter().addFucntionForNotification(SORT_CHANGE_NOTIFICATION, new NotificationResult() {
            @Override
            public void result(@Nullable String variable) {
                // Stored so that goToSort can send the current choice back to the sort screen.
                sortKey = variable;
                if(variable != null){
                    viewModel.setSort(variable);
                    if(variable.equals("r_sort")) {
                        viewModel.setReverse(true);
                    }else{
                        viewModel.setReverse(false);
                    }
                }else{
                    viewModel.setSort(null);
                    viewModel.setReverse(false);
                }
                // Closing the menu first leaves the buttons in their default look while the list
                // reloads.
                closeFABwithoutAnimation();
                // Reset, clear and notify all run before the fetch, so the newly sorted page is
                // not appended to rows in the old order.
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

        // goToFilter gives the filter screen this notification name. The screen posts the chosen
        // collection back, and the list restarts on that collection.
        NotificationCenter.defaultCenter().addFucntionForNotification(COLLECTION_CHANGE_NOTIFICATION, new NotificationResult() {
            @Override
            public void result(@Nullable String variable) {
                viewModel.reset();
                arrayOfProducts.clear();
                adapter.notifyDataSetChanged();
                // The collection is set after reset and before the fetch, so the first page comes
                // from the new collection.
                viewModel.setCollection(variable);
                    viewModel.fetchProducts(new ProductListViewModel.ItemsComplete() {
                        @Override
                        public void callback(List items) {
                            updateAdapter(items);
                        }
                    });
                closeFABwithoutAnimation();
                Log.d("COLLECTION", "NOTIFICATION"+variable);
            }
        });

    }

    /**
     * runOnUiThread runs the change at once when already on the UI thread and posts it otherwise,
     * so fetch callbacks can call this from any thread.
     */
    private void showEmpty(){

        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                multiStateLayout.setState(MultiStateLayout.STATE_EMPTY);
            }
        });

    }

    /**
     * Collapses the menu using the no-animation close resource, for use when a sort or collection
     * change comes back from another screen. It makes the three extra buttons unclickable and
     * clears isFabOpen, so the next tap on the main button opens the menu.
     */
    public void closeFABwithoutAnimation(){
        fab1.startAnimation(fab_close_without_animation);
        fab2.startAnimation(fab_close_without_animation);
        fab3.startAnimation(fab_close_without_animation);
        fab1.setClickable(false);
        fab2.setClickable(false);
        fab3.setClickable(false);
        isFabOpen = false;
        setFabDefaultIcon();
    }

    //Default animation.
    public void animateFAB(){

        // When the menu is open, this plays the close animation, disables the three buttons and
        // restores the main button. When it is closed, this gives the main button its close icon
        // and color and plays the open animation.
        if(isFabOpen){

            fab.setBackgroundTintList(ColorStateList.valueOf(settings.getColor("openSettingsBackground")));
            fab1.startAnimation(fab_close);
            fab2.startAnimation(fab_close);
            fab3.startAnimation(fab_close);
            fab1.setClickable(false);
            fab2.setClickable(false);
            fab3.setClickable(false);
            isFabOpen = false;
            setFabDefaultIcon();
            Log.d("Sam","close");

        } else {

            fab.setBackgroundTintList(ColorStateList.valueOf(settings.getColor("closeSettingsBackground")));
            fab.setImageDrawable(getDrawableIcon("closeSettingsIcon", "closeSettings",0));

            fab1.startAnimation(fab_open);
            fab2.startAnimation(fab_open);
            fab3.startAnimation(fab_open);
            fab1.setClickable(true);
            fab2.setClickable(true);
            fab3.setClickable(true);
            isFabOpen = true;
            Log.d("Sam","open");

        }


    }

    /**
     * Empty. The RecyclerView's scrolling is handled by the listener set in onViewCreated.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Chooses the column count from the adapter's cell type. LIST gives 1 column and puts the list
     * icon on the third button. Any other type gives 2 columns and the grid icon. Each call makes
     * a new GridLayoutManager.
     */
    private void updateGridStyle(){
        int numberOfColumns;

        switch (adapter.getCell_type()){
            case LIST:
                numberOfColumns = 1;
                fab3.setImageDrawable(getDrawableIcon("listIcon", "list",0));
                fab3.setBackgroundTintList(ColorStateList.valueOf(settings.getColor("listBackground")));
                break;
            default:
                fab3.setImageDrawable(getDrawableIcon("gridIcon", "grid",0));
                fab3.setBackgroundTintList(ColorStateList.valueOf(settings.getColor("gridBackground")));
                numberOfColumns = 2;
                break;

        }

        productList.setLayoutManager(new GridLayoutManager(getContext(), numberOfColumns));
        productList.setAdapter(easyHeaderFooterAdapter);

    }

    /**
     * With an empty adapter and an empty page, this shows the empty view. Otherwise it appends
     * each non-null item on the UI thread. If fewer than 20 rows are then held, paging ends:
     * hasNextPage goes false, load-more is disabled and the footer shows THE_END. For example, a
     * first page of 12 products leaves 12 rows, so paging stops, while a first page of 20 leaves
     * it on.
     */
    public void updateAdapter(List items){

        if(adapter.getItemCount() == 0 && items.size() == 0){
            showEmpty();
        }else{
            try {
                this.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        for (Object item : items) {
                            if (item != null){
                                adapter.add((Product) item);
                                // Set for each added item, so a page of only nulls leaves the
                                // current state, such as loading, as it was.
                                multiStateLayout.setState(MultiStateLayout.STATE_CONTENT);
                            }
                        }

                        // The check is on the total row count, not on this page's size. A later
                        // page never triggers it while 20 or more rows remain.
                        if(adapter.getItemCount() < 20){
                            viewModel.hasNextPage = false;
                            productList.setLoadMoreEnabled(false);
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                        }
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position must be below arrayOfProducts.size(), or get throws.
        Product product = arrayOfProducts.get(position);
        Intent intent = new Intent(getContext(), FullProduct.class);
        intent.putExtra("product_id",product.id);
        startActivity(intent);
    }

    /**
     * Row clicks are handled by ItemClickSupport in onViewCreated instead.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    //Notification names
    private String COLLECTION_CHANGE_NOTIFICATION = "collectionDidChange";
    /**
     * These names are passed to the filter and sort screens so they post back to the handlers
     * registered in onViewCreated.
     */
    private String SORT_CHANGE_NOTIFICATION = "sortDidChange";

    /**
     * Passes the notification name and the current collection id, so the filter screen can show
     * the current choice and post the new one back.
     */
    private void goToFilter(){
        Intent i = new Intent(getContext(), filter_products.class);
        i.putExtra("notification",COLLECTION_CHANGE_NOTIFICATION);
        i.putExtra("currentCollection",viewModel.getCollectionID());
        startActivity(i);
    }

    /**
     * A null sortKey, which a cleared sort leaves behind, is sent as an empty string, so the
     * currentSort extra is always a String. The collection extra is always empty.
     */
    private void goToSort(){
        Intent i = new Intent(getContext(), sort_products.class);
        i.putExtra("notification", SORT_CHANGE_NOTIFICATION);
        i.putExtra("collection", "");
        if(sortKey == null){
            sortKey = "";
        }
        i.putExtra("currentSort", sortKey);


        startActivity(i);
    }

    @Override
    public void onClick(View v) {

        // fab toggles the menu, fab1 opens filtering, fab2 opens sorting, and fab3 flips between
        // GRID and LIST before updateGridStyle rebuilds the layout.
        switch (v.getId()) {
            case R.id.fab:
                animateFAB();
                 break;
            case R.id.fab1:
                goToFilter();
                Log.d("Sam", "Fab 1");
                break;
            case R.id.fab2:
                goToSort();
                Log.d("Sam", "Fab 2");
                break;
            case R.id.fab3:
                // Any cell type other than GRID, LIST included, switches to GRID.
                if (adapter.getCell_type().equals(ProductListAdapter.Product_Item_View.GRID)){
                    adapter.setCell_type(ProductListAdapter.Product_Item_View.LIST);
                    updateGridStyle();
                }else{
                    adapter.setCell_type(ProductListAdapter.Product_Item_View.GRID);
                    updateGridStyle();
                }

                break;
            default:
                break;
        }
    }
}
