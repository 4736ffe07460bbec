/*
 * Shows every shop collection as a single-choice list headed by a "None" entry, and reports the
 * user's pick through NotificationCenter under the notification name passed in the launching
 * Intent. onCreate themes the views, reads the extras and starts fetchCollections.
 * fetchCollections requests pages one after another with the saved cursor, appends the results to
 * collections and records where the preselected collection falls. When the last page arrives or a
 * request fails, showContent moves to the UI thread, hides the loading view and calls initView,
 * which builds the labels and wires the selection listener. A collection's list position is always
 * its index in collections plus one.
 */
package alririo.imobileframework.Products;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.calroren.androidprojects.compoundbuttongroup.CompoundButtonGroup;
import com.nguyenhoanglam.progresslayout.ProgressLayout;

import alririo.imobileframework.App;
import alririo.imobileframework.Collections.Collection;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.CustomInters.NotificationCenter;
import alririo.imobileframework.R;
import alririo.imobileframework.ScreenDetector;
import alririo.imobileframework.Settings.CustomActivity;
import alririo.imobileframework.api.LangShopManager;
import alririo.imobileframework.api.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class filter_products extends CustomActivity {

    /**
     * Name under which every selection is posted, read from the "notification" extra.
     */
    String notification;
    CoordinatorLayout mainView;
    CompoundButtonGroup collectionList;
    TextView label;
    ProgressLayout progressLayout;

    /**
     * Grows across pages in arrival order, and is never cleared; the entry at index i is shown at
     * list position i + 1.
     */
    ArrayList<Collection> collections = new ArrayList<>();
    /**
     * Compared with each fetched id; if it is null or matches nothing, checkedPosition stays 0, so
     * "None" is checked.
     */
    @Nullable private String currentCollection = "";

    ElementSettings settings;
    private Toolbar toolbar;

    /**
     * Index into the displayed entries, not into collections, because "None" takes position 0.
     */
    private int checkedPosition = 0;
    /**
     * The first request sends null; after that it holds the cursor returned with the latest page,
     * so each call asks for the page after it.
     */
    @Nullable private String mainCursor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_products);

        settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaFilterController);
        mainView = findViewById(R.id.mainView);
        mainView.setBackgroundColor(settings.getColor("background"));
        label = findViewById(R.id.labelView);
        label.setTextColor(settings.getColor("title"));

        Intent intent = getIntent();
        notification = intent.getExtras().getString("notification");

        currentCollection = intent.getExtras().getString("currentCollection");

        Log.d("CURRENT COLLECTION", ""+currentCollection);

        progressLayout = findViewById(R.id.filterProgress);
        collectionList = findViewById(R.id.collectionList);

        // The loading view stays up until the last page of collections has arrived or a page
        // request fails.
        progressLayout.showLoading();
        fetchCollections();



        toolbar = findViewById(R.id.toolbar);

        toolbar.inflateMenu(R.menu.full_product_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                //noinspection SimplifiableIfStatement
                if (id == R.id.action_settings ||
                        id == R.id.item_cart
                        ) {
                    return true;
                }

                return false;
            }
        });

        toolbar.setTitle("");
        // Removes the items inflated above, so the toolbar carries no menu entries of its own.
        toolbar.getMenu().clear();
        setSupportActionBar(toolbar);

        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTextColor(settings_nav_bar.getColor("title"));
        mTitle.setText(App.getTranslation("Filter By"));

        toolbar.setBackgroundDrawable( new ColorDrawable(settings_nav_bar.getColor("background")));
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        // The back arrow arrives through a callback, so the home indicator is replaced only once
        // the drawable is ready.
        App.getSVGIcon(settings_nav_bar.getString("backIcon"), settings_nav_bar.getString("backColor"), new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                getSupportActionBar().setHomeAsUpIndicator(App.resize(drawable));
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue=false;

        // Only the up button is handled; it closes the screen the same way as the back key, and
        // every other item returns false.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                returnValue=true;
        }

        return returnValue;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        super.finish();
    }

    private void fetchCollections() {

        RequestManager.getInstance(filter_products.this).fetchCollections(mainCursor, new RequestManager.ApiRequestItemsComplete() {

            @Override
            public void callback(List items, String cursor,  Boolean hasNextPage) {

                // Null items are skipped, so they shift no positions and are never compared with
                // currentCollection.
                for(Object c : items)
                {
                    if(c==null)
                        continue;

                    Collection collection = (Collection) c;
                    // For example, a match found while collections already holds 2 items gives
                    // checkedPosition 3, which is the third collection after "None".
                    if (collection.id.equals(currentCollection))
                    {
                        // position 0 is "None", so the list index is shifted by one
                        checkedPosition = collections.size() + 1;

                    }
                    collections.add(collection);
                }

                mainCursor = cursor;
                // Recursion continues page by page until the server reports no further page, and
                // only then is the list built.
                if(hasNextPage)
                {
                   fetchCollections();
                }
                else {
                    showContent();
                }

            }
        }, new RequestManager.ApiRequestItemsFail() {

            @Override
            public void callback(String error) {
                // The list is built from the pages that arrived, with "None" first.
                showContent();
            }
        });
    }

    private void showContent()
    {
        // The request callbacks may run off the main thread, and views may only be touched on it.
        // runOnUiThread posts the work there, or runs it at once if it is already on that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.showContent();

                initView();
            }
        });
    }

    private void initView() {

        ArrayList<String> compund_collections = new ArrayList<>();
        // Position 0 must stay "None", because the listener below posts null for it and subtracts
        // one for every other position.
        compund_collections.add("None");

        for (Collection c: collections)
        {

            // When translation is needed, the title is looked up by the collection's handle. If no
            // translation is found, the original title is used, so every collection still gets
            // exactly one entry and the positions stay aligned.
            if (RequestManager.getInstance(filter_products.this).needTranslate())
            {
                Collection translated = LangShopManager.getInstance().getTranslatedCollectionWithID(c.handle);
                if (translated != null) {
                    compund_collections.add(translated.title);
                    continue;
                }
                compund_collections.add(c.title);
            }
            else {
                compund_collections.add(c.title);
            }

        }

        collectionList.setMarginLeft(25);
        // Text size is 8 on XHDPI screens and 5 on every other screen type.
        collectionList.setTextViewAttrs(settings.getColor("text"), ScreenDetector.getDeviceResolution(filter_products.this) == ScreenDetector.ScreenType.XHDPI ? 8 : 5);
        collectionList.setEntries(compund_collections);
        collectionList.setColors(settings.getColor("indicator"), settings.getColor("indicator"));
        collectionList.reDraw();
        collectionList.setCheckedPosition(checkedPosition);

        collectionList.setOnButtonSelectedListener(new CompoundButtonGroup.OnButtonSelectedListener() {
            @Override
            public void onButtonSelected(int position, String value, boolean checked) {

                // For example, position 2 posts collections.get(1).id, the second fetched
                // collection, and position 0 posts null to clear the filter.
                if(position!=0)
                {
                    NotificationCenter.defaultCenter().postNotification(notification, collections.get(position-1).id);
                }
                else
                {
                    NotificationCenter.defaultCenter().postNotification(notification, null);
                }
            }
        });

    }

}
