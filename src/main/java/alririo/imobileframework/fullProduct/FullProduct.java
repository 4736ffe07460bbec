/*
 * Shows a single shop product, fetched by the id passed in the launching intent, and turns the
 * shopper's option choices into one concrete variant that can be put in the cart. onCreate styles
 * every view from the colour-scheme settings, registers for cart updates and starts the fetch. A
 * successful fetch runs showProduct, which fills the title, description, image pager and favourite
 * button, seeds the chosen options from the first variant, builds the option chips and resolves
 * the variant. Each chip tap updates the shared selection map and resolves the variant again,
 * which sets price, stock text and whether Add to cart is enabled. The cart badge in the menu is
 * refreshed through the CartObserver callback.
 */
package alririo.imobileframework.fullProduct;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.nguyenhoanglam.progresslayout.ProgressLayout;
import com.shopify.buy3.Storefront;
import com.squareup.picasso.Picasso;

import alririo.imobileframework.App;
import alririo.imobileframework.BadgeView;
import alririo.imobileframework.Cart.CartActivity;
import alririo.imobileframework.Cart.CartItem;
import alririo.imobileframework.Cart.CartMember;
import alririo.imobileframework.Cart.CartObserver;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.Favorites.FavoritesMember;
import alririo.imobileframework.LocalesMember;
import alririo.imobileframework.Products.ComparePriceTextView;
import alririo.imobileframework.Products.Product;
import alririo.imobileframework.R;
import alririo.imobileframework.Settings.CustomActivity;
import alririo.imobileframework.api.LangShopManager;
import alririo.imobileframework.api.RequestManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The product page, opened with extra "product_id" (the base64 product id). It fetches the product
 * and shows its images, title, price, options and description. The chosen option values pick the
 * variant that Add to cart puts into the cart.
 */
public class FullProduct extends CustomActivity implements CartObserver {

    /**
     * Views looked up in onCreate; cartView stays null until onCreateOptionsMenu has run.
     */
    Toolbar toolbar;
    ProgressLayout progressLayout;
    ViewPager imagesPager;
    TextView titleView;
    ComparePriceTextView priceView;
    MaterialFavoriteButton favBtn;
    LinearLayout optionsLayout;
    TextView stockView;
    TextView descriptionView;
    Button addToCartBtn;
    BadgeView cartView;

    /**
     * Colour and icon settings for the screen, the product cell, the options area, each option
     * chip and the details area, read once in onCreate before any view is styled.
     */
    ElementSettings settings;
    ElementSettings settings_cell;
    ElementSettings settings_options;
    ElementSettings settings_option;
    ElementSettings settings_details;

