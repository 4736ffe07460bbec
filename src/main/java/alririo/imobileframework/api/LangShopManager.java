/*
 * Sends requests to the shop's language service through RequestManager's worker pool, request
 * builder and error handling, and holds translated copies of catalogue items. getLanguages,
 * getCurrencys and translateProducts pass the raw reply text, or the error text, to their
 * callbacks on the main looper. cacheProducts and cacheCollections are called from
 * RequestManager's worker threads: they fetch translations for a batch of store nodes, apply them
 * to deep copies, and file the built items under the language, "|" and an id. The getTranslated…
 * methods read those entries back with the current language, and clearTranslations empties both
 * maps.
 */
package alririo.imobileframework.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shopify.buy3.Storefront;

import alririo.imobileframework.Collections.Collection;
import alririo.imobileframework.Products.Product;
import alririo.imobileframework.SettingsSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests to the language and currency service of the shop (key: BuilderSettings'
 * langshop key): languages, currencies and translations. Translations of the products and
 * collections RequestManager fetched are kept here, per language, for the lists to look up. Every
 * request ends in exactly one callback, on the main looper.
 */
public class LangShopManager {
    /**
     * Created eagerly, so getInstance never returns null and needs no locking.
     */
    private static final LangShopManager ourInstance = new LangShopManager();

    /**
     * language + "|" + base64 product id → translated product; language + "|" + handle → collection.
     */
    private final Map<String, Product> translatedProducts = new HashMap<>();
    /**
     * Keyed language + "|" + handle. Like translatedProducts, it is written from worker threads
     * and read from the main thread, so every access locks the map itself.
     */
    private final Map<String, Collection> translatedCollections = new HashMap<>();

    public interface ApiRequestComplete {
        void callback(String data);
    }

    public interface ApiRequestFail {
        void callback(String error);
    }

    public static LangShopManager getInstance() {
        return ourInstance;
    }

    private LangShopManager() {
    }

    /**
     * The reply is [{code, title, default}].
     */
    public void getLanguages(final ApiRequestComplete complete, final ApiRequestFail fail) {
        // The reply text is handed over unparsed. A failure reaches fail as RequestManager.run
        // builds its message.
        RequestManager.run(() -> {
            final String body = RequestManager.execute(RequestManager.langshopRequest("languages").build());
            return () -> complete.callback(body);
        }, fail::callback);
    }

    /**
     * The reply is [{currency, default, rate, money_with_currency_format}].
     */
    public void getCurrencys(final ApiRequestComplete complete, final ApiRequestFail fail) {
        RequestManager.run(() -> {
            final String body = RequestManager.execute(RequestManager.langshopRequest("currencies").build());
            return () -> complete.callback(body);
        }, fail::callback);
    }

    /**
     * Maps a null current language to "", so keys and query parameters never contain the text
     * "null".
     */
    private static String currentLang() {
        String lang = SettingsSingleton.getInstance().current_lang;
        return lang == null ? "" : lang;
    }

