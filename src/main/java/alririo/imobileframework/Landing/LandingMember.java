/*
 * Holds process-wide landing state in one eagerly created instance: the product and collection
 * catalogue, the built landing items, an optional slider item, and a selection listener.
 * initLandingWithJson turns the configuration JSON into LandingItem subclasses by component type,
 * using the context from the most recent getInstance call. Widgets look up catalogue entries by
 * short id and report taps through provideCallback. Lookups see only what the latest
 * setProductsAndCollections stored.
 */
package alririo.imobileframework.Landing;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;

import alririo.imobileframework.Collections.Collection;
import alririo.imobileframework.Products.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandingMember {
    /**
     * Null until provideLandingEvent is called; until then, selections are dropped.
     */
    private LandingChoose landingChoose;
    private ArrayList<LandingItem> items = new ArrayList<>();
    private ArrayList<Product> products = new ArrayList<>();
    private ArrayList<Collection> collections = new ArrayList<>();

    private static Context mContext;

    /**
     * Assigned only when initCollectionSlider finds both flags true; otherwise it keeps its
     * previous value.
     */
    public LandingSliderItem collectionItem;

    private static final LandingMember ourInstance = new LandingMember();

    /**
     * Each call replaces the stored context, so later init calls build items with the most recent
     * caller's application context; the static field holds no activity.
     */
    public static LandingMember getInstance(Context c) {
        mContext = c == null ? null : c.getApplicationContext();
        return ourInstance;
    }

    private LandingMember() {
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    public void provideLandingEvent(LandingChoose callback) {
        landingChoose = callback;
    }

    /**
     * Forwards a landing item selection to the registered listener, if any.
     */

    public void provideCallback(String type, String id, String name) {
        if (landingChoose != null)
            landingChoose.landingItem(type, id, name);
    }

    /**
     * Stored ids are base64 text of a URI-like id. This method decodes it, trims surrounding
     * whitespace, and returns the last path segment, so an id decoding to something ending in
     * "/Product/42" yields "42".
     */
    private String getID(String input) {
        byte[] decoded = Base64.decode(input, Base64.DEFAULT);
        String decodedID = new String(decoded);
        Uri uri = Uri.parse(decodedID.trim());
        return uri.getLastPathSegment();
    }
    /**
     * Linear scan that returns the first product whose decoded short id equals id, or null.
     */
    @Nullable
    public Product getProductById(String id) {
        for (Product product : products) {
            Log.d("GET ID", "" + getID(product.id) + "//////" + id );
            if (getID(product.id).equals(id)) {
                return product;
            }
        }
        return null;
    }

    @Nullable
    public Collection getCollectionById(String id) {
        // Iterates a snapshot copy rather than the live collections list.
        ArrayList<Collection> temp = new ArrayList<>();
        temp.addAll(collections);
        for (Collection collection : temp) {

            if (getID(collection.id).equals(id)) {
                return collection;
            }
        }
        return null;
    }

    /**
     * Clears and refills the existing lists in place, so the list objects themselves never change.
     */
    public void setProductsAndCollections(List<Product> products, List<Collection> collections){
        this.products.clear();
        this.collections.clear();
        for (Collection collection : collections) {
            Log.d("REPLACE", "" + collection.title);
        }
        this.products.addAll(products);
        this.collections.addAll(collections);
    }

    /**
     * Returns the live list, which is cleared and refilled by every initLandingWithJson call.
     */
    public ArrayList<LandingItem> getItems() {
        return items;
    }

    /**
     * getBoolean throws JSONException when either flag is missing.
     */
    public void initCollectionSlider(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);

        if (jsonObject.getBoolean("configured") && jsonObject.getBoolean("sliderEnabled")) {

            collectionItem = new LandingSliderItem(mContext, jsonObject.getJSONObject("slider"));
        }
    }


    /**
     * items is cleared first, so a JSON error partway through leaves only the components already
     * parsed. If configured is false, the list stays empty.
     */
    public void initLandingWithJson(String jsonString) throws JSONException {
        items.clear();
        JSONObject jsonObject = new JSONObject(jsonString);
        if (jsonObject.getBoolean("configured")) {

            final JSONArray components = jsonObject.getJSONArray("components");
            // Each component is matched against six type strings. Unknown types are skipped, and
            // matched components keep their JSON order.
            for (int i = 0; i < components.length(); i++) {
                JSONObject component = components.getJSONObject(i);
                if (component.getString("type").equals("slider")) {
                    Log.d("LANDING", "INIT SLIDER = " + component.toString());
                    final LandingSliderItem t_item = new LandingSliderItem(mContext, component);
                    if (t_item != null) {
                        items.add(t_item);
                    }
                }
                if (component.getString("type").equals("count-down")) {
                    final LandingCountDownWidget countDownWidget = new LandingCountDownWidget(mContext, component);
                    if (countDownWidget != null) {
                        items.add(countDownWidget);
                    }
                }
                if (component.getString("type").equals("image")) {
                    final LandingSingleImageWidget imageWidget = new LandingSingleImageWidget(mContext, component);
                    if (imageWidget != null) {
                        items.add(imageWidget);
                    }
                }
                if (component.getString("type").equals("text")) {
                    final LandingTextWidget textWidget = new LandingTextWidget(mContext, component);
                    if (textWidget != null) {
                        items.add(textWidget);
                    }
                }
                if (component.getString("type").equals("featuredProduct")) {
                    final LandingFeaturedProductsItem p_item = new LandingFeaturedProductsItem(mContext, component);
                    if (p_item != null) {
                        items.add(p_item);
                    }
                }

                if (component.getString("type").equals("featuredCollection")) {
                    final LandingFeaturedCollections p_item = new LandingFeaturedCollections(mContext, component);
                    if (p_item != null) {
                        items.add(p_item);
                    }
                }

            }
        }

    }
}
