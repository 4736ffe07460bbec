/*
 * Client for one server reached through BuilderSettings' URL: "/builder/" paths for the app's
 * configuration, locales and pages, "/store/" paths for the catalogue, the customer and the
 * checkout, and "/langshop/" paths built here for LangShopManager. Each public method hands its
 * network work to run, which executes it on a daemon thread pool and posts either the Runnable the
 * work returns or the error text to the main looper. execute turns replies other than 2xx and
 * network errors into ApiException with readable text. Catalogue pages are parsed from edges and
 * pageInfo, and when needTranslate holds their nodes also go to LangShopManager for translation.
 * Checkout replies pass through checkoutAnswer and then deliver or deliverPayment, which choose
 * between stock errors, other user errors and success.
 */
package alririo.imobileframework.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shopify.buy3.Storefront;
import com.shopify.buy3.pay.PayAddress;
import com.shopify.buy3.pay.PayCart;
import com.shopify.buy3.pay.PaymentToken;

import alririo.imobileframework.App;
import alririo.imobileframework.BuilderSettings;
import alririo.imobileframework.Cart.CartItem;
import alririo.imobileframework.Checkout.CustomAddress;
import alririo.imobileframework.Collections.Collection;
import alririo.imobileframework.CreditCard.Card;
import alririo.imobileframework.Landing.LandingMember;
import alririo.imobileframework.LocalesMember;
import alririo.imobileframework.Products.Product;
import alririo.imobileframework.Products.ProductListViewModel;
import alririo.imobileframework.SettingsSingleton;
import alririo.imobileframework.paginatedArray.PaginatedArrayList;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's requests to the app builder's backend (hashes, shop settings, main configuration,
 * locales, pages) and to the shop's store (catalogue, checkout, card vault, payments, customer).
 * The address and keys come from BuilderSettings. Requests run off the main thread; every request
 * ends in exactly one callback, delivered on the main looper. Replies the callers ignore are applied
 * here (settings, colour map, layouts, locales, money format, featured landing items).
 */
