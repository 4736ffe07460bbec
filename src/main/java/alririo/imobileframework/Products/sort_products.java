/*
 * Shows a sort picker with a date group and, when the launching Intent names a non-empty
 * collection, a price group too. The chosen sort key is posted through NotificationCenter under
 * the notification name taken from the extras. Entries come from two fixed SortObject lists whose
 * order sets the positions: 0 means no sort, while 1 and 2 map to "sort"/"r_sort" for dates and
 * "price"/"r_price" for prices. The incoming currentSort key preselects the matching entry in
 * whichever group owns it. Picking an entry in one group posts its key and resets the other group
 * to position 0, so at most one group shows a real choice.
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroren.androidprojects.compoundbuttongroup.CompoundButtonGroup;

import alririo.imobileframework.App;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.CustomInters.NotificationCenter;
import alririo.imobileframework.LocalesMember;
import alririo.imobileframework.R;
import alririo.imobileframework.ScreenDetector;
import alririo.imobileframework.Settings.CustomActivity;

import java.util.ArrayList;

public class sort_products extends CustomActivity {

    String notification;
    CoordinatorLayout mainView;

    CompoundButtonGroup sortList;
    CompoundButtonGroup sortList_price;

    TextView dateLabel;
    TextView priceLabel;
    LinearLayout priceLayout;

    /**
     * One list entry; its title is passed through LocalesMember.getLocaleString before it is
     * shown.
     */
    private class SortObject {

        public SortObject(String title, boolean reverse)
        {
            this.title = title;
            this.reverse = reverse;
        }

        public String title;
        public boolean reverse;
    }

    /**
     * Double-brace initialisation fills an anonymous ArrayList subclass. The order of these adds
     * fixes positions 0 to 2, which the checked-position switch and the listener in onCreate both
     * rely on.
     */
    ArrayList<SortObject> sortObjects = new ArrayList<SortObject>()
            {
                {
                    add(new SortObject("None", false));
                    add(new SortObject("Date, old to new", true));
                    add(new SortObject("Date, new to old", false));
                }
            };
    /**
     * Same layout as the date list, so positions 0 to 2 match the switch in initPrice and the keys
     * its listener posts.
     */
    ArrayList<SortObject> sortObjects_price = new ArrayList<SortObject>()
            {
                {
                    add(new SortObject("None", false));
                    add(new SortObject("Price, low to high", true));
                    add(new SortObject("Price, high to low", false));
                }
            };

    @Nullable
    public String getCurrentSort() {
        return currentSort;
    }

    public void setCurrentSort(@Nullable String currentSort) {
        this.currentSort = currentSort;
    }

    /**
     * Sort key sent by the caller, or null. A date key checks an entry in the date group, and a
     * price key checks one in the price group.
     */
    @Nullable
    public String currentSort;

    ElementSettings settings;
    private Toolbar toolbar;

    /**
     * Makes the price section visible and fills its group. It reads settings and notification, so
     * onCreate must set both before calling it.
     */
    private void initPrice() {
        priceLayout = findViewById(R.id.priceLayout);
        priceLayout.setVisibility(View.VISIBLE);

        sortList_price = findViewById(R.id.sortList_price);
        ArrayList<String> strings = new ArrayList<>();
        for (SortObject sortObject: sortObjects_price)
        {
            strings.add(LocalesMember.getInstance().getLocaleString(sortObject.title));
        }

        sortList_price.setMarginLeft(25);
        sortList_price.setTextViewAttrs(settings.getColor("text"), ScreenDetector.getDeviceResolution(sort_products.this) == ScreenDetector.ScreenType.XHDPI ? 8 : 5);
        sortList_price.setEntries(strings);
        sortList_price.setColors(settings.getColor("indicator"), settings.getColor("indicator"));
        sortList_price.reDraw();

        // For example, "r_price" checks position 2, while a date key such as "sort" falls to the
        // default and leaves "None" checked here.
        if(currentSort!=null) {
            switch (currentSort) {
                case "price":
                    sortList_price.setCheckedPosition(1);
                    break;
                case "r_price":
                    sortList_price.setCheckedPosition(2);
                    break;

                default:
                    sortList_price.setCheckedPosition(0);
                    break;
            }
        }
        else
        {
            sortList_price.setCheckedPosition(0);
        }

        sortList_price.setOnButtonSelectedListener(new CompoundButtonGroup.OnButtonSelectedListener() {
            @Override
            public void onButtonSelected(int position, String value, boolean checked) {
                // Position 0 posts null to clear sorting, and positions 1 and 2 post the ascending
                // and descending price keys.
                switch (position)
                {
                    case 0:
                        NotificationCenter.defaultCenter().postNotification(notification, null);
                        break;
                    case 1:
                        NotificationCenter.defaultCenter().postNotification(notification, "price");
                        break;
                    case 2:
                        NotificationCenter.defaultCenter().postNotification(notification, "r_price");
                        break;
                }

                // onCreate calls initPrice before it assigns sortList, so the field is checked
                // before the date group is reset.
                if(sortList !=null)
                {
                    sortList.setCheckedPosition(0);
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_products);

        Intent intent = getIntent();

        mainView = findViewById(R.id.mainView);
        settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaSortController);
        mainView.setBackgroundColor(settings.getColor("background"));
        dateLabel = findViewById(R.id.dateLabel);
        priceLabel = findViewById(R.id.priceLabel);

        dateLabel.setTextColor(settings.getColor("title"));
        priceLabel.setTextColor(settings.getColor("title"));

        notification = intent.getExtras().getString("notification");
        // The key is stored before either group is built, because both use it to choose their
        // checked entry.
        setCurrentSort(intent.getExtras().getString("currentSort"));

        Log.d("START", "SORT");
        String collection = intent.getExtras().getString("collection");


        // The price group is built only for a non-empty collection. Otherwise sortList_price stays
        // null, which is why the date listener checks it.
        if (!collection.isEmpty())
        {
            initPrice();
        }

        sortList = findViewById(R.id.sortList);

        Log.d("CURRENT SORT", ""+currentSort);
        ArrayList<String> strings = new ArrayList<>();

        for (SortObject sortObject: sortObjects)
        {
            strings.add(LocalesMember.getInstance().getLocaleString(sortObject.title));
        }

        sortList.setMarginLeft(25);
        sortList.setTextViewAttrs(settings.getColor("text"), ScreenDetector.getDeviceResolution(sort_products.this) == ScreenDetector.ScreenType.XHDPI ? 8 : 5);
        sortList.setEntries(strings);
        sortList.setColors(settings.getColor("indicator"), settings.getColor("indicator"));
        sortList.reDraw();
        // A null key makes no setCheckedPosition call here, unlike the price group, which sets 0
        // explicitly in that case.
        if(currentSort!=null) {
            switch (currentSort) {
                case "sort":
                    sortList.setCheckedPosition(1);
                    break;
                case "r_sort":
                    sortList.setCheckedPosition(2);
                    break;

                default:
                    sortList.setCheckedPosition(0);
                    break;
            }
        }

        sortList.setOnButtonSelectedListener(new CompoundButtonGroup.OnButtonSelectedListener() {
            @Override
            public void onButtonSelected(int position, String value, boolean checked) {
                // Position 0 posts null, position 1 posts "sort" and position 2 posts "r_sort",
                // matching the order of sortObjects.
                switch (position)
                {
                    case 0:
                        NotificationCenter.defaultCenter().postNotification(notification, null);
                        break;
                    case 1:
                        NotificationCenter.defaultCenter().postNotification(notification, "sort");
                        break;
                    case 2:
                        NotificationCenter.defaultCenter().postNotification(notification, "r_sort");
                        break;
                }

                // Resetting the price group keeps a date choice from appearing alongside an
                // earlier price choice.
                if(sortList_price !=null)
                {
                    sortList_price.setCheckedPosition(0);
                }
            }
        });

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
        // Clears the items inflated above, so the toolbar has no menu entries when it becomes the
        // action bar.
        toolbar.getMenu().clear();
        setSupportActionBar(toolbar);

        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTextColor(settings_nav_bar.getColor("title"));
        mTitle.setText(App.getTranslation("Sort By"));

        toolbar.setBackgroundDrawable( new ColorDrawable(settings_nav_bar.getColor("background")));
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        // The back arrow is set only when the drawable callback fires, so the default indicator
        // shows until then.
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

        // Only the up button is handled, and it goes through onBackPressed like the back key;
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
        // The Activity is finished after the default back handling, which returns the user to the
        // screen that launched it.
        super.onBackPressed();

        super.finish();
    }

}
