/*
 * Builds one landing cell per collection: a 280 dp wide container placed left or right by its
 * position, a title, and an image loaded with Picasso. The title and image backgrounds come from
 * the style JSON's cellTitleBg color after getRightHEX reorders it. The title is replaced by a
 * translated one when translation is needed and a translation exists. With no image URL, or when
 * loading fails, a no-image SVG icon from the collection cell schema is shown instead.
 */
package alririo.imobileframework.Landing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.percent.PercentFrameLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import alririo.imobileframework.App;
import alririo.imobileframework.Collections.Collection;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.R;
import alririo.imobileframework.api.LangShopManager;
import alririo.imobileframework.api.RequestManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingCollectionsAdapter extends ArrayAdapter<Collection> {

    /**
     * Cell style JSON. If it is null, the color setup in getView throws NullPointerException,
     * which is caught there.
     */
    JSONObject style = null;
    public LandingCollectionsAdapter(Context context, ArrayList<Collection> products,JSONObject style) {
        super(context, 0, products);
        this.style = style;
    }

    /**
     * Truncates dp times density; for example, 10 dp at density 1.5 gives 15 px.
     */
    public int dpToPx(int dp) {
        // Get the screen's density scale
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dp * scale);
    }

    /**
     * The width is 280 dp in pixels, for example 560 px at density 2, and the height fills the
     * parent. Odd positions align to the parent's right edge and even ones stay left, so
     * consecutive cells alternate sides.
     */
    private RelativeLayout.LayoutParams getParams(int position) {
        // Get the screen's density scale
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        int dpWidthInPx  = (int) (280 * scale);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpWidthInPx,RelativeLayout.LayoutParams.MATCH_PARENT);
        if (position%2 != 0 ) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        return params;
    }

    /**
     * For strings of 8 or more characters, moves the last two characters to just after the first
     * one and drops them from the end, so #000000ff becomes #ff000000, which Color.parseColor
     * reads alpha first. Shorter strings such as #RRGGBB are returned unchanged.
     */
    private String getRightHEX(String hex){
        if(hex.length() >= 8){
            String opaque;
            if(hex.length() > 2){
                opaque = hex.substring(hex.length()-2);
            }else{
                opaque = hex;
            }
            StringBuilder buf = new StringBuilder(hex);
            buf.insert(1, opaque);
            buf.deleteCharAt(buf.length() - 1);
            buf.deleteCharAt(buf.length() - 1);
            return buf.toString();
        }
        return hex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Collection collection = getItem(position);
        // A recycled view keeps its earlier scale type and params until they are set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.landing_collection_item, parent, false);
        }
        PercentFrameLayout layout = convertView.findViewById(R.id.collectionContainer);
        // The params are reset on every bind because a recycled cell may have been used at a
        // position of the other parity.
        layout.setLayoutParams(getParams(position));

        TextView tvName = convertView.findViewById(R.id.landingCollectionTitle);
        final ImageView tvImage = convertView.findViewById(R.id.landingCollectionImage);
        // A missing cellTitleBg key throws JSONException and a null style throws
        // NullPointerException; in either case the backgrounds are left as they were.
        try {
            tvImage.setBackgroundColor(Color.parseColor(getRightHEX(this.style.getString("cellTitleBg"))));
            tvName.setBackgroundColor(Color.parseColor(getRightHEX(this.style.getString("cellTitleBg"))));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException er) {
            er.printStackTrace();
        }
        try {
            // #000000ff is reordered to #ff000000, which is opaque black.
            tvName.setTextColor(Color.parseColor(getRightHEX("#000000ff")));
        } catch (NullPointerException er) {
            er.printStackTrace();
        }
        // The translation is looked up by the collection's handle, and the original title is used
        // when none is found.
        if(RequestManager.getInstance(getContext()).needTranslate()) {
            Collection c_t = LangShopManager.getInstance().getTranslatedCollectionWithID(collection.handle);
            if (c_t != null) {
                tvName.setText(c_t.title);
            } else {
                tvName.setText(collection.title);
            }
        } else {
            tvName.setText(collection.title);
        }
        // If there is no URL, or Picasso fails to load it, the schema's no-image icon is drawn
        // centered at size 80. An image is cropped to the cell, as the layout sets it, also in a
        // cell recycled from a no-image icon.
        if (collection.img_url != null) {
            tvImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loading is asynchronous. onSuccess needs no work because Picasso has already set the
            // image into the view.
            Picasso.with(getContext()).load(collection.img_url).into(tvImage, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    ElementSettings noImage = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCollectionCell);
                    App.getNoImageSVGIcon(noImage.getString("noImageIcon"), noImage.getString("noImageColor"),new App.onSVGReady() {
                        @Override
                        public void onDrawableReady(Drawable drawable) {
                            tvImage.setScaleType(ImageView.ScaleType.CENTER);
                            tvImage.setImageDrawable(App.resize(drawable, 80));
                        }
                    });
                }
            });
        } else {
            ElementSettings noImage = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaCollectionCell);
            App.getNoImageSVGIcon(noImage.getString("noImageIcon"), noImage.getString("noImageColor"),new App.onSVGReady() {
                @Override
                public void onDrawableReady(Drawable drawable) {
                    tvImage.setScaleType(ImageView.ScaleType.CENTER);
                    tvImage.setImageDrawable(App.resize(drawable,80));
                }
            });

        }
        // Return the completed view to render on screen
        return convertView;
    }
}
