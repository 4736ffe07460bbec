/*
 * Builds the main screen's toolbar, tab bar and side menu from the colour-scheme settings, then
 * selects the saved tab or the first one. Every tab change goes through `selectTab`. It keeps one
 * fragment per position in `tabs`, adds it under the tag `"tab"+i` the first time, and after that
 * only hides and shows it. `currentTab` is shared by `selectTab`, the saved state and the language
 * observer. Side-menu items and a pending notification both end in `openTarget`, which maps a
 * target type to the activity to start. The settings observer is registered in `onCreate` and
 * removed in `onDestroy`.
 */
package alririo.imobileframework;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import alririo.imobileframework.Cart.CartActivity;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.Collections.CollectionListActivity;
import alririo.imobileframework.Collections.ProductCollection;
import alririo.imobileframework.Landing.FragmentLifecycle;
import alririo.imobileframework.Landing.Landing_activity;
import alririo.imobileframework.Products.ProductsList;
import alririo.imobileframework.Settings.CustomActivity;
import alririo.imobileframework.Settings.SettingsTab;
import alririo.imobileframework.api.RequestManager;
import alririo.imobileframework.fullProduct.FullProduct;
import alririo.imobileframework.menu.SideItemType;
import alririo.imobileframework.menu.SideMenuItem;

import java.util.ArrayList;

/**
 * The app's main screen: a toolbar (side menu, title, cart), the current tab and the tab bar with
 * the home, collections, products and settings tabs. A tab's fragment is made when it is first
 * chosen and then only hidden and shown. A pending push notification opens its target once.
 */
public class MainTabBar extends CustomActivity implements Landing_activity.OnFragmentInteractionListener {
    /**
     * Locale keys of the tab titles, and the tab bar settings that name their icons.
     */
    private static final String[] TAB_TITLES = {"Home", "Collections", "Products", "Settings"};
    /**
     * Parallel to `TAB_TITLES`: index i names the icon of tab i, and `tabs` takes its length from
     * `TAB_TITLES`.
     */
    private static final String[] TAB_ICONS = {"homeIcon", "collectionsIcon", "productsIcon", "settingsIcon"};

    Toolbar toolbar;
    TextView mTitle;
    TabLayout tabBar;
    DrawerLayout drawerLayout;
    ListView sideMenu;
    ElementSettings settings_tab_bar;
    /**
     * Replaced by each `drawSideMenu` call, in the same order as the adapter's titles, so a
     * clicked row's position indexes this list.
     */
    ArrayList<SideMenuItem> menuItems = new ArrayList<>();

