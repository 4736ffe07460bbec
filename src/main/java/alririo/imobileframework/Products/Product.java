/*
 * A serializable product model built from a Shopify Storefront product. The id, title, handle and
 * price are read through Util.checkNotNull with a message naming each field, and the price and
 * comparison price come from the first variant. The collection fields come either from the
 * product's first collection edge or from a collection passed in, and the image URL comes from the
 * first image edge. ProductListAdapter reads these fields to fill a cell.
 */
package alririo.imobileframework.Products;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.shopify.buy3.Storefront;

import alririo.imobileframework.GraphQLCustomModel;

import java.io.Serializable;

import util.Util;

public final class Product extends GraphQLCustomModel implements Serializable {
    /**
     * Private and possibly null; getCollection turns null into "" for display.
     */
    @Nullable
    private String collection ="";
    @Nullable
    public String collection_id = "";
    @Nullable
    public String collection_handle = "";
    @NonNull
    public final String handle;
    @NonNull
    public String title;
    public final String price;
    public final String feature_img_url;
    /**
     * Mirrors the favourite button state; ProductListAdapter writes it after the user toggles a
     * cell.
     */
    public Boolean favorite = false;
    /**
     * Stays null when the first variant has no compare-at price, which makes ComparePriceTextView
     * show the price alone.
     */
    @Nullable
    public String comparePrice = null;

    public String getCollection() {
        if (collection == null)
            return "";
        else
            return collection;
    }

    /**
     * Used when the product was fetched with its collections; the first collection edge, if any,
     * supplies the collection fields.
     */
    public Product(Storefront.Product product){
        id = Util.checkNotNull(product.getId().toString(), "id == null");
        title = Util.checkNotNull(product.getTitle(), "title == null");
        handle = Util.checkNotNull(product.getHandle(), "handle == null");
        price = Util.checkNotNull(product.getVariants().getEdges().get(0).getNode().getPrice().toString(), "price == null");
        // A NullPointerException anywhere in the chain, such as a missing compare-at price, leaves
        // comparePrice null.
        try {
            if (product.getVariants().getEdges().get(0).getNode().getCompareAtPrice().toString() != null) {
                comparePrice = product.getVariants().getEdges().get(0).getNode().getCompareAtPrice().toString();
            }
        } catch (NullPointerException e) {
            comparePrice = null;
        }
        // A NullPointerException while reading collections is swallowed, so the "" field defaults
        // remain. A null first collection title can still leave collection null, which
        // getCollection covers.
        try {
            if (!product.getCollections().getEdges().isEmpty()) {
                collection = product.getCollections().getEdges().get(0).getNode().getTitle();
                collection_id = product.getCollections().getEdges().get(0).getNode().getId().toString();
                collection_handle = product.getCollections().getEdges().get(0).getNode().getHandle();
            }
        } catch (NullPointerException e) {

        }

        // With no images, feature_img_url is null, and the adapter then draws the no-image icon
        // instead of loading a URL.
        if (!product.getImages().getEdges().isEmpty()) {
            feature_img_url = product.getImages().getEdges().get(0).getNode().getSrc();
            Log.d("IMAGE", "" + feature_img_url);
        }
        else{
            feature_img_url = null;
        }
    }

    /**
     * Takes the collection from input_collection rather than from the product. A null
     * input_collection sets all three collection fields to "".
     */
    public Product(Storefront.Product product, Storefront.Collection input_collection){
        id = Util.checkNotNull(product.getId().toString(), "id == null");
        title = Util.checkNotNull(product.getTitle(), "title == null");
        handle = Util.checkNotNull(product.getHandle(), "handle == null");
        price = Util.checkNotNull(product.getVariants().getEdges().get(0).getNode().getPrice().toString(), "price == null");
        try {
            if (product.getVariants().getEdges().get(0).getNode().getCompareAtPrice().toString() != null) {
                comparePrice = product.getVariants().getEdges().get(0).getNode().getCompareAtPrice().toString();
            }
        } catch (NullPointerException e) {
            comparePrice = null;
        }

        if (input_collection != null) {
            collection = input_collection.getTitle();
            collection_id = input_collection.getId().toString();
            collection_handle = input_collection.getHandle();
        }
        else {
            collection_id = "";
            collection = "";
            collection_handle = "";
        }

        if (!product.getImages().getEdges().isEmpty()) {
            feature_img_url = product.getImages().getEdges().get(0).getNode().getSrc();
            Log.d("IMAGE", "" + feature_img_url);
        }
        else{
            feature_img_url = null;
        }
    }

}