    /**
     * product stays null until the fetch succeeds; variant is null whenever the current choices
     * match no variant.
     */
    String productId;
    @Nullable Storefront.Product product;
    @Nullable Storefront.ProductVariant variant;
    /**
     * Option name to the chosen value, in the product's option order.
     */
    Map<String, String> selected = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_product);

        settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaProductFullController);
        settings_cell = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaProductFullCell);
        settings_options = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaProductFullOptions);
        settings_option = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaProductFullOption);
        settings_details = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaProductFullDetails);

        toolbar = findViewById(R.id.toolbar);
        // An empty title keeps the action bar's own title from showing over the toolbar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setBackgroundDrawable(new ColorDrawable(settings_nav_bar.getColor("background")));
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTextColor(settings_nav_bar.getColor("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back icon arrives through a callback, so the default up arrow shows until the
        // drawable is ready.
        App.getSVGIcon(settings_nav_bar.getString("backIcon"), settings_nav_bar.getString("backColor"), new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                getSupportActionBar().setHomeAsUpIndicator(App.resize(drawable));
            }
        });

        findViewById(R.id.mainView).setBackgroundColor(settings.getColor("background"));
        progressLayout = findViewById(R.id.progressLayout);
        progressLayout.setLoadingStateBackgroundColor(settings.getColor("background"));
        progressLayout.setLoadingStateProgressBarColor(settings.getColor("preloader"));

        imagesPager = findViewById(R.id.productImages);
        findViewById(R.id.productCell).setBackgroundColor(settings_cell.getColor("background"));
        titleView = findViewById(R.id.productTitle);
        titleView.setTextColor(settings_cell.getColor("title"));
        priceView = findViewById(R.id.productPrice);
        priceView.setColors(settings.getColor("price"), settings.getColor("comparePrice"));
        favBtn = findViewById(R.id.favBtn);
        optionsLayout = findViewById(R.id.productOptions);
        optionsLayout.setBackgroundColor(settings_options.getColor("background"));
        stockView = findViewById(R.id.productStock);
        stockView.setTextColor(settings_details.getColor("text"));
        descriptionView = findViewById(R.id.productDescription);
        descriptionView.setTextColor(settings_details.getColor("text"));
        descriptionView.setBackgroundColor(settings_details.getColor("background"));
        addToCartBtn = findViewById(R.id.addToCartBtn);
        addToCartBtn.setText(LocalesMember.getInstance().getLocaleString("Add to cart"));
        addToCartBtn.setBackgroundColor(settings.getColor("addBackground"));
        addToCartBtn.setTextColor(settings.getColor("addText"));
        addToCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart();
            }
        });

        // The observer is registered before the fetch so badge updates are received from the
        // start; onDestroy removes it again so the cart singleton no longer refers to this
        // activity.
        productId = getIntent().getStringExtra("product_id");
        CartMember.getInstance().addObserver(this);
        fetchProduct();
    }

    @Override
    protected void onDestroy() {
        CartMember.getInstance().removeObserver(this);
        super.onDestroy();
    }

    private void fetchProduct() {
        // The spinner covers the page until one of the two callbacks below runs.
        progressLayout.showLoading();
        RequestManager.getInstance(this).getProductByID(productId, new RequestManager.ApiRequestProductComplete() {
            @Override
            public void callback(Storefront.Product result) {
                product = result;
                showProduct();
                // Content is revealed only after showProduct has filled every view, so a
                // half-built page is never shown.
                progressLayout.showContent();
            }
        }, new RequestManager.ApiRequestFail() {
            @Override
            public void callback(String error) {
                Log.d("FULL PRODUCT", "FAIL " + error);
                // The button is hidden while the error state shows, and the retry handler makes it
                // visible again before fetching anew, which can repeat any number of times.
                addToCartBtn.setVisibility(View.GONE);
                progressLayout.showError(null, LocalesMember.getInstance().getLocaleString("Product not found"),
                        LocalesMember.getInstance().getLocaleString("Retry"), settings.getColor("addText"),
                        settings.getColor("addBackground"), settings.getColor("addBackground"), 1,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addToCartBtn.setVisibility(View.VISIBLE);
                                fetchProduct();
                            }
                        });
            }
        });
    }

    private void showProduct() {
        String title = product.getTitle();
        // When translation is on and a translated copy exists, its title replaces the store title;
        // otherwise the store title is kept.
        if (RequestManager.getInstance(this).needTranslate()) {
            Product translated = LangShopManager.getInstance().getTranslatedProductWithID(product.getId().toString());
            if (translated != null) {
                title = translated.title;
            }
        }
        titleView.setText(title);
        // A missing description is shown as empty text rather than passed on as null.
        descriptionView.setText(Html.fromHtml(product.getDescriptionHtml() == null ? "" : product.getDescriptionHtml()));

        // Image URLs are kept in the store's order, so the pager's first page is the product's
        // first image; with none the pager is hidden.
        final List<String> images = new ArrayList<>();
        for (Storefront.ImageEdge edge : product.getImages().getEdges()) {
            images.add(edge.getNode().getSrc());
        }
        imagesPager.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        // Each page is a fresh ImageView loaded by Picasso and added to the container; since
        // instantiateItem returns that view itself, isViewFromObject can compare by identity and
        // destroyItem can remove it directly.
        imagesPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(FullProduct.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(FullProduct.this).load(images.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        // This wrapper is the key used to look the product up in, add it to and remove it from
        // favourites.
        final Product favorite = new Product(product);
        App.getSVGIcon(settings.getString("favoriteIcon"), settings.getString("favoriteInactive"), new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                favBtn.setmNotFavoriteDrawable(drawable);
            }
        });
        App.getSVGIcon(settings.getString("favoriteActiveIcon"), settings.getString("favoriteActive"), new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                favBtn.setmFavoriteDrawable(drawable);
            }
        });
        // Setting the start state without the listener keeps the initial value from being taken as
        // a tap and toggling the stored favourite.
        favBtn.setFavoriteWithoutListener(FavoritesMember.getInstance().containProduct(favorite));
        favBtn.setOnFavoriteChangeListener(new MaterialFavoriteButton.OnFavoriteChangeListener() {
            @Override
            public void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean isFavorite) {
                // The stored favourites, not the isFavorite argument, decide the action: present
                // means remove, absent means add.
                if (FavoritesMember.getInstance().containProduct(favorite)) {
                    FavoritesMember.getInstance().removeFromFavorites(favorite);
                } else {
                    FavoritesMember.getInstance().addToFavorites(favorite);
                }
            }
        });

        // The first variant's values are the starting choice.
        selected.clear();
        // Reads the first variant edge, so the product is expected to have at least one variant;
        // its name/value pairs become the initial map entries.
        for (Storefront.SelectedOption option : product.getVariants().getEdges().get(0).getNode().getSelectedOptions()) {
            selected.put(option.getName(), option.getValue());
        }
        // Chips are built first so they can be checked from the map, then the variant is resolved
        // from that same map.
        showOptions();
        selectVariant();
    }

    /**
     * One row of values for each option; a product whose only option is the default title shows
     * none.
     */
    private void showOptions() {
        optionsLayout.removeAllViews();
        for (final Storefront.ProductOption option : product.getOptions()) {
            // Example: an option named "Title" whose one value is "Default Title" is skipped,
            // while "Title" with two values or "Size" with one value still gets a row.
            if (option.getName().equals("Title") && option.getValues().size() == 1 && option.getValues().get(0).equals("Default Title")) {
                continue;
            }
            TextView label = new TextView(this);
            label.setText(option.getName());
            label.setTextColor(settings_options.getColor("title"));
            label.setPadding(0, App.dpToPx(8, getResources()), 0, App.dpToPx(4, getResources()));
            optionsLayout.addView(label);

            RadioGroup group = new RadioGroup(this);
            group.setOrientation(RadioGroup.HORIZONTAL);
            // The checked state comes first and the empty set, which matches any state, comes
            // second; both the text colours and the chip backgrounds take the first match, so
            // swapping them would leave every chip unselected.
            int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}};
            for (final String value : option.getValues()) {
                RadioButton button = new RadioButton(this);
                // RadioGroup tracks its checked child by view id, so each button needs its own id
                // for checking one to uncheck the others.
                button.setId(View.generateViewId());
                button.setText(value);
                button.setTextColor(new ColorStateList(states, new int[]{settings_option.getColor("selectedText"), settings_option.getColor("text")}));
                // a chip: the chosen value takes the selected colours
                button.setButtonDrawable(new StateListDrawable());
                StateListDrawable chip = new StateListDrawable();
                chip.addState(states[0], chipShape(settings_option.getColor("selectedBackground")));
                chip.addState(states[1], chipShape(settings_option.getColor("background")));
                button.setBackground(chip);
                // Example: 12dp horizontal padding gives 6dp vertical, converted to pixels for the
                // device density.
                int padding = App.dpToPx(12, getResources());
                button.setPadding(padding, padding / 2, padding, padding / 2);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = App.dpToPx(8, getResources());
                button.setLayoutParams(params);
                // Only the value held in the map for this option starts checked, so at most one
                // chip per row is checked.
                button.setChecked(value.equals(selected.get(option.getName())));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap updates just this option's entry and resolves the variant again;
                        // the rows are not rebuilt, as RadioGroup already moved the check.
                        selected.put(option.getName(), value);
                        selectVariant();
                    }
                });
                group.addView(button);
            }
            HorizontalScrollView scroll = new HorizontalScrollView(this);
            scroll.addView(group);
            optionsLayout.addView(scroll);
        }
    }

    /**
     * A rounded rectangle with a 4dp corner radius and a 1dp border in the option border colour,
     * filled with the given colour.
     */
    private GradientDrawable chipShape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(App.dpToPx(4, getResources()));
        shape.setStroke(App.dpToPx(1, getResources()), settings_option.getColor("border"));
        return shape;
    }

    /**
     * Finds the variant whose option values are the chosen ones and shows its price and stock.
     * With no such variant the product cannot be added.
     */
    private void selectVariant() {
        // Example: with the map {Size: M, Color: Red}, a variant M/Blue fails on Color while M/Red
        // matches; the first matching variant in the product's order is taken.
        variant = null;
        for (Storefront.ProductVariantEdge edge : product.getVariants().getEdges()) {
            boolean match = true;
            for (Storefront.SelectedOption option : edge.getNode().getSelectedOptions()) {
                if (!option.getValue().equals(selected.get(option.getName()))) {
                    match = false;
                }
            }
            if (match) {
                variant = edge.getNode();
                break;
            }
        }

        // Price text is left as it was for the last matching variant; only the stock text and
        // button change.
        if (variant == null) {
            stockView.setText(LocalesMember.getInstance().getLocaleString("Unavailable"));
            addToCartBtn.setEnabled(false);
            return;
        }
        // The compare-at price is passed as null when the variant has none.
        priceView.setTextViews(variant.getPrice().toString(), variant.getCompareAtPrice() == null ? null : variant.getCompareAtPrice().toString());
        Integer available = variant.getQuantityAvailable();
        // A null quantity means it is unknown: the stock text is blank and adding stays allowed.
        // Zero or below shows Sold out; a value such as 3 shows "In stock: 3".
        if (available != null && available <= 0) {
            stockView.setText(LocalesMember.getInstance().getLocaleString("Sold out"));
            addToCartBtn.setEnabled(false);
        } else {
            stockView.setText(available == null ? "" : LocalesMember.getInstance().getLocaleString("In stock") + ": " + available);
            addToCartBtn.setEnabled(true);
        }
    }

    /**
     * One of the chosen variant goes into the cart; CartMember adds it to the quantity of the same
     * variant already there.
     */
    private void addToCart() {
        // Nothing happens before the product has loaded or while the choices match no variant.
        if (product == null || variant == null) {
            return;
        }
        // The cart keeps the variant's own option pairs, not the selection map, so options skipped
        // on screen, like the default title, are still recorded.
        List<CartItem.Option> options = new ArrayList<>();
        for (Storefront.SelectedOption option : variant.getSelectedOptions()) {
            options.add(new CartItem.Option(option.getName(), option.getValue()));
        }
        // The variant's image is preferred, then the product's first image; with neither the item
        // has no image.
        String image = null;
        if (variant.getImage() != null) {
            image = variant.getImage().getSrc();
        } else if (!product.getImages().getEdges().isEmpty()) {
            image = product.getImages().getEdges().get(0).getNode().getSrc();
        }
        // Quantity is always 1 per tap, priced at the variant's price.
        CartItem item = new CartItem(product.getId().toString(), variant.getId().toString(), product.getTitle(), 1, variant.getPrice(), image, options);
        CartMember.getInstance().add(item);
    }

    @Override
    public void updateCart() {
        // Cart changes can arrive before the menu exists, when there is no badge to update yet;
        // onCreateOptionsMenu sets the count itself once it does.
        if (cartView != null) {
            cartView.setCount(CartMember.getInstance().totalQuantity());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.full_product_menu, menu);
        final MenuItem cartItem = menu.findItem(R.id.item_cart);
        // The cart menu item uses a BadgeView as its action view, which shows the total quantity.
        cartView = (BadgeView) cartItem.getActionView();
        final ImageView imageView = cartView.findViewById(R.id.menuImage);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        cartView.setCount(CartMember.getInstance().totalQuantity());
        // Taps on the action view are forwarded to onOptionsItemSelected so they reach the same
        // cart branch as a plain menu tap.
        cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(cartItem);
            }
        });
        App.getSVGIcon(settings_nav_bar.getString("cartIcon"), settings_nav_bar.getString("cartColor"), new App.onSVGReady() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                cartItem.setIcon(drawable);
                imageView.setImageDrawable(drawable);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back and the cart item opens CartActivity; any other item is reported as
        // unhandled by returning false.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.item_cart:
                startActivity(new Intent(this, CartActivity.class));
                return true;
        }
        return false;
    }
}
