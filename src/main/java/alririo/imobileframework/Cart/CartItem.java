/*
 * Holds one cart line as public fields, plus a lookup of translated strings for its product. The
 * constructor fills the line, and the quantity setters return the item so calls can be chained.
 * setTranslated_array replaces the lookup from a reply array, and getTranslatedValue later reads
 * it, passing through any text that has no translation.
 */
package alririo.imobileframework.Cart;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One cart line: a product variant and its quantity. Gson stores the cart as a map of these
 * keyed by productVariantId, so every field is a plain value.
 */
public class CartItem {

    public String productId;
    public String productVariantId;
    public String productTitle;
    public int quantity;
    public BigDecimal price;
    public String image;
    public List<Option> options = new ArrayList<>();
    /**
     * Maps text to translated text for this item's product; setTranslated_array rebuilds it whole.
     */
    public Map<String, String> translatedDict = new HashMap<>();

    public CartItem() {
    }

    public CartItem(String productId, String productVariantId, String productTitle, int quantity, BigDecimal price, String image, List<Option> options) {
        this.productId = productId;
        this.productVariantId = productVariantId;
        this.productTitle = productTitle;
        this.quantity = quantity;
        this.price = price;
        this.image = image;
        // A null options list keeps the empty list, so options is never null after this
        // constructor.
        if (options != null)
            this.options = options;
    }

    /**
     * Adds count to the quantity, so 2 plus 3 gives 5; a negative count lowers it.
     */
    public CartItem incrementQuantity(int count) {
        quantity += count;
        return this;
    }

    public CartItem setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    /**
     * With {"Red": "Rot"} stored, "Red" gives "Rot" and "Blue" comes back as "Blue".
     */
    public String getTranslatedValue(String value) {
        if (translatedDict != null && value != null && translatedDict.containsKey(value))
            return translatedDict.get(value);
        return value;
    }

    /**
     * Takes the translated products reply ([{id, items:[{key, value}]}]) and keeps the pairs of
     * this item's product.
     */
    public void setTranslated_array(JSONArray products) throws JSONException {
        // productId is Base64 text of a path, and only the part after its last slash is compared,
        // so ".../Product/123" gives "123"; with no slash the whole text is kept.
        String id = new String(Base64.decode(productId, Base64.DEFAULT));
        id = id.substring(id.lastIndexOf('/') + 1).trim();
        Map<String, String> dict = new HashMap<>();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (!id.equals(product.optString("id")))
                continue;
            JSONArray items = product.getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.getJSONObject(j);
                dict.put(item.getString("key"), item.getString("value"));
            }
        }
        // The old lookup is dropped even when no product matched; a key repeated across matching
        // products keeps its last value.
        translatedDict = dict;
    }

    public static class Option {
        public String name;
        public String value;

        public Option(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