public class RequestManager {
    /**
     * Created on the first getInstance call; that method is synchronized, so only one instance is
     * ever made.
     */
    private static RequestManager ourInstance;

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * One shared client for every request, so connections are pooled across calls until
     * clearClientCache evicts them. A connect over 10 s or a read gap over 20 s ends in an
     * IOException, which execute reports as a network error.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    /**
     * A cached pool starts threads as requests need them and reuses idle ones. The threads are
     * daemons, so pending requests never keep the process from exiting.
     */
    private static final ExecutorService worker = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "RequestManager");
        t.setDaemon(true);
        return t;
    });
    /**
     * Every callback is posted through this handler, so callers always receive results on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * pollingForCheckoutCompletion tries at most 20 times with 250 ms sleeps between tries: about
     * 5 s of waiting plus the request times before it gives up.
     */
    private static final int POLL_TRIES = 20;
    private static final long POLL_DELAY_MS = 250;

    /**
     * The last main configuration; refetchLanding reads the featured items from it.
     */
    private JSONObject mainConfiguration;

    public interface ApiRequestComplete {
        void callback(String data);
    }

    public interface ApiRequestFail {
        void callback(String error);
    }

    public interface shopSettingsCallback {
        void callback(boolean value);
    }

    /**
     * cursor is the cursor of the page's last edge, to pass back for the next page, and
     * hasNextPage comes from the page's pageInfo.
     */
    public interface ApiRequestItemsComplete {
        void callback(List<? extends Object> items, String cursor, Boolean hasNextPage);
    }

    public interface ApiRequestItemsFail {
        void callback(String error);
    }

    public interface APIRequestCollectionComplete {
        void callback(List<Collection> collections);
    }

    public interface APIRequstCollectionFail {
        void callback(String error);
    }

    /**
     * The lists hold Product and Collection items, in that order of arguments.
     */
    public interface ApiRequestLandingItemsComplete {
        void callback(List product_items, List collection_items);
    }

    public interface ApiRequestLandingItemsFail {
        void callback(String error);
    }

    public interface ApiRequestProductComplete {
        void callback(Storefront.Product product);
    }

    public interface ApiRequestOrdersComplete {
        void callback(List<Storefront.OrderEdge> orders);
    }

    public interface CheckoutRequestComplete {
        void callback(Storefront.Checkout checkout);
    }

    /**
     * paymentID is the id that pollingForCheckoutCompletion takes.
     */
    public interface CheckoutRequestCardComplete {
        void callback(Storefront.Checkout checkout, String paymentID);
    }

    /**
     * userErrorCheckout gets the lines whose quantity exceeds the stock: line index → quantity
     * available (both as text).
     */
    public interface CheckoutRequestFail {
        void callback(String error);

        void userErrorCheckout(Storefront.Checkout checkout, Map<String, String> invalidItems);
    }

    /**
     * Used by updateCheckoutAddress, whose user errors arrive as one newline-joined text rather
     * than a map of lines.
     */
    public interface CheckoutUpdateFail {
        void callback(String error);

        void userErrorCheckout(Storefront.Checkout checkout, String errors);
    }

    public interface ShippingRatesComplete {
        void callback(List<Storefront.ShippingRate> rates);
    }

    public interface ShippingRatesFail {
        void callback(String error);
    }

    public interface PaymentSettingsComplete {
        void callback(Storefront.PaymentSettings paymentSettings);
    }

    public interface PaymentSettingsFail {
        void callback(String error);
    }

    /**
     * Called only after the note was saved; a failed save does not call it.
     */
    public interface orderNoteUpdateHandler {
        void noteUpdated();
    }

    /**
     * The context is not used: callers in field initializers pass an activity that has none yet.
     */
    public static synchronized RequestManager getInstance(Context context) {
        // The context argument is ignored, so any caller, even one passing null, gets the same
        // instance.
        if (ourInstance == null) ourInstance = new RequestManager();
        return ourInstance;
    }

    private RequestManager() {
    }

    // ------------------------------------------------------------------ plumbing

    /**
     * A failed request: the server's message, or what went wrong on the way.
     */
    static final class ApiException extends Exception {
        /**
         * Its message is shown to users through the fail callbacks, so it holds readable text
         * rather than a stack trace.
         */
        ApiException(String message) {
            super(message);
        }
    }

    /**
     * Work does the blocking part and returns the main-thread part. Anything it throws becomes a
     * failure instead.
     */
    interface Work {
        /**
         * Runs off the main thread; returns what to do on the main looper.
         */
        Runnable run() throws Exception;
    }

    interface Failure {
        void failed(String error);
    }

    /**
     * Runs the work off the main thread and posts its result, or the failure, to the main looper.
     */
    static void run(final Work work, final Failure failure) {
        // Exactly one post follows each call: the result on success or the failure text. Any
        // Exception counts, including parse and null-pointer errors from reading replies. The text
        // is the exception's message, or its toString when the message is null. An exception
        // thrown by the posted result itself runs on the main thread and is not caught here.
        worker.execute(() -> {
            Runnable result;
            try {
                result = work.run();
            } catch (Exception e) {
                Log.d("REQUEST", "FAIL " + e);
                final String message = e instanceof ApiException || e.getMessage() != null ? e.getMessage() : e.toString();
                mainHandler.post(() -> failure.failed(message));
                return;
            }
            mainHandler.post(result);
        });
    }

    /**
     * Without a shop URL every request fails here with this message before any network access.
     */
    private static String server() throws ApiException {
        String url = BuilderSettings.getInstance().getServerUrl();
        if (url == null) throw new ApiException("No shop is set");
        return url;
    }

    /**
     * Form-encodes a value for a URL, so a space becomes "+". UTF-8 is a charset every Java
     * platform must support, so the catch is not reached in practice.
     */
    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs a request and returns the reply's text; a reply other than 2xx throws with the server's
     * error message.
     */
    static String execute(Request request) throws ApiException {
        // try-with-resources closes the response on every path. The body is read before the status
        // check so that a failed reply's text can be turned into its message. Timeouts and other
        // IOExceptions become "Network error: …".
        try (Response response = client.newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) throw new ApiException(errorText(body, response.code()));
            return body;
        } catch (IOException e) {
            throw new ApiException("Network error: " + e.getMessage());
        }
    }

    /**
     * Accepts two reply shapes. {"error": "x"} gives "x". {"errors": {"first_name": "is blank"}}
     * gives "first name is blank", with several entries joined by newlines. A body that is not
     * such JSON, such as an HTML page with status 502, gives "Request failed (502)".
     */
    private static String errorText(String body, int code) {
        try {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            if (o.has("error")) return o.get("error").getAsString();
            if (o.has("errors") && o.get("errors").isJsonObject()) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("errors").entrySet()) {
                    if (sb.length() > 0) sb.append("\n");
                    sb.append(e.getKey().replace('_', ' ')).append(" ").append(e.getValue().getAsString());
                }
                return sb.toString();
            }
        } catch (RuntimeException ignore) {
        }
        return "Request failed (" + code + ")";
    }

    /**
     * The "" + concatenation keeps a null domain from reaching header(), which rejects null
     * values; such a domain is sent as the text "null".
     */
    private static Request.Builder builderRequest(String path) throws ApiException {
        return new Request.Builder().url(server() + "/builder/" + path)
                .header("X-Shop-Domain", "" + BuilderSettings.getInstance().getStoreDomain());
    }

    private static Request.Builder storeRequest(String path) throws ApiException {
        return new Request.Builder().url(server() + "/store/" + path)
                .header("X-Shopify-Storefront-Access-Token", "" + BuilderSettings.getInstance().getStorefrontToken());
    }

    /**
     * The path may carry its own query string; LangShopManager passes one.
     */
    static Request.Builder langshopRequest(String path) throws ApiException {
        return new Request.Builder().url(server() + "/langshop/" + path)
                .header("X-LangShop-Key", BuilderSettings.getInstance().getLangshopApiKey());
    }

    /**
     * The reply must be a JSON object; an array or invalid JSON throws, and run reports that as a
     * failure.
     */
    private static JsonObject storeGet(String path) throws ApiException {
        return JsonParser.parseString(execute(storeRequest(path).build())).getAsJsonObject();
    }

    private static JsonObject storePost(String path, JsonObject body) throws ApiException {
        return JsonParser.parseString(execute(storeRequest(path)
                .post(RequestBody.create(JSON_TYPE, body.toString())).build())).getAsJsonObject();
    }

    private static JsonArray edges(JsonObject page) {
        return page.getAsJsonArray("edges");
    }

    /**
     * An empty page keeps the cursor that was passed in, possibly null, so the next call asks from
     * the same position.
     */
    private static String lastCursor(JsonObject page, String cursor) {
        JsonArray edges = edges(page);
        return edges.size() == 0 ? cursor : edges.get(edges.size() - 1).getAsJsonObject().get("cursor").getAsString();
    }

    /**
     * The reply must have pageInfo.hasNextPage; without it the request fails.
     */
    private static boolean hasNextPage(JsonObject page) {
        return page.getAsJsonObject("pageInfo").get("hasNextPage").getAsBoolean();
    }

    /**
     * URL-encodes each id and joins them with commas; an empty list gives "".
     */
    private static String ids(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            if (sb.length() > 0) sb.append(',');
            sb.append(encode(id));
        }
        return sb.toString();
    }

    /**
     * Uses the platform's default charset for the bytes, and NO_WRAP keeps the output on one line.
     */
    public static String encodeToBase64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /**
     * The number at the end of a base64 global id, e.g. "gid://shopify/Product/7" → "7".
     */
    public String getIDFromBase64(String base64) {
        return numberOf(base64);
    }

    /**
     * A value made only of digits is returned as it is. Anything else is base64-decoded, trimmed
     * and cut after its last '/'. Decoded text without '/' is returned whole, since lastIndexOf
     * gives -1 and substring starts at 0. Text that is not valid base64 throws
     * IllegalArgumentException.
     */
    static String numberOf(String id) {
        String decoded = id.matches("\\d+") ? id : new String(Base64.decode(id, Base64.DEFAULT)).trim();
        return decoded.substring(decoded.lastIndexOf('/') + 1).trim();
    }

    /**
     * True when the shop has a language service and the current language is not the shop's own.
     */
    public Boolean needTranslate() {
        // All five conditions must hold: a language-service key is set, both the current and the
        // default language are non-empty, they differ, and SettingsSingleton does not report the
        // current language as the default.
        SettingsSingleton settings = SettingsSingleton.getInstance();
        String current = settings.current_lang;
        String def = settings.default_lang;
        return !BuilderSettings.getInstance().getLangshopApiKey().isEmpty()
                && current != null && !current.isEmpty() && def != null && !def.isEmpty()
                && !current.equals(def) && !settings.isDefaultLanguage();
    }

    /**
     * Forgets what belongs to the previous shop: open connections, the main configuration and the
     * cached translations.
     */
    public void clearClientCache() {
        // evictAll closes the idle pooled connections. Dropping mainConfiguration makes the next
        // refetchLanding fetch the configuration again.
        client.connectionPool().evictAll();
        mainConfiguration = null;
        LangShopManager.getInstance().clearTranslations();
    }

    // ------------------------------------------------------------------ app builder's backend

    public void getHashes(final ApiRequestComplete complete, final ApiRequestFail fail) {
        // The reply text is passed on unparsed.
        run(() -> {
            final String body = execute(builderRequest("hashes").build());
            return () -> complete.callback(body);
        }, fail::callback);
    }

    /**
     * Sets the shop's money format; false when the shop settings cannot be had.
     */
    public void getShopSettings(final shopSettingsCallback callback) {
        // The money format is applied on the main thread before the callback. Any failure,
        // including a reply without "money_format", gives callback(false) instead of an error
        // text.
        run(() -> {
            final JSONObject json = new JSONObject(execute(builderRequest("shop_settings").build()));
            final String format = json.getString("money_format");
            return () -> {
                SettingsSingleton.getInstance().setDefaultPattern(format);
                callback.callback(true);
            };
        }, error -> callback.callback(false));
    }

    /**
     * Applies the configuration: settings (SettingsSingleton.setRawData), the colour map, the
     * "layouts" cache key and the featured products and collections of the landing page.
     */
    public void getMainConfigurationV2(final ApiRequestComplete complete, final ApiRequestFail fail) {
        // The featured items are fetched on the worker thread first. A failure there is only
        // logged, and the landing page then gets empty lists; a reply that is not valid JSON fails
        // the whole request.
        run(() -> {
            final String body = execute(builderRequest("config").build());
            final JSONObject json = new JSONObject(body);
            final List<Product> products = new ArrayList<>();
            final List<Collection> collections = new ArrayList<>();
            try {
                fetchLandingItems(json, products, collections);
            } catch (ApiException e) {
                Log.d("LANDING", "FEATURED ITEMS FAIL " + e.getMessage());
            }
            return () -> {
                // The steps run in order. If "colors" or "layouts" is missing, fail gets "Bad
                // configuration: …" and complete is not called, yet steps done before the error
                // stay applied. mainConfiguration is set last, so it only ever holds a
                // configuration that applied fully.
                try {
                    LandingMember.getInstance(SettingsSingleton.mContext).setProductsAndCollections(products, collections);
                    SettingsSingleton.getInstance().setRawData(json);
                    SettingsSingleton.getInstance().setV2Colors(json.getJSONObject("colors").toString());
                    App.getCache().put("layouts", json.getJSONObject("layouts").toString());
                    LandingMember.getInstance(SettingsSingleton.mContext).initCollectionSlider(json.getJSONObject("layouts").toString());
                    mainConfiguration = json;
                } catch (Exception e) {
                    e.printStackTrace();
                    fail.callback("Bad configuration: " + e.getMessage());
                    return;
                }
                complete.callback(body);
            };
        }, fail::callback);
    }

    /**
     * The locales are applied on the main thread. If setLocales throws, fail gets "Bad locales: …"
     * instead of complete.
     */
    public void getLocales(final ApiRequestComplete complete, final ApiRequestFail fail) {
        run(() -> {
            final String body = execute(builderRequest("locales").build());
            return () -> {
                try {
                    LocalesMember.getInstance().setLocales(body);
                } catch (Exception e) {
                    e.printStackTrace();
                    fail.callback("Bad locales: " + e.getMessage());
                    return;
                }
                complete.callback(body);
            };
        }, fail::callback);
    }

    /**
     * The reply is [[{id, title, content, lang}, ...], ...]; Preloader stores it in PageMember.
     */
    public void getPages(final ApiRequestComplete complete, final ApiRequestFail fail) {
        // The reply text is passed on unparsed.
        run(() -> {
            final String body = execute(builderRequest("pages").build());
            return () -> complete.callback(body);
        }, fail::callback);
    }

    /**
     * The numbers named by the featuredProduct / featuredCollection components of the landing page.
     */
    private static void landingIds(JSONObject configuration, String type, Set<String> out) {
        // Walks landing.components and keeps those whose "type" equals the given type. Any missing
        // level is skipped rather than treated as an error. Each item goes through numberOf, so
        // plain numbers and base64 ids both work. The LinkedHashSet drops repeats and keeps
        // first-seen order.
        JSONObject landing = configuration.optJSONObject("landing");
        JSONArray components = landing == null ? null : landing.optJSONArray("components");
        if (components == null) return;
        for (int i = 0; i < components.length(); i++) {
            JSONObject component = components.optJSONObject(i);
            if (component == null || !type.equals(component.optString("type"))) continue;
            JSONObject options = component.optJSONObject("options");
            JSONArray items = options == null ? null : options.optJSONArray("items");
            if (items == null) continue;
            for (int j = 0; j < items.length(); j++) out.add(numberOf(items.optString(j)));
        }
    }

    /**
     * Sends at most one store request per kind, and none for a kind without ids. Translations are
     * cached along the way by productsOf and collectionsOf.
     */
    private void fetchLandingItems(JSONObject configuration, List<Product> products, List<Collection> collections) throws ApiException {
        Set<String> productIds = new LinkedHashSet<>();
        Set<String> collectionIds = new LinkedHashSet<>();
        landingIds(configuration, "featuredProduct", productIds);
        landingIds(configuration, "featuredCollection", collectionIds);
        if (!productIds.isEmpty()) {
            JsonObject page = storeGet("products?ids=" + ids(new ArrayList<>(productIds)));
            products.addAll(productsOf(page, null));
        }
        if (!collectionIds.isEmpty()) {
            JsonObject page = storeGet("collections?ids=" + ids(new ArrayList<>(collectionIds)));
            collections.addAll(collectionsOf(page));
        }
    }

    /**
     * Fetches the featured products and collections of the landing page again (in the current
     * language).
     */
    public void refetchLanding(final ApiRequestLandingItemsComplete complete, final ApiRequestLandingItemsFail fail) {
        // Read on the calling thread. When no configuration is remembered, it is fetched here only
        // to find the ids; it is neither applied nor remembered.
        final JSONObject known = mainConfiguration;
        run(() -> {
            JSONObject configuration = known != null ? known : new JSONObject(execute(builderRequest("config").build()));
            final List<Product> products = new ArrayList<>();
            final List<Collection> collections = new ArrayList<>();
            fetchLandingItems(configuration, products, collections);
            return () -> complete.callback(products, collections);
        }, fail::callback);
    }

    // ------------------------------------------------------------------ catalogue

    /**
     * Products of a page; a product without variants gives no item. With a collection node the
     * items take that collection. Translations are cached when the language needs them.
     */
    private List<Product> productsOf(JsonObject page, String collectionNumber) throws ApiException {
        // Each edge node is parsed into a Storefront.Product. Products without variants are left
        // out of both the items and the translation batch. For a collection listing, the item gets
        // the product's collection whose number matches; if several match, the last wins, and if
        // none match, it gets null but is still listed.
        List<Product> items = new ArrayList<>();
        List<JsonObject> nodes = new ArrayList<>();
        for (JsonElement e : edges(page)) {
            JsonObject node = e.getAsJsonObject().getAsJsonObject("node");
            Storefront.Product product = new Storefront.Product(node);
            if (product.getVariants().getEdges().isEmpty()) continue;
            nodes.add(node);
            Storefront.Collection inCollection = null;
            if (collectionNumber != null) {
                for (Storefront.CollectionEdge c : product.getCollections().getEdges())
                    if (numberOf(c.getNode().getId().toString()).equals(collectionNumber)) inCollection = c.getNode();
                items.add(new Product(product, inCollection));
            } else {
                items.add(new Product(product));
            }
        }
        // needTranslate is read on the worker thread, and the translations are cached before the
        // callback is posted, so the lists can look them up at once.
        if (needTranslate()) cacheTranslations(nodes, null);
        return items;
    }

    /**
     * Keeps the translations of these nodes; without them the lists show the shop's own texts.
     */
    private static void cacheTranslations(List<JsonObject> productNodes, List<JsonObject> collectionNodes) {
        // A failure is only logged, so the catalogue request still succeeds with untranslated
        // items.
        try {
            if (productNodes != null) LangShopManager.getInstance().cacheProducts(productNodes);
            if (collectionNodes != null) LangShopManager.getInstance().cacheCollections(collectionNodes);
        } catch (ApiException e) {
            Log.d("TRANSLATION", "FAIL " + e.getMessage());
        }
    }

    /**
     * Every edge becomes an item; when needTranslate holds, the nodes are also passed on to cache
     * translated titles.
     */
    private List<Collection> collectionsOf(JsonObject page) throws ApiException {
        List<Collection> items = new ArrayList<>();
        List<JsonObject> nodes = new ArrayList<>();
        for (JsonElement e : edges(page)) {
            JsonObject node = e.getAsJsonObject().getAsJsonObject("node");
            nodes.add(node);
            items.add(new Collection(new Storefront.Collection(node)));
        }
        if (needTranslate()) cacheTranslations(null, nodes);
        return items;
    }

    /**
     * "sort"/"r_sort" sort by creation date, "price"/"r_price" by price; the options' reverse flag
     * turns the order round.
     */
    private static String productQuery(String cursor, ProductListViewModel.FetchProductsOptions options) {
        // Builds parameters each starting with '&', appended after a path that already holds '?'.
        // For example, cursor "abc", key "r_price" and reverse true give
        // "&after=abc&sort=PRICE&reverse=true". An unknown or null key adds no sort, and the sort
        // order is only reversed by the options' reverse flag, not by the "r_" keys.
        StringBuilder q = new StringBuilder();
        if (cursor != null) q.append("&after=").append(encode(cursor));
        String key = options == null ? null : options.getSortKey();
        if ("sort".equals(key) || "r_sort".equals(key)) q.append("&sort=CREATED_AT");
        if ("price".equals(key) || "r_price".equals(key)) q.append("&sort=PRICE");
        if (options != null && Boolean.TRUE.equals(options.getReverse())) q.append("&reverse=true");
        return q.toString();
    }

    public void fetchProducts(final String cursor, final ProductListViewModel.FetchProductsOptions options,
                              final ApiRequestItemsComplete complete, final ApiRequestItemsFail fail) {
        run(() -> {
            JsonObject page = storeGet("products?" + productQuery(cursor, options));
            final List<Product> items = productsOf(page, null);
            final String next = lastCursor(page, cursor);
            final boolean more = hasNextPage(page);
            return () -> complete.callback(items, next, more);
        }, fail::callback);
    }

    public void fetchProductsForCollection(final String collectionId, final String cursor,
                                           final ProductListViewModel.FetchProductsOptions options,
                                           final ApiRequestItemsComplete complete, final ApiRequestItemsFail fail) {
        run(() -> {
            String number = numberOf(collectionId);
            // The collection id may be a number or a base64 id. Its number both filters the query
            // and picks each product's matching collection in productsOf.
            JsonObject page = storeGet("products?collection=" + encode(number) + productQuery(cursor, options));
            final List<Product> items = productsOf(page, number);
            final String next = lastCursor(page, cursor);
            final boolean more = hasNextPage(page);
            return () -> complete.callback(items, next, more);
        }, fail::callback);
    }

    public void fetchCollections(final String cursor, final ApiRequestItemsComplete complete, final ApiRequestItemsFail fail) {
        run(() -> {
            // Without a cursor the first page is asked for.
            JsonObject page = storeGet("collections" + (cursor == null ? "" : "?after=" + encode(cursor)));
            final List<Collection> items = collectionsOf(page);
            final String next = lastCursor(page, cursor);
            final boolean more = hasNextPage(page);
            return () -> complete.callback(items, next, more);
        }, fail::callback);
    }

    /**
     * The collections of the list's current page, in its order (ids as numbers or base64 ids).
     */
    public void fetchCollectionsByIDs(PaginatedArrayList ids, final APIRequestCollectionComplete complete, final APIRequstCollectionFail fail) {
        // The ids are converted on the calling thread. String.valueOf turns a null entry into
        // "null".
        final List<String> numbers = new ArrayList<>();
        for (Object id : ids) numbers.add(numberOf(String.valueOf(id)));
        run(() -> {
            // An empty list sends no request; the empty result is still delivered through the main
            // looper.
            final List<Collection> items = numbers.isEmpty() ? new ArrayList<>()
                    : collectionsOf(storeGet("collections?ids=" + ids(numbers)));
            return () -> complete.callback(items);
        }, fail::callback);
    }

    public void getProductByID(final String base64Id, final ApiRequestProductComplete complete, final ApiRequestFail fail) {
        run(() -> {
            // The id may be a number or a base64 id. The callback gets the untranslated product; a
            // translation, when needed, is cached for getTranslatedProductWithID.
            JsonObject node = storeGet("products/" + encode(numberOf(base64Id)));
            final Storefront.Product product = new Storefront.Product(node);
            if (needTranslate()) {
                List<JsonObject> nodes = new ArrayList<>();
                nodes.add(node);
                cacheTranslations(nodes, null);
            }
            return () -> complete.callback(product);
        }, fail::callback);
    }

    // ------------------------------------------------------------------ customer

    /**
     * Signs the customer in; the callback gets the customer's access token.
     */
    public void customerSignIn(final String email, final String password, final ApiRequestComplete complete, final ApiRequestFail fail) {
        // The reply must carry "accessToken"; server errors such as wrong credentials arrive
        // through fail as errorText's message.
        run(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("email", email);
            body.addProperty("password", password);
            final String token = storePost("customer/token", body).get("accessToken").getAsString();
            return () -> complete.callback(token);
        }, fail::callback);
    }

    public void getCustomerOrder(final String token, final ApiRequestOrdersComplete complete, final ApiRequestFail fail) {
        run(() -> {
            // The "" + concatenation sends a null token as the text "null" rather than passing
            // null to header(). The reply must be a JSON array of order edges.
            String body = execute(storeRequest("customer/orders").header("X-Customer-Token", "" + token).build());
            final List<Storefront.OrderEdge> orders = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(body).getAsJsonArray())
                orders.add(new Storefront.OrderEdge(e.getAsJsonObject()));
            return () -> complete.callback(orders);
        }, fail::callback);
    }

    // ------------------------------------------------------------------ checkout

    private static String checkoutPath(String checkoutId) {
        // Accepts a number or a base64 id and always addresses the checkout by its number.
        return "checkouts/" + encode(numberOf(checkoutId));
    }

    /**
     * Runs a checkout request and sorts its answer: the checkout, the stock errors (line index →
     * available) or the other user errors (their messages).
     */
    private static final class CheckoutAnswer {
        /**
         * checkout is null when the reply has no checkout object; reply is kept so that
         * deliverPayment can read the payment id.
         */
        Storefront.Checkout checkout;
        JsonObject reply;
        final Map<String, String> invalidItems = new HashMap<>();
        String errors;
    }

    /**
     * Sorts each user error by its shape. An error with "available" whose field starts with
     * "lineItems" and has at least two entries becomes a stock error. For example, field
     * ["lineItems", "2", "quantity"] with available 1 gives invalidItems {"2": "1"}. Every other
     * error adds its "message", newline-joined. "field" is only read for errors that carry
     * "available".
     */
    private static CheckoutAnswer checkoutAnswer(JsonObject reply) {
        CheckoutAnswer answer = new CheckoutAnswer();
        answer.reply = reply;
        if (reply.has("checkout") && reply.get("checkout").isJsonObject())
            answer.checkout = new Storefront.Checkout(reply.getAsJsonObject("checkout"));
        StringBuilder messages = new StringBuilder();
        JsonArray userErrors = reply.has("userErrors") ? reply.getAsJsonArray("userErrors") : new JsonArray();
        for (JsonElement e : userErrors) {
            JsonObject error = e.getAsJsonObject();
            JsonArray field = error.getAsJsonArray("field");
            if (error.has("available") && field.size() >= 2 && "lineItems".equals(field.get(0).getAsString())) {
                answer.invalidItems.put(field.get(1).getAsString(), error.get("available").getAsString());
            } else {
                if (messages.length() > 0) messages.append("\n");
                messages.append(error.get("message").getAsString());
            }
        }
        answer.errors = messages.length() > 0 ? messages.toString() : null;
        return answer;
    }

    /**
     * One callback for a checkout reply: stock errors → userErrorCheckout, other user errors →
     * callback(messages), else complete.
     */
    private static Runnable deliver(final CheckoutAnswer answer, final CheckoutRequestComplete complete, final CheckoutRequestFail fail) {
        // The order sets the priority: stock errors win even when other messages exist, and those
        // messages are then dropped. Success is delivered only when neither kind is present.
        if (!answer.invalidItems.isEmpty()) return () -> fail.userErrorCheckout(answer.checkout, answer.invalidItems);
        if (answer.errors != null) return () -> fail.callback(answer.errors);
        return () -> complete.callback(answer.checkout);
    }

    public void createCheckoutWithItems(final List<CartItem> items, final CheckoutRequestComplete complete, final CheckoutRequestFail fail) {
        // The line items are built on the calling thread from the cart as it is at call time.
        final JsonArray lines = new JsonArray();
        for (CartItem item : items) {
            JsonObject line = new JsonObject();
            line.addProperty("variantId", item.productVariantId);
            line.addProperty("quantity", item.quantity);
            lines.add(line);
        }
        run(() -> {
            JsonObject body = new JsonObject();
            body.add("lineItems", lines);
            return deliver(checkoutAnswer(storePost("checkouts", body)), complete, fail);
        }, fail::callback);
    }

    public void updateCheckoutAddress(final CustomAddress address, final String checkoutId,
                                      final CheckoutRequestComplete complete, final CheckoutUpdateFail fail) {
        // Only the joined messages are checked. Stock errors found in invalidItems do not stop the
        // checkout from being passed to complete.
        run(() -> {
            JsonObject body = new JsonObject();
            body.add("address", address.convertAddress().toJson());
            final CheckoutAnswer answer = checkoutAnswer(storePost(checkoutPath(checkoutId) + "/shipping_address", body));
            if (answer.errors != null) return () -> fail.userErrorCheckout(answer.checkout, answer.errors);
            return () -> complete.callback(answer.checkout);
        }, fail::callback);
    }

    public void updateCheckoutEmail(final String email, final String checkoutId,
                                    final CheckoutRequestComplete complete, final CheckoutRequestFail fail) {
        run(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("email", email);
            return deliver(checkoutAnswer(storePost(checkoutPath(checkoutId) + "/email", body)), complete, fail);
        }, fail::callback);
    }

    public void updateShippingLineCheckout(final String checkoutId, final String rateHandle,
                                           final CheckoutRequestComplete complete, final CheckoutRequestFail fail) {
        run(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("handle", rateHandle);
            return deliver(checkoutAnswer(storePost(checkoutPath(checkoutId) + "/shipping_line", body)), complete, fail);
        }, fail::callback);
    }

    /**
     * noteUpdated is called once the note is saved; a failed save is only logged.
     */
    public void updateCheckoutNote(final String checkoutId, final String note, final orderNoteUpdateHandler handler) {
        // The reply is ignored. A failure is only logged, and the handler is then not called.
        run(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("note", note);
            storePost(checkoutPath(checkoutId) + "/note", body);
            return handler::noteUpdated;
        }, error -> Log.d("NOTE", "FAIL " + error));
    }

    /**
     * Sends one request and delivers whatever rates it returns; an empty "shippingRates" array
     * gives an empty list.
     */
    public void pollingForShippingRates(final String checkoutId, final ShippingRatesComplete complete, final ShippingRatesFail fail) {
        run(() -> {
            JsonObject reply = storeGet(checkoutPath(checkoutId) + "/shipping_rates");
            final List<Storefront.ShippingRate> rates = new ArrayList<>();
            for (JsonElement e : reply.getAsJsonArray("shippingRates"))
                rates.add(new Storefront.ShippingRate(e.getAsJsonObject()));
            return () -> complete.callback(rates);
        }, fail::callback);
    }

    public void getPaymentSettings(final PaymentSettingsComplete complete, final PaymentSettingsFail fail) {
        run(() -> {
            final Storefront.PaymentSettings settings = new Storefront.PaymentSettings(storeGet("payment_settings"));
            return () -> complete.callback(settings);
        }, fail::callback);
    }

    /**
     * Stores the card in the card vault; the callback gets the vault id, which pays the checkout.
     */
    public void vaultCard(final String vaultUrl, final String firstName, final String lastName, final Card card,
                          final ApiRequestComplete complete, final ApiRequestItemsFail fail) {
        // Splits the expiry at "/", so "1/2" gives month "1" and year "2". Without "/" the year is
        // empty, and a null expiry sends both as empty text. The card goes straight to vaultUrl,
        // without the store headers, and the reply must carry "id".
        run(() -> {
            String expiry = card.getExpiredDate() == null ? "" : card.getExpiredDate();
            String[] parts = expiry.split("/");
            JsonObject c = new JsonObject();
            c.addProperty("number", card.getCardNumber());
            c.addProperty("first_name", firstName);
            c.addProperty("last_name", lastName);
            c.addProperty("month", parts[0].trim());
            c.addProperty("year", parts.length > 1 ? parts[1].trim() : "");
            c.addProperty("verification_value", card.getCvvCode());
            JsonObject body = new JsonObject();
            body.add("credit_card", c);
            String reply = execute(new Request.Builder().url(vaultUrl).post(RequestBody.create(JSON_TYPE, body.toString())).build());
            final String id = JsonParser.parseString(reply).getAsJsonObject().get("id").getAsString();
            return () -> complete.callback(id);
        }, fail::callback);
    }

    /**
     * Same priority as deliver. On success the reply must hold payment.id; otherwise the work
     * throws and the request fails.
     */
    private static Runnable deliverPayment(final CheckoutAnswer answer, final CheckoutRequestCardComplete complete, final CheckoutRequestFail fail) {
        if (!answer.invalidItems.isEmpty()) return () -> fail.userErrorCheckout(answer.checkout, answer.invalidItems);
        if (answer.errors != null) return () -> fail.callback(answer.errors);
        final String paymentId = answer.reply.getAsJsonObject("payment").get("id").getAsString();
        return () -> complete.callback(answer.checkout, paymentId);
    }

    /**
     * Pays the checkout with the vaulted card; the callback gets the payment id to poll.
     */
    public void completeCheckoutByCard(final String checkoutId, final BigDecimal amount, final Storefront.MailingAddress billingAddress,
                                       final String cardToken, final CheckoutRequestCardComplete complete, final CheckoutRequestFail fail) {
        run(() -> {
            JsonObject body = new JsonObject();
            // toPlainString keeps the amount free of exponent notation, for example 100 rather
            // than 1E+2.
            body.addProperty("amount", amount.toPlainString());
            if (billingAddress != null) body.add("billingAddress", billingAddress.toJson());
            body.addProperty("vaultId", cardToken);
            return deliverPayment(checkoutAnswer(storePost(checkoutPath(checkoutId) + "/complete/card", body)), complete, fail);
        }, fail::callback);
    }

    /**
     * Pays the checkout with the wallet's token: the cart's total plus the shipping price.
     */
    public void completeCheckoutByAndroidPay(final String checkoutId, final PaymentToken token, final UserAddress billingAddress,
                                             final PayCart payCart, final float shippingPrice,
                                             final CheckoutRequestCardComplete complete, final CheckoutRequestFail fail) {
        run(() -> {
            // Going through Float.toString keeps the decimal the float prints as. For example,
            // 4.99f becomes 4.99 rather than the float's exact binary value,
            // 4.9899997711181640625.
            BigDecimal amount = payCart.totalPrice.add(new BigDecimal(Float.toString(shippingPrice)));
            JsonObject body = new JsonObject();
            body.addProperty("amount", amount.toPlainString());
            // A null token is sent as JSON null.
            body.addProperty("token", token == null ? null : token.token);
            if (billingAddress != null) {
                PayAddress address = PayAddress.fromUserAddress(billingAddress);
                JsonObject a = new JsonObject();
                a.addProperty("firstName", address.firstName);
                a.addProperty("lastName", address.lastName);
                a.addProperty("address1", address.address1);
                a.addProperty("city", address.city);
                a.addProperty("province", address.province);
                a.addProperty("zip", address.zip);
                a.addProperty("country", address.country);
                a.addProperty("phone", address.phone);
                body.add("billingAddress", a);
            }
            return deliverPayment(checkoutAnswer(storePost(checkoutPath(checkoutId) + "/complete/wallet", body)), complete, fail);
        }, fail::callback);
    }

    /**
     * Polls the payment until the billing answers: paid → the checkout with its order, otherwise
     * the payment's error message.
     */
    public void pollingForCheckoutCompletion(final String checkoutId, final String paymentId,
                                             final CheckoutRequestComplete complete, final CheckoutRequestFail fail) {
        run(() -> {
            // Each try sends one request. A ready payment ends the loop at once: an error message
            // goes to fail, a checkout without an order fails with its own text, and otherwise the
            // checkout goes to complete. A payment not yet ready waits 250 ms and asks again.
            // After the last try the work throws, so fail gets "The payment is still being
            // processed".
            for (int i = 0; i < POLL_TRIES; i++) {
                JsonObject reply = storeGet(checkoutPath(checkoutId) + "/payments/" + encode(paymentId));
                JsonObject payment = reply.getAsJsonObject("payment");
                if (payment.get("ready").getAsBoolean()) {
                    final Storefront.Checkout checkout = new Storefront.Checkout(reply.getAsJsonObject("checkout"));
                    if (payment.has("errorMessage") && !payment.get("errorMessage").isJsonNull()) {
                        final String error = payment.get("errorMessage").getAsString();
                        return () -> fail.callback(error);
                    }
                    if (checkout.getOrder() == null) return () -> fail.callback("The payment did not complete the order");
                    return () -> complete.callback(checkout);
                }
                Thread.sleep(POLL_DELAY_MS);
            }
            throw new ApiException("The payment is still being processed");
        }, fail::callback);
    }
}
