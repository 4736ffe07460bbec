/*
 * Binds collection models to RecyclerView cells. Each cell shows the title, translated by handle
 * when translation is on, and the image, loaded with a spinner. A no-image icon takes the image's
 * place when there is no URL or the load fails. The layout passed at construction picks the cell
 * XML and a table of four heights, indexed by position modulo 4. Taps reach the itemDidTapped
 * callback with the model at the holder's last bound position.
 */
package alririo.imobileframework.Collections;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nguyenhoanglam.progresslayout.ProgressWheel;

import alririo.imobileframework.App;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.R;
import alririo.imobileframework.api.LangShopManager;
import alririo.imobileframework.api.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class CollectionListAdapter extends RecyclerView.Adapter<CollectionListAdapter.ViewHolder> {
  public Boolean isFavorites = false;
  Context mContext;
  /**
   * Replaced in the constructor by the caller's list; add and clear mutate that same instance, so
   * the caller sees every change.
   */
  private ArrayList<Collection> mData = new ArrayList<Collection>();
  private LayoutInflater mInflater;
  /**
   * Cell heights in dp for each group of four positions; these staggered values stay unless
   * onBindViewHolder swaps in the grid or table values.
   */
  private ArrayList<Integer> heights = new ArrayList<Integer>() {{
    add(200);
    add(150);
    add(150);
    add(150);
  }};
  /**
   * Collection cell colors, read once when the adapter is built.
   */
  private ElementSettings settings;
  /**
   * Set by the owner to receive taps; while it is null, taps are ignored.
   */
  public itemDidTapped itemDidTapped;

  public enum CollectionLayout {
    kCollectionStag,
    kCollectionSingle,
    kCollectionProduct,
    kCollectionWihoutImage
  }

  /**
   * Fixed at construction; decides the cell XML, the height table and the no-image icon size.
   */
  private CollectionLayout layout;

  // data is passed into the constructor
  public CollectionListAdapter(Context context, ArrayList<Collection> data, CollectionLayout layoutType) {
    this.mInflater = LayoutInflater.from(context);
    this.mData = data;
    settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCollectionCell) ;
    mContext = context;
    layout = layoutType;
  }

  // inflates the row layout from xml when needed
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // Only the imageless table layout uses a different XML; viewType is not consulted, so every
    // cell in one list shares a layout.
    View v = LayoutInflater.from(parent.getContext())
      .inflate(layout == CollectionLayout.kCollectionWihoutImage ? R.layout.collection_item_table : R.layout.collection_item, parent, false);
    return new ViewHolder(v);
  }

  // total number of rows
  @Override
  public int getItemCount() {
    return mData.size();
  }




  // convenience method for getting data at click position
  public Collection getItem(int id) {
    return mData.get(id);
  }

  /**
   * Returns the live list, not a copy; holders of it see later adds and clears.
   */
  public ArrayList<Collection> getAll() {
    return this.mData;
  }

  /**
   * Empties the shared list and redraws every cell; the fragment calls this on a language change
   * before fetching again.
   */
  public void clear() {
    this.mData.clear();
    notifyDataSetChanged();
  }



  public void addAll(List<Collection> input) {
    this.mData.addAll(input);
    this.notifyDataSetChanged();
  }

  public void add(Collection input) {
    this.mData.add(input);
    // Notifies only the new last index; adding a sixth item, for example, notifies position 5.
    notifyItemInserted(mData.size() - 1);
  }

  // stores and recycles views as they are scrolled off screen
  public class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
    TextView tvName;
    ImageView tvImage;

    RelativeLayout collectiionContent;
    ProgressWheel wheel;
    /**
     * Adapter position from the last bind, used by onClick to look up the tapped model.
     */
    int position;

    RelativeLayout mainView;

    ViewHolder(View itemView) {
      super(itemView);
      // The row and the content area use the controller background, while the inner main view uses
      // the cell background.
      itemView.setBackgroundColor(App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCollectionController).getColor("background"));
      this.mainView = itemView.findViewById(R.id.mainCollectionContent);
      this.mainView.setBackgroundColor(CollectionListAdapter.this.settings.getColor("background"));
      this.tvName = itemView.findViewById(R.id.tvCollectionName);
      this.tvImage = itemView.findViewById(R.id.collectionImage);
      this.collectiionContent = itemView.findViewById(R.id.collectionContent);
      this.tvName.setTextColor(CollectionListAdapter.this.settings.getColor("title"));
      this.wheel = itemView.findViewById(R.id.wheel);

      collectiionContent.setBackgroundColor(App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCollectionController).getColor("background"));
      itemView.setOnClickListener(this);
    }

    public void setPosition(int input){
      this.position = input;
    }

    @Override
    public void onClick(View view) {
      // Looks up the model by the position stored at bind time rather than asking the
      // RecyclerView.
      if(CollectionListAdapter.this.itemDidTapped != null){
        CollectionListAdapter.this.itemDidTapped.callback(CollectionListAdapter.this.mData.get(this.position));
      }
    }
  }

  // binds the data to the views in each cell
  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {

    final Collection collection = mData.get(position);
    holder.setPosition(position);

    // Cell height depends on the layout type and the position
    int cellWidth = holder.collectiionContent.getLayoutParams().width;


    // Grid cells are all 200 dp and table rows all 80 dp. The layout never changes after
    // construction, so each bind installs the same values again.
    if(this.layout == CollectionLayout.kCollectionProduct){
      heights = new ArrayList<Integer>() {{
        add(200);
        add(200);
        add(200);
        add(200);
      }};
    } else if(this.layout == CollectionLayout.kCollectionWihoutImage) {
      heights = new ArrayList<Integer>() {{
        add(80);
        add(80);
        add(80);
        add(80);
      }};
    }


    // The height follows the position. For staggered cells positions 0, 1, 2, 3, 4 give 200,
    // 150, 150, 150, 200 and so on.
    switch (position % 4) {
      case 0: {
        holder.collectiionContent.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, App.dpToPx(heights.get(0), mContext.getResources())));
        break;

      }
      case 1: {
        holder.collectiionContent.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, App.dpToPx(heights.get(1), mContext.getResources())));
        break;
      }

      case 2: {
        holder.collectiionContent.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, App.dpToPx(heights.get(2), mContext.getResources())));
        break;
      }
      case 3: {
        holder.collectiionContent.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, App.dpToPx(heights.get(2), mContext.getResources())));
        break;
      }
    }

    // When translation is needed, the translated collection is looked up by handle, and the shop's
    // own title is used when none is found.
    if (RequestManager.getInstance(mContext).needTranslate()) {
      Collection translated = LangShopManager.getInstance().getTranslatedCollectionWithID(collection.handle);
      if (translated != null) {
        holder.tvName.setText(translated.title);
      } else {
        holder.tvName.setText(collection.title);
      }
    } else {
      holder.tvName.setText(collection.title);
    }



    // The spinner is styled with the preloader and background colors and handed to the image
    // request together with the image view.
    if (collection.img_url != null) {
      holder.wheel.setLinearProgress(false);
      holder.wheel.setRimColor(settings.getColor("preloader"));
      holder.wheel.setBarColor(settings.getColor("background"));
      holder.wheel.setBarWidth(10);
      holder.wheel.setRimWidth(10);
      holder.wheel.spin();
      holder.wheel.requestLayout();
      App.makeImageRequestWithLoader(holder.tvImage, collection.img_url, holder.wheel, new App.makeImageRequestHandler() {
        @Override
        public void onComplete(Boolean success) {
          // A failed download gets the same no-image icon as a collection without a URL.
          if (!success) {
            ElementSettings icon_settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCollectionCell);
            String icon = icon_settings.getString("noImageIcon");
            String color = icon_settings.getString("noImageColor");

            App.getNoImageSVGIcon(icon, color, new App.onSVGReady() {
              @Override
              public void onDrawableReady(Drawable drawable) {
                // CENTER shows the icon unscaled in the middle of the view; it is resized to 80 in
                // image cells and 40 in table rows.
                holder.tvImage.setScaleType(ImageView.ScaleType.CENTER);
                holder.tvImage.setImageDrawable(App.resize(drawable, CollectionListAdapter.this.layout !=
                  CollectionLayout.kCollectionWihoutImage ? 80.0f : 40.0f));
              }
            });
          }
        }
      });
    } else {
      // No URL: the schema's no-image icon and color are shown at once, with no image request.
      ElementSettings icon_settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCollectionCell);
      String icon = icon_settings.getString("noImageIcon");
      String color = icon_settings.getString("noImageColor");

      App.getNoImageSVGIcon(icon, color, new App.onSVGReady() {
        @Override
        public void onDrawableReady(Drawable drawable) {
          holder.tvImage.setScaleType(ImageView.ScaleType.CENTER);
          holder.tvImage.setImageDrawable(App.resize(drawable, CollectionListAdapter.this.layout !=
            CollectionLayout.kCollectionWihoutImage ? 80.0f : 40.0f));
        }
      });
    }
  }

  /**
   * Callback invoked from ViewHolder.onClick with the tapped model.
   */
  interface itemDidTapped {
    void callback(Collection collection);
  }

}
