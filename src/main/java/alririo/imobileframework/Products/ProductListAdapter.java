/*
 * A RecyclerView adapter that draws product cells in a grid or list layout. onCreateViewHolder
 * picks the layout from cell_type, cell_ratio and the RTL setting. The ViewHolder constructor
 * applies colours from the two ElementSettings objects and registers a favourites observer.
 * onBindViewHolder then fills in the category and name (translated through LangShopManager when
 * RequestManager asks for it), the prices, the image with a spinner or no-image icon, and the
 * favourite button. Favourite state is shared through the FavoritesMember singleton. The product
 * list is the reference passed to the constructor.
 */
package alririo.imobileframework.Products;

import android.content.Context;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.nguyenhoanglam.progresslayout.ProgressWheel;

import alririo.imobileframework.App;
import alririo.imobileframework.Collections.Collection;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.Favorites.FavoritesChanged;
import alririo.imobileframework.Favorites.FavoritesMember;
import alririo.imobileframework.R;
import alririo.imobileframework.api.LangShopManager;
import alririo.imobileframework.api.RequestManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> implements RecyclerView.OnChildAttachStateChangeListener {
    /**
     * Supplies the cell's colours and icon keys, such as "title", "price", "background",
     * "preloader", "showButtons" and the favourite icon names.
     */
    public ElementSettings settings;
    /**
     * Used only for the background colour of each item view.
     */
    public ElementSettings settings_controller;
    /**
     * Read in onCreateViewHolder, so a change affects only holders created afterwards.
     */
    private  ProductListAdapter.Product_Item_View cell_type = ProductListAdapter.Product_Item_View.GRID;
    /**
     * Picks the grid cell proportions in onCreateViewHolder. type23 fixes the cell at 412dp and
     * the image at 290dp, while typeStandart keeps the layout's own sizes.
     */
    private CellRatio cell_ratio = CellRatio.typeStandart;
    public Boolean isFavorites = false;
    Context mContext;

    public void setCell_type(Product_Item_View type){
        cell_type = type;
    }

    public Product_Item_View getCell_type() {
        return cell_type;
    }

    private Boolean isGrid() {
        return cell_type.equals(ProductListAdapter.Product_Item_View.GRID) ? true : false;
    }

    public enum Product_Item_View {
        GRID, LIST
    }

    public enum CellRatio {
        typeStandart, type23
    }

    /**
     * Replaced by the caller's list in the constructor, so clear, addAll and add also change that
     * caller's list.
     */
    private ArrayList<Product> mData = new ArrayList<>();
    private LayoutInflater inflater;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public ProductListAdapter(Context context, ArrayList<Product> data, ElementSettings settings, ElementSettings settings_controller) {
        this.mInflater = LayoutInflater.from(context);
        mData = data;
        this.settings = settings;
        this.settings_controller = settings_controller;
        mContext = context;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {

    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {

    }

    @Override
    public ProductListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Grid cells use a separate right-to-left layout when App.isRTL() is true.
        if (cell_type.equals(ProductListAdapter.Product_Item_View.GRID)){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(App.isRTL() ? R.layout.product_item_rtl : R.layout.product_item, parent, false);
            switch (this.cell_ratio) {
                case typeStandart: {
                    break;
                }

                case type23: {
                    LinearLayout layout = view.findViewById(R.id.mainView);
                    // The cast requires the cell's layout params to be GridLayoutManager params.
                    // The 412dp and 290dp heights are converted to pixels for the current display.
                    GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) layout.getLayoutParams();
                    layoutParams.height = App.dpToPx(412,parent.getResources());
                    ImageView imageView = view.findViewById(R.id.productImage);
                    ViewGroup.LayoutParams mainImageParams = imageView.getLayoutParams();
                    mainImageParams.height = App.dpToPx(290, parent.getResources());
                    break;
                }
            }
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_item_list, parent, false);
            // The list layout has no right-to-left variant, so under RTL the row is forced to
            // left-to-right.
            if (App.isRTL())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        }
        return new ProductListAdapter.ViewHolder(view);
    }

    /**
     * Writes the new state onto the product at the position captured when the cell was bound. If
     * that position is no longer in range, the IndexOutOfBoundsException is ignored.
     */
    private void setFavorite(Boolean favorite, int position) {
        try {
            mData.get(position).favorite = favorite;
        } catch (IndexOutOfBoundsException e) {

        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    // binds the data to the view in each cell
    @Override
    public void onBindViewHolder(ProductListAdapter.ViewHolder holder, int position) {
        // The product is final so that the image, icon and favourite callbacks below can capture
        // it.
        final Product product = mData.get(position);

        holder.itemView.getContext().getResources();

        try {
            // This default category text is overwritten in the translation branch when a
            // translated collection exists.
            holder.tvCategory.setText(product.getCollection());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        holder.setPosition(position);

        String productID = null;
        try {
            productID = product.getId();
        } catch (NullPointerException e) {
        }
        // Translation is used only when RequestManager reports it is needed and the product has an
        // id. Each translated title falls back to the original title when LangShopManager returns
        // null.
        if (RequestManager.getInstance(mContext).needTranslate() && productID != null) {
            Log.d("NEED TRANSLATE", "NEED TRANSLATE PRODUCT");
            if (product.getId() != null) {
                Collection translatedCollection;
                Product translatedProduct = LangShopManager.getInstance().getTranslatedProductWithID(product.getId());
                // The collection translation is looked up with the product's collection_handle,
                // not with collection_id.
                translatedCollection = LangShopManager.getInstance().getTranslatedCollectionWithID(product.collection_handle);
                if (translatedCollection != null) {
                    holder.tvCategory.setText(translatedCollection.title);
                } else {
                    try {
                        holder.tvCategory.setText(product.getCollection());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                if (translatedProduct != null) {
                    Log.d("PRODUCT", "ISOK");
                    holder.tvName.setText(translatedProduct.title);
                } else {
                    Log.d("PRODUCT", "ISNULL");
                    holder.tvName.setText(product.title);
                }
            }
        } else {
            try {
                holder.tvName.setText(product.title);
            } catch (NullPointerException e) {

            }
        }

        try {
            // ComparePriceTextView does the rate conversion and formatting, and handles a null
            // comparison price.
            holder.tvPrice.setTextViews(product.price, product.comparePrice);
        } catch (NullPointerException e) {

        }


        // The holder's favorites observer follows the product it shows now.
        holder.product = product;


        Log.d("IMAGEVIEW SIZE = ", holder.tvImage.getHeight() + "WIDTH = " + holder.tvImage.getWidth());

        // While the URL loads, the spinner is coloured with the "preloader" and "background"
        // settings. If the load fails, the no-image icon from the product-cell schema is drawn
        // centred and resized to 80.
        if (product.feature_img_url != null) {
            holder.wheel.setLinearProgress(false);
            holder.wheel.setRimColor(settings.getColor("preloader"));
            holder.wheel.setBarColor(settings.getColor("background"));
            holder.wheel.setBarWidth(10);
            holder.wheel.setRimWidth(10);
            holder.wheel.spin();
            holder.wheel.requestLayout();
            App.makeImageRequestWithLoader(holder.tvImage, product.feature_img_url, holder.wheel, new App.makeImageRequestHandler() {
                @Override
                public void onComplete(Boolean success) {
                    if (!success) {
                        Log.d("ElementSettings", "noImage");
                        ElementSettings noImage = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaProductCell);
                        noImage.dumpObj();
                        App.getNoImageSVGIcon(noImage.getString("noImageIcon"), noImage.getString("noImageColor"), new App.onSVGReady() {
                            @Override
                            public void onDrawableReady(Drawable drawable) {
                                holder.tvImage.setScaleType(ImageView.ScaleType.CENTER);
                                holder.tvImage.setImageDrawable(App.resize(drawable, 80));
                            }
                        });
                    }
                }
            });
        } else {
            // With no image URL, the no-image icon is requested straight away instead of after a
            // failed load.
            Log.d("ElementSettings", "noImage");
            {
                ElementSettings noImage = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaProductCell);
                noImage.dumpObj();
                App.getNoImageSVGIcon(noImage.getString("noImageIcon"), noImage.getString("noImageColor"), new App.onSVGReady() {
                    @Override
                    public void onDrawableReady(Drawable drawable) {
                        holder.tvImage.setScaleType(ImageView.ScaleType.CENTER);
                        holder.tvImage.setImageDrawable(App.resize(drawable, 80));
                    }
                });
            }
        }

        // INVISIBLE rather than GONE keeps the button's space in the layout, so cells line up
        // whether or not buttons are shown.
        holder.favBtn.setVisibility(settings.getBOOL("showButtons") ? View.VISIBLE : View.INVISIBLE);
        if (holder.favBtn.getVisibility() == View.VISIBLE) {
            holder.favBtn.setAnimateFavorite(false);
            // The inactive and active drawables are built from SVG icons and the
            // "favoriteInactive" and "favoriteActive" colours, and are handed to the button when
            // each one is ready.
            App.getSVGIcon(settings.getString("favoriteIcon"), settings.getString("favoriteInactive"), new App.onSVGReady() {
                @Override
                public void onDrawableReady(Drawable drawable) {
                    holder.favBtn.setmNotFavoriteDrawable(drawable);
                }
            });

            App.getSVGIcon(settings.getString("favoriteActiveIcon"), settings.getString("favoriteActive"), new App.onSVGReady() {
                @Override
                public void onDrawableReady(Drawable drawable) {
                    holder.favBtn.setmFavoriteDrawable(drawable);
                }
            });
           holder.favBtn.setClipToOutline(false);
           holder.favBtn.setDrawable();
            // The initial state is set without the listener, so binding a cell never adds it to or
            // removes it from favourites.
            if (FavoritesMember.getInstance().containProduct(product)) {
                holder.favBtn.setFavoriteWithoutListener(true);
            } else {
                holder.favBtn.setFavoriteWithoutListener(false);
            }
            // The toggle follows FavoritesMember's current membership rather than the favorite
            // argument. It adds or removes the product, then copies the button state into
            // product.favorite through setFavorite.
            holder.favBtn.setOnFavoriteChangeListener(new MaterialFavoriteButton.OnFavoriteChangeListener() {
                @Override
                public void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite) {
                    Log.d("LANDING FAVORITE", "");

                    if (FavoritesMember.getInstance().containProduct(product)) {
                        FavoritesMember.getInstance().removeFromFavorites(product);
                    } else {
                        FavoritesMember.getInstance().addToFavorites(product);
                    }
                    setFavorite(favorite, position);

                }
            });
        }


    }

    private String getPrice(String price, @Nullable String comparePrice) {
        return comparePrice == null ? price : comparePrice;
    }

    /**
     * Each of these triggers a full refresh of every visible cell.
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<Product> input) {
        mData.addAll(input);
        notifyDataSetChanged();
    }

    /**
     * Appends to the end and notifies only that last index, for example index 4 when the list
     * grows from 4 to 5 items.
     */
    public void add(Product input) {
        mData.add(input);
        notifyItemInserted(mData.size() - 1);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ViewBindingAdapter.OnViewAttachedToWindow {
        int position;
        TextView tvName;
        ImageView tvImage;
        ComparePriceTextView tvPrice;
        TextView tvCategory;
        MaterialFavoriteButton favBtn;
        ProgressWheel wheel;
        View descriptionView;
        /**
         * Set on each bind and read by the favourites observer, so a recycled holder reports the
         * product it currently shows.
         */
        Product product;

        /**
         * Colours are applied once per holder, so settings changed later reach only holders
         * created after the change.
         */
        ViewHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundColor(settings_controller.getColor("background"));
            tvName = itemView.findViewById(R.id.tvProductName);
            tvName.setTextColor(settings.getColor("title"));
            tvImage = itemView.findViewById(R.id.productImage);
            tvPrice = itemView.findViewById(R.id.tvProductPrice);
            tvPrice.setColors(settings.getColor("price"), settings.getColor("price"));
            tvCategory = itemView.findViewById(R.id.tvProductCategory);
            tvCategory.setTextColor(settings.getColor("title"));
            favBtn = itemView.findViewById(R.id.favBtn);
            wheel = itemView.findViewById(R.id.wheel);
            descriptionView = itemView.findViewById(R.id.descriptionView);
            descriptionView.setBackgroundColor(settings.getColor("background"));
            tvImage.setBackgroundColor(settings.getColor("background"));
            itemView.setOnClickListener(this);
            // Keeps the button in step with favorites changed elsewhere, one observer per holder.
            // The state is set without the listener, which would otherwise toggle membership back.
            FavoritesMember.getInstance().addObserver(new FavoritesChanged() {
                @Override
                public void favoritesDidChanged() {
                    favBtn.setFavoriteWithoutListener(FavoritesMember.getInstance().containProduct(product));
                }
            });
        }

        public void setPosition(int input) {
            position = input;
        }

        @Override
        public void onClick(View view) {
        }

        /**
         * Clears the image drawable.
         */
        public void invalidateImage() {
            tvImage.setImageDrawable(null);
        }

        @Override
        public void onViewAttachedToWindow(View view) {
        }

        /**
         * A view that is not a ViewGroup yields a one-element list containing only itself.
         */
        private ArrayList<View> getAllChildren(View v) {

            if (!(v instanceof ViewGroup)) {
                ArrayList<View> viewArrayList = new ArrayList<View>();
                viewArrayList.add(v);
                return viewArrayList;
            }

            ArrayList<View> result = new ArrayList<View>();

            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {

                View child = vg.getChildAt(i);

                ArrayList<View> viewArrayList = new ArrayList<View>();
                viewArrayList.add(v);
                viewArrayList.addAll(getAllChildren(child));

                result.addAll(viewArrayList);
            }
            return result;
        }
    }

    // convenience method for getting data at click position
    public Product getItem(int id) {
        // Throws IndexOutOfBoundsException for an id outside the range 0 to getItemCount() - 1.
        return mData.get(id);
    }

    // stores the listener for click events
    public void setClickListener(ProductListAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Formats with at most two fraction digits in the default locale, the same as
     * ComparePriceTextView.formatPrice.
     */
    private String formatPrice(double priceAsDouble) {
        NumberFormat formatter;
        formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(2);

        return formatter.format(priceAsDouble);
    }
}