    /**
     * One slot per tab, null until the tab is first selected or the system restores its fragment.
     */
    private final Fragment[] tabs = new Fragment[TAB_TITLES.length];
    /**
     * -1 means no tab is shown yet, so the first `selectTab` hides nothing. The value is saved in
     * `onSaveInstanceState`.
     */
    private int currentTab = -1;
    private Observed_observer observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // `super.onCreate` must run first because `CustomActivity` loads `settings_nav_bar` there,
        // and the toolbar styling below reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab_bar);
        settings_tab_bar = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaTabBarController);

        toolbar = findViewById(R.id.toolbar);
        // Cleared so the action bar's own title stays empty; the centred `mTitle` view shows the
        // tab name instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setBackgroundDrawable(new ColorDrawable(settings_nav_bar.getColor("background")));
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTextColor(settings_nav_bar.getColor("title"));

        drawerLayout = findViewById(R.id.drawerLayout);
        final TextView menuButton = toolbar.findViewById(R.id.menuButton);
        showToolbarButton(menuButton, "menuIcon", "menuColor");
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        final TextView cartButton = toolbar.findViewById(R.id.cartButton);
        showToolbarButton(cartButton, "cartIcon", "cartColor");
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainTabBar.this, CartActivity.class));
            }
        });

        tabBar = findViewById(R.id.tabBar);
        tabBar.setBackgroundColor(settings_tab_bar.getColor("background"));
        tabBar.setTabTextColors(settings_tab_bar.getColor("item"), settings_tab_bar.getColor("itemSelected"));
        tabBar.setSelectedTabIndicatorColor(settings_tab_bar.getColor("itemSelected"));
        // The icons reuse the text colour list, so an icon switches between the item and selected
        // colours along with its label.
        tabBar.setTabIconTint(tabBar.getTabTextColors());
        for (int i = 0; i < TAB_TITLES.length; i++) {
            final TabLayout.Tab tab = tabBar.newTab().setText(LocalesMember.getInstance().getLocaleString(TAB_TITLES[i]));
            // Added without selecting, so no tab is picked before the listener exists; the
            // selection happens at the `select()` call further down.
            tabBar.addTab(tab, false);
            // The icon arrives through a callback, possibly after the loop has moved on, so `tab`
            // is captured as final per iteration.
            App.getSVGIcon(settings_tab_bar.getString(TAB_ICONS[i]), settings_tab_bar.getString("item"), new App.onSVGReady() {
                @Override
                public void onDrawableReady(Drawable drawable) {
                    tab.setIcon(drawable);
                }
            });
        }

        // Fragments the system restored keep their tabs.
        FragmentManager manager = getSupportFragmentManager();
        for (int i = 0; i < tabs.length; i++) {
            // The same tags `selectTab` uses when adding. Without this lookup, a recreated
            // activity would add a second copy of a restored fragment.
            tabs[i] = manager.findFragmentByTag("tab" + i);
        }
        // Attached before the initial `select()` so that selection also goes through `selectTab`
        // and sets `currentTab` and the title.
        tabBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // A fresh start selects tab 0. After recreation the saved index is used, for example 2
        // reopens Products, with 0 as the fallback if the key is missing.
        tabBar.getTabAt(savedInstanceState == null ? 0 : savedInstanceState.getInt("tab", 0)).select();

        sideMenu = findViewById(R.id.sideMenu);
        sideMenu.setBackgroundColor(App.getSettingsWithType(SchemaManager.SchemaType.kSchemaMenuController).getColor("background"));
        sideMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed first, so it is shut when the user comes back from the
                // opened screen.
                drawerLayout.closeDrawer(GravityCompat.START);
                openMenuItem(menuItems.get(position));
            }
        });
        // Runs after `sideMenu` is found and its click listener is set; the observer calls it
        // again on a language change.
        drawSideMenu();

        // A language change re-labels the tabs, the title and the side menu; the tabs refetch
        // their own content.
        observer = new Observed_observer() {
            @Override
            public void update(Boolean isCurrency, String currentCurrency, Boolean isLang, String currentLang) {
                if (isLang) {
                    for (int i = 0; i < TAB_TITLES.length; i++) {
                        tabBar.getTabAt(i).setText(LocalesMember.getInstance().getLocaleString(TAB_TITLES[i]));
                    }
                    // Uses `currentTab`, so the title keeps naming the tab that is showing.
                    mTitle.setText(LocalesMember.getInstance().getLocaleString(TAB_TITLES[currentTab]));
                    drawSideMenu();
                }
            }
        };
        // Paired with `removeObserver` in `onDestroy`.
        SettingsSingleton.getInstance().addObserver(observer);

        // Runs last, so the target activity opens on top of the fully built main screen.
        openNotification();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in `onCreate` to select the same tab after recreation.
        outState.putInt("tab", currentTab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the singleton stops calling into this destroyed activity's views.
        SettingsSingleton.getInstance().removeObserver(observer);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Shows the toolbar button with the navigation bar's icon; the button keeps its word when the
     * icon set has no such icon.
     */
    private void showToolbarButton(final TextView button, String iconKey, String colorKey) {
        // The button first shows its text in the title colour. The callback swaps in the icon if
        // one is delivered.
        button.setVisibility(View.VISIBLE);
        button.setTextColor(settings_nav_bar.getColor("title"));
        App.getSVGIcon(settings_nav_bar.getString(iconKey), settings_nav_bar.getString(colorKey), new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                Drawable icon = App.resize(drawable);
                // `setCompoundDrawables` draws nothing without bounds, so the icon's intrinsic
                // size is set first.
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                button.setCompoundDrawables(icon, null, null, null);
                // The word is moved into the content description before the text is cleared, so
                // the icon-only button still has a spoken label.
                button.setContentDescription(button.getText());
                button.setText("");
            }
        });
    }

    /**
     * Positions match `TAB_TITLES`; 3 and any other value give the settings tab.
     */
    private Fragment createTab(int position) {
        switch (position) {
            case 0:
                return Landing_activity.newInstance("", "");
            case 1:
                return new CollectionListActivity();
            case 2:
                return new ProductsList();
            default:
                return new SettingsTab();
        }
    }

    /**
     * Hides the current tab and shows the chosen one, making its fragment the first time.
     */
    void selectTab(int position) {
        // Choosing the shown tab again does nothing.
        if (position == currentTab) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Skipped on the first call (`currentTab` is -1) or when that slot holds no fragment.
        if (currentTab >= 0 && tabs[currentTab] != null) {
            transaction.hide(tabs[currentTab]);
            // Hiding and showing do not pause or resume a fragment, so tabs implementing
            // `FragmentLifecycle` are told here instead.
            if (tabs[currentTab] instanceof FragmentLifecycle) {
                ((FragmentLifecycle) tabs[currentTab]).onPauseFragment();
            }
        }
        if (tabs[position] == null) {
            tabs[position] = createTab(position);
            // This tag is what the restore lookup in `onCreate` searches for.
            transaction.add(R.id.tabContent, tabs[position], "tab" + position);
        } else {
            transaction.show(tabs[position]);
        }
        transaction.commit();
        if (tabs[position] instanceof FragmentLifecycle) {
            ((FragmentLifecycle) tabs[position]).onResumeFragment();
        }
        // Set only after the transaction is built, so the hide step above still sees the previous
        // tab.
        currentTab = position;
        mTitle.setText(LocalesMember.getInstance().getLocaleString(TAB_TITLES[position]));
    }

    private void drawSideMenu() {
        // Final so the anonymous adapter below can read the cell colours.
        final ElementSettings settings_cell = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaMenuCell);
        menuItems = SideMenuItem.getItems();
        ArrayList<String> titles = new ArrayList<>();
        for (SideMenuItem item : menuItems) {
            titles.add(item.getTitle());
        }
        sideMenu.setAdapter(new ArrayAdapter<String>(this, R.layout.side_menu_cell, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // `ArrayAdapter` with only a layout resource inflates `side_menu_cell` as a
                // `TextView`; the cast relies on that layout being one.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setBackgroundColor(settings_cell.getColor("background"));
                view.setTextColor(settings_cell.getColor("title"));
                return view;
            }
        });
    }

    private void openMenuItem(SideMenuItem item) {
        // Menu item types other than product, collection and page do nothing.
        switch (item.type.getState()) {
            case SideItemType.PRODUCT:
                openTarget(SideItemType.PRODUCT, RequestManager.encodeToBase64("gid://shopify/Product/" + item.targetId), item.getTitle());
                break;
            case SideItemType.COLLECTION:
                openTarget(SideItemType.COLLECTION, RequestManager.encodeToBase64("gid://shopify/Collection/" + item.targetId), item.getTitle());
                break;
            case SideItemType.PAGE:
                // Page ids are passed unchanged, with no encoding.
                openTarget(SideItemType.PAGE, item.targetId, item.getTitle());
                break;
        }
    }

    /**
     * Opens what a pending push notification names; NotificationExtension hands it out only once.
     */
    private void openNotification() {
        NotificationExtension.NotificationPayload payload = NotificationExtension.getInstance().getNotification();
        // No pending notification means nothing opens.
        if (payload == null) return;
        switch (payload.type) {
            case nPRODUCT:
                // Notification ids go to `openTarget` unchanged, and the title is empty.
                openTarget(SideItemType.PRODUCT, payload.targetID, "");
                break;
            case nCOLLECTION:
                openTarget(SideItemType.COLLECTION, payload.targetID, "");
                break;
            case nPAGE:
                openTarget(SideItemType.PAGE, payload.targetID, "");
                break;
            // Other notification types are ignored.
            default:
                break;
        }
    }

    /**
     * id is the base64 id of a product or collection, or a page id.
     */
    private void openTarget(int state, String id, String title) {
        Intent intent;
        // Each case sets the extra key its activity reads. A page id travels under `"checkout"`,
        // and a collection also carries its title.
        switch (state) {
            case SideItemType.PRODUCT:
                intent = new Intent(this, FullProduct.class);
                intent.putExtra("product_id", id);
                break;
            case SideItemType.COLLECTION:
                intent = new Intent(this, ProductCollection.class);
                intent.putExtra("collection_id", id);
                intent.putExtra("collection_name", title);
                break;
            case SideItemType.PAGE:
                intent = new Intent(this, PageViewActivity.class);
                intent.putExtra("checkout", id);
                break;
            default:
                // An unknown state starts nothing.
                return;
        }
        startActivity(intent);
    }
}
