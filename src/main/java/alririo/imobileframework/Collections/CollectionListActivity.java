/*
 * Shows the store's collections in a fragment as a paged RecyclerView grid or list, colored from
 * the collection controller schema. onCreateView reads the cell layout and the auto or manual
 * ordering from cached settings. onViewCreated then styles the state views and wraps the adapter
 * with an optional landing-slider header and a load-more footer. It starts the first fetch through
 * CollectionListViewModel, whose callbacks append each page via updateAdapter on the UI thread. A
 * language change clears the list and fetches from the start again, and a tapped collection opens
 * ProductCollection with its id and title.
 */
package alririo.imobileframework.Collections;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.nguyenhoanglam.progresslayout.ProgressWheel;
import com.dorrabex.easyheaderfooteradapter.EasyHeaderFooterAdapter;

import alririo.imobileframework.App;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.Landing.LandingMember;
import alririo.imobileframework.LocalesMember;
import alririo.imobileframework.Observed_observer;
import alririo.imobileframework.R;
import alririo.imobileframework.SettingsSingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionListActivity extends Fragment implements AdapterView.OnItemClickListener {
  private CollectionListAdapter adapter;
  private IRecyclerView collectionList;
  /**
   * Backing list handed to the adapter, which adds to and clears this same instance, so it mirrors
   * what the adapter shows.
   */
  ArrayList<Collection> arrayOfCollections;
  /**
   * Cell layout picked in onCreateView; onViewCreated derives the column count from it and hands
   * it to the adapter.
   */
  public CollectionListAdapter.CollectionLayout cellType;
  private CollectionListViewModel viewModel;
  private ElementSettings settings;
  private LoadMoreFooterView loadMoreFooterView;
  @Nullable private Observed_observer observer;
  /**
   * After the first updateAdapter call this refers to the adapter's own list rather than this
   * initial empty one.
   */
  ArrayList<Collection> manualArray = new ArrayList<>();
  /**
   * String entries of the collection settings' items array, passed to the view model through
   * setItems.
   */
  private ArrayList<String> manualCollections = new ArrayList<>();
  /**
   * Starts as automatic order; onCreateView switches it to manual when the settings' mode is
   * anything other than "auto".
   */
  private CollectionOrderType orderType = CollectionOrderType.kAutoOrder;
  enum CollectionOrderType {
    kAutoOrder,
    kManualOrder,
  }

  private int preLast;
  /**
   * Two columns by default; onViewCreated lowers it to one for single and table cells before the
   * layout manager is built from it.
   */
  private int columnsCount = 2;

  /**
   * Holds the loading, empty, network-error and content views; the state views are styled by the
   * listener set in onViewCreated.
   */
  MultiStateLayout multiStateLayout;

  /**
   * Maps the cached layout type string: "list" gives the imageless table cell, "grid" gives
   * kCollectionProduct, and any other value falls back to the staggered cell. This mapping never
   * returns kCollectionSingle.
   */
  private CollectionListAdapter.CollectionLayout getTypeFromString(String input) {
    CollectionListAdapter.CollectionLayout ttype;

    switch (input) {
      case "list": {
        ttype = CollectionListAdapter.CollectionLayout.kCollectionWihoutImage;

        break;
      }
      case "grid": {
        ttype = CollectionListAdapter.CollectionLayout.kCollectionProduct;

        break;
      }
      default:
        ttype = CollectionListAdapter.CollectionLayout.kCollectionStag;

        break;
    }

    return ttype;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Collection controller colors, used for the list background, the preloader and the empty and
    // loading states.
    this.settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCollectionController);
    // Staggered cells unless the cached layouts below say otherwise.
    this.cellType = CollectionListAdapter.CollectionLayout.kCollectionStag;
    View rootView = inflater.inflate(R.layout.activity_collection_list, container, false);
    JSONObject layouts = App.getCache().getAsJSONObject("layouts");
    if (layouts != null) {

      try {
        // The type is only applied once the layouts are marked configured. A missing key or a
        // wrong type throws JSONException, which is logged and leaves the staggered default.
        if (layouts.getBoolean("configured")) {
          this.cellType = getTypeFromString(
            layouts.getJSONObject("collections").getString("type"));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    JSONObject collectionSettings = App.getCollectionSettings();
    if (collectionSettings != null) {
      try {
        // Exact, case-sensitive match: only "auto" keeps automatic order, so "Auto" and "manual"
        // both select manual order.
        if (collectionSettings.getString("mode").equals("auto")) {
          orderType = CollectionOrderType.kAutoOrder;
        } else {
          orderType = CollectionOrderType.kManualOrder;
        }

        // If items is missing, the exception fires before the clear and the earlier manual list is
        // kept. Otherwise the list is rebuilt and non-string entries are skipped, so ["a", 5, "b"]
        // keeps a and b.
        JSONArray items = collectionSettings.getJSONArray("items");
        this.manualCollections.clear();
        for (int i = 0; i < items.length(); i++) {
          Object object = items.get(i);
          if (object instanceof String) {
            this.manualCollections.add((String) object);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return rootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // onCreateView has already run, so cellType reflects the cached settings; full-width cell
    // types get a single column.
    if (this.cellType == CollectionListAdapter.CollectionLayout.kCollectionSingle
      || this.cellType == CollectionListAdapter.CollectionLayout.kCollectionWihoutImage) {
      this.columnsCount = 1;
    }


    this.multiStateLayout = view.findViewById(R.id.multi_state_layout);
    // MultiStateLayout calls this when it creates a state view; each branch below styles one state
    // with current schema colors and locale strings.
    multiStateLayout.setOnStateViewCreatedListener(new OnStateViewCreatedListener() {
      @Override
      public void onViewCreated(View view, int stateId) {
        if (stateId == MultiStateLayout.STATE_EMPTY) {
          RelativeLayout mainView = view.findViewById(R.id.emptyView);
          final ImageView image = view.findViewById(R.id.emptyImage);
          TextView textView = view.findViewById(R.id.emptyText);
          RelativeLayout collectionSlider = view.findViewById(R.id.collectionSlider);

         // When the landing screen supplies a collection slider, the empty view shows it above the
         // message, built for the full screen width.
         if(LandingMember.getInstance(getContext()).collectionItem != null){
           Log.d("COLLECTION","SLIDER NOT NULL");
           DisplayMetrics dm = new DisplayMetrics();
           getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
           int height = dm.heightPixels;
           int width = dm.widthPixels;
           collectionSlider.addView(LandingMember.getInstance(getContext()).collectionItem.getView(width, getLayoutInflater()));
         }
          CollectionListActivity.this.settings.dumpObj();
          textView.setText(LocalesMember.getInstance().getLocaleString("collections list is empty"));
          textView.setTextColor(App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCollectionController).getColor("emptyText"));
          mainView.setBackgroundColor(App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCollectionController).getColor("background"));
          // The icon arrives through a callback, so the image view is captured as a final local
          // and set there.
          App.getMulticolorSVGIcon(App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCollectionController).getJSONObject("emptyIcon"), image, new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable drawable) {
              image.setImageDrawable(drawable);
            }
          });
        }

        if (stateId == MultiStateLayout.STATE_NETWORK_ERROR) {
          // The offline screen takes its colors from the no-internet controller and button schemas
          // instead of the collection settings.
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
          // Retry button background: a fill color, a 1 px border and 2 px corners, all colors from
          // the button schema.
          GradientDrawable retryBackground = new GradientDrawable();
          retryBackground.setColor(settings_button.getColor("background"));
          retryBackground.setStroke(1, settings_button.getColor("border"));
          retryBackground.setCornerRadius(2);
          retry.setBackgroundDrawable(retryBackground);
          retry.setTextColor(settings_button.getColor("text"));

        }

        if (stateId == MultiStateLayout.STATE_LOADING) {
          ProgressWheel wheel = view.findViewById(R.id.progress);
          wheel.setLinearProgress(false);
          // The rim takes the preloader color and the bar takes the background color, the same
          // pairing the cell spinners use.
          wheel.setRimColor(CollectionListActivity.this.settings.getColor("preloader"));
          wheel.setBarColor(CollectionListActivity.this.settings.getColor("background"));
          wheel.setBarWidth(10);
          wheel.setRimWidth(10);
          wheel.spin();
          wheel.requestLayout();

          RelativeLayout mainView = view.findViewById(R.id.loadingView);
          mainView.setBackgroundColor(CollectionListActivity.this.settings.getColor("background"));
        }
      }
    });

    // Begin in the loading state; the first fetch callback later switches to content or empty.
    multiStateLayout.setState(MultiStateLayout.STATE_LOADING);


    // On a language change the list is emptied, paging (the manual list's too) is reset and the
    // first page is fetched again. Currency changes are ignored here.
    this.observer = new Observed_observer() {
      @Override
      public void update(Boolean isCurrency, String CurrentCurrency, Boolean isLang,
                         String currentLang) {
        if (isLang) {
          CollectionListActivity.this.adapter.clear();
          CollectionListActivity.this.manualArray.clear();
          CollectionListActivity.this.viewModel.reset();
          CollectionListActivity.this.viewModel.setItems(CollectionListActivity.this.manualCollections);
          CollectionListActivity.this.viewModel.fetchCollections(
            items -> CollectionListActivity.this.updateAdapter(items));
        }
      }
    };
    // Registered here and removed in onDestroyView, so only a live view reacts to language
    // changes.
    SettingsSingleton.getInstance().addObserver(this.observer);


    this.collectionList = getView().findViewById(R.id.collectionList);
    // Construct the data source
    arrayOfCollections = new ArrayList<Collection>();

    // Manual handles and order type reach the view model before the first fetch below; the
    // language observer sets the items again after each reset.
    viewModel = new CollectionListViewModel(this);
    this.viewModel.setItems(this.manualCollections);
    this.viewModel.setOrderType(this.orderType);

    // Create the adapter to convert the array to views
    adapter = new CollectionListAdapter(getContext(), arrayOfCollections, this.cellType);

    // Opening a collection passes its id and title to ProductCollection as intent extras.
    adapter.itemDidTapped = new CollectionListAdapter.itemDidTapped() {
      @Override
      public void callback(Collection collection) {

        Log.d("COLLECTION C", collection.handle + "");

        Intent intent = new Intent(CollectionListActivity.this.getContext(), ProductCollection.class);
        intent.putExtra("collection_id", collection.id);
        intent.putExtra("collection_name", collection.title);
        CollectionListActivity.this.startActivity(intent);

        Log.d("COLLECTION", "" + collection.handle);
      }
    };
    // Wraps the collection adapter to add the optional slider header and the load-more footer; the
    // wrapper, not the inner adapter, is set on the list further down.
    EasyHeaderFooterAdapter easyHeaderFooterAdapter = new EasyHeaderFooterAdapter(adapter);

    collectionList.setBackgroundColor(settings.getColor("background"));
    // Footer spinner shown while a further page loads, styled with the same preloader and
    // background colors.
    this.loadMoreFooterView = new LoadMoreFooterView(getContext());
    this.loadMoreFooterView.stylishView(settings.getColor("preloader"), settings.getColor("background"));

    this.collectionList.setLoadMoreFooterView(this.loadMoreFooterView);

    // When the landing screen has a collection slider, it becomes a full-width header whose height
    // follows its content.
    if (LandingMember.getInstance(getContext()).collectionItem != null) {
      DisplayMetrics dm = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
      int height = dm.heightPixels;
      int width = dm.widthPixels;
      easyHeaderFooterAdapter.setHeader(LandingMember.getInstance(getContext()).collectionItem.getView(width, getLayoutInflater()));
      easyHeaderFooterAdapter.getHeader().getLayoutParams();
      easyHeaderFooterAdapter.getHeader().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    if (CollectionListActivity.this.cellType == CollectionListAdapter.CollectionLayout.kCollectionWihoutImage) {
    }
    easyHeaderFooterAdapter.setFooter(this.loadMoreFooterView);
    easyHeaderFooterAdapter.getFooter().getLayoutParams();
    // Footer height is fixed at 48 dp, converted to pixels for this screen's density.
    easyHeaderFooterAdapter.getFooter().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, App.dpToPx(48, getResources())));

    easyHeaderFooterAdapter.getFooter().setBackgroundColor(settings.getColor("background"));

    // First page. Fewer than 20 items is taken as the only page: the footer and the load-more
    // listener are dropped, so reaching the end does nothing. For example, 12 items show with no
    // footer, while 20 keep paging on.
    this.viewModel.fetchCollections(new CollectionListViewModel.ItemsComplete() {
      @Override
      public void callback(List items) {
        Log.d("Fetch Collections", "");
        if(items.size() < 20){
          loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
          easyHeaderFooterAdapter.setFooter(null);
          collectionList.setOnLoadMoreListener(null);
        }

        // Only the first page can lead to the empty state; an empty first page shows it instead of
        // content.
        if(items.size() > 0) {
          CollectionListActivity.this.updateAdapter(items);
        } else {
          CollectionListActivity.this.showEmpty();
        }
      }
    });
    // Uses the column count decided at the top of this method; staggered rows let cells of
    // different heights pack together.
    StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(this.columnsCount, StaggeredGridLayoutManager.VERTICAL);
    this.collectionList.setHasFixedSize(true);
    // Keeps up to 20 scrolled-off cells bound so they come back without rebinding.
    this.collectionList.setItemViewCacheSize(20);
    this.collectionList.setDrawingCacheEnabled(false);
    this.collectionList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    this.collectionList.setBackgroundColor(settings.getColor("background"));

    this.collectionList.setLayoutManager(staggeredGridLayoutManager);
    this.collectionList.setAdapter(easyHeaderFooterAdapter);

    // Fetches the next page only when canLoad allows it. Once hasNextPage is false, the footer and
    // listener are removed. When canLoad is false but a next page remains, nothing happens and the
    // next scroll to the end asks again.
    this.collectionList.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        if(CollectionListActivity.this.viewModel.canLoad()) {
          loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
          CollectionListActivity.this.viewModel.fetchCollections(new CollectionListViewModel.ItemsComplete() {
            @Override
            public void callback(List items) {
              // Later pages are appended as they come, even when empty, without touching the state
              // view.
              CollectionListActivity.this.updateAdapter(items);
            }
          });

        } else if(!CollectionListActivity.this.viewModel.hasNextPage) {
          loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
          easyHeaderFooterAdapter.setFooter(null);
          collectionList.setOnLoadMoreListener(null);
        };
        Log.d("LOAD MORE", "OK");
      }
    });


  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Pairs with the addObserver call in onViewCreated, so the singleton no longer calls into this
    // fragment's adapter.
    SettingsSingleton.getInstance().removeObserver(this.observer);
  }

  private void showEmpty() {
    // Runs the state change on the UI thread, so it can be called from fetch callbacks on any
    // thread. A fetch that answers after the fragment left its activity is dropped.
    if (this.getActivity() == null) return;
    this.getActivity().runOnUiThread(new Runnable() {
      public void run() {
        multiStateLayout.setState(MultiStateLayout.STATE_EMPTY);
      }
    });
  }

  /**
   * Appends a fetched page on the UI thread, so it can be called from fetch callbacks on any
   * thread; a page that answers after the fragment left its activity is dropped.
   */
  public void updateAdapter(List items) {
    if (this.getActivity() == null) return;
    this.getActivity().runOnUiThread(new Runnable() {
      public void run() {
        for (Object collection : items) {
          // Null entries are skipped. The state turns to content only when a non-null item
          // arrives, so a page of only nulls leaves the current state showing.
          if (collection != null) {
            CollectionListActivity.this.adapter.add((Collection)collection);
            multiStateLayout.setState(MultiStateLayout.STATE_CONTENT);
          }
        }
        // manualArray now points at the adapter's live list, and a full refresh follows the
        // per-item insert notifications.
        CollectionListActivity.this.manualArray = CollectionListActivity.this.adapter.getAll();
        CollectionListActivity.this.adapter.notifyDataSetChanged();
      }
    });
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

  }
}