    /**
     * URL-encodes each value and joins them with commas, e.g. ["12", "34"] → "12,34". An empty
     * list gives "".
     */
    private static String join(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) sb.append(',');
            sb.append(RequestManager.encode(v));
        }
        return sb.toString();
    }

    /**
     * Translations of the products (numeric ids) into the current language:
     * [{id, items:[{key: text, value: translation}]}].
     */
    public void translateProducts(final List<String> ids, final ApiRequestComplete complete, final ApiRequestFail fail) {
        // The language is read on the calling thread before the work is queued, so the request
        // uses the language current at call time.
        final String lang = currentLang();
        RequestManager.run(() -> {
            final String body = RequestManager.execute(RequestManager.langshopRequest("translations/products?lang="
                    + RequestManager.encode(lang) + "&ids=" + join(ids)).build());
            return () -> complete.callback(body);
        }, fail::callback);
    }

    /**
     * The key uses the language current at lookup time, so a language switch makes earlier entries
     * miss. A miss returns null, and callers then show the untranslated item.
     */
    public Product getTranslatedProductWithID(String base64Id) {
        synchronized (translatedProducts) {
            return translatedProducts.get(currentLang() + "|" + base64Id);
        }
    }

    public Collection getTranslatedCollectionWithID(String handle) {
        synchronized (translatedCollections) {
            return translatedCollections.get(currentLang() + "|" + handle);
        }
    }

    /**
     * Package-private; RequestManager.clearClientCache calls it when the shop changes.
     */
    void clearTranslations() {
        synchronized (translatedProducts) {
            translatedProducts.clear();
        }
        synchronized (translatedCollections) {
            translatedCollections.clear();
        }
    }

    /**
     * Builds source text → translation from the row's "items" array of {key, value}. Every item
     * must carry both fields, and a repeated key keeps its last value.
     */
    private static Map<String, String> dictionary(JsonObject row) {
        Map<String, String> dict = new HashMap<>();
        for (JsonElement e : row.getAsJsonArray("items"))
            dict.put(e.getAsJsonObject().get("key").getAsString(), e.getAsJsonObject().get("value").getAsString());
        return dict;
    }

    /**
     * Replaces the field only when it exists, is not JSON null and its text is a key of the
     * dictionary. For example, a title "Shirt" with {"Shirt": "Hemd"} becomes "Hemd"; any other
     * title stays as it is.
     */
    private static void translate(JsonObject node, String key, Map<String, String> dict) {
        if (node.has(key) && !node.get(key).isJsonNull() && dict.containsKey(node.get(key).getAsString()))
            node.addProperty(key, dict.get(node.get(key).getAsString()));
    }

    /**
     * Fetches (on the calling worker thread) and keeps the translations of these store product
     * nodes: title, option names and values, collection titles.
     */
    void cacheProducts(List<JsonObject> nodes) throws RequestManager.ApiException {
        // An empty batch sends no request.
        if (nodes.isEmpty()) return;
        // The language is fixed once, so the query and the cache keys name the same language even
        // if the setting changes during the request.
        String lang = currentLang();
        // Reply rows carry plain numbers, so the nodes are indexed by the number taken from their
        // global id. If two nodes share a number, the later one wins in the map, though the number
        // is sent twice.
        Map<String, JsonObject> byNumber = new HashMap<>();
        List<String> numbers = new ArrayList<>();
        for (JsonObject node : nodes) {
            String number = RequestManager.numberOf(node.get("id").getAsString());
            byNumber.put(number, node);
            numbers.add(number);
        }
        String body = RequestManager.execute(RequestManager.langshopRequest("translations/products?lang="
                + RequestManager.encode(lang) + "&ids=" + join(numbers)).build());
        for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            JsonObject original = byNumber.get(row.get("id").getAsString());
            // Rows for numbers that were not asked for are skipped.
            if (original == null) continue;
            Map<String, String> dict = dictionary(row);
            // The node is translated on a deep copy, leaving the caller's node, which also backs
            // the untranslated Product, unchanged.
            JsonObject node = original.deepCopy();
            translate(node, "title", dict);
            // Every node must carry an "options" array, each option a "values" array, and a
            // "collections" array; getAsJsonArray gives null otherwise. Option values are rebuilt
            // one by one, and a value with no translation stays as it was.
            for (JsonElement o : node.getAsJsonArray("options")) {
                JsonObject option = o.getAsJsonObject();
                translate(option, "name", dict);
                JsonArray values = new JsonArray();
                for (JsonElement v : option.getAsJsonArray("values"))
                    values.add(dict.containsKey(v.getAsString()) ? dict.get(v.getAsString()) : v.getAsString());
                option.add("values", values);
            }
            for (JsonElement c : node.getAsJsonArray("collections")) translate(c.getAsJsonObject(), "title", dict);
            Product product = new Product(new Storefront.Product(node));
            synchronized (translatedProducts) {
                // Filed under the language fixed at the start and the Product's id, which
                // getTranslatedProductWithID looks up by the base64 id.
                translatedProducts.put(lang + "|" + product.getId(), product);
            }
        }
    }

    /**
     * Fetches (on the calling worker thread) and keeps the translated titles of these store
     * collection nodes.
     */
    void cacheCollections(List<JsonObject> nodes) throws RequestManager.ApiException {
        // Same scheme as cacheProducts, keyed by collection handle instead of product number; an
        // empty batch sends no request.
        if (nodes.isEmpty()) return;
        String lang = currentLang();
        Map<String, JsonObject> byHandle = new HashMap<>();
        List<String> handles = new ArrayList<>();
        for (JsonObject node : nodes) {
            byHandle.put(node.get("handle").getAsString(), node);
            handles.add(node.get("handle").getAsString());
        }
        String body = RequestManager.execute(RequestManager.langshopRequest("translations/collections?lang="
                + RequestManager.encode(lang) + "&handles=" + join(handles)).build());
        for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            // Rows whose handle was not asked for are skipped; only the title is translated.
            JsonObject original = byHandle.get(row.get("handle").getAsString());
            if (original == null) continue;
            JsonObject node = original.deepCopy();
            translate(node, "title", dictionary(row));
            Collection collection = new Collection(new Storefront.Collection(node));
            synchronized (translatedCollections) {
                translatedCollections.put(lang + "|" + collection.handle, collection);
            }
        }
    }
}
