// Stand-in for the servers the app talks to and that cannot be had here: the app builder's backend,
// the language/currency service, the shop's store API, the card vault and the billing behind them.
// One local HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 serves a small demo shop from the
// data files in stubs/standin/data and the static files in stubs/standin/static; every reply is
// computed from those files and the request. Card/wallet payment (billing) and customer sign-in are
// plain stand-ins: payments answer unpaid unless test code (src/test/java/standin/StandInBilling)
// sets them paid.
//
// Start: StandInServer.start() (idempotent, once per JVM) or main() standalone:
//     mvn -q -B compile exec:java@standin [-Dstandin.port=8765]
// Port: system property standin.port, default 8765. When 8765 is taken and no port was asked for,
// start() takes a free port and sets standin.port to it (BuilderSettings.initMain follows it).
// Data folder: system property standin.data, default stubs/standin/data; the static files always
// come from stubs/standin/static.
//
// Requests (JSON in and out; errors are {"error": text} with a 4xx status):
//  builder backend
//   GET  /builder/hashes          {config, locales, pages}: SHA-1 of the data behind each reply
//   GET  /builder/shop_settings   {name, currency, money_format, money_with_currency_format}
//   GET  /builder/config          {cdn{url}, shopSettings{default_lang, default_currency}, analytics,
//                                  landing{configured, components} (landing.json), menu (menu.json),
//                                  style, colors (colormap.json), layouts} (config.json)
//                                 landing.json / menu.json may be a bare array (wrapped as
//                                 {configured, components} / {configured, items}); "/images/<name>"
//                                 in landing.json is answered as this server's image address
//   GET  /builder/locales         [{lang, items:[{key, value}]}]          (locales.json)
//   GET  /builder/pages           [[{id, title, content, lang}, ...], ...] (pages.json)
//  language/currency service (header X-LangShop-Key, not empty)
//   GET  /langshop/languages      [{code, title, default}]
//   GET  /langshop/currencies     [{currency, default, rate, money_with_currency_format}]
//   GET  /langshop/translations/products?lang=de&ids=1,2         [{id, items:[{key, value}]}]
//   GET  /langshop/translations/collections?lang=de&handles=a,b  [{handle, items:[{key, value}]}]
//  store (header X-Shopify-Storefront-Access-Token, not empty); ids in paths are the numbers of the
//  gid://shopify/<Type>/<n> ids (the app sends base64 of those), checkouts by their token
//   GET  /store/products?after=&sort=CREATED_AT|PRICE&reverse=&collection=<n>&ids=1,2
//          pages of 20: {edges:[{cursor, node}], pageInfo{hasNextPage}}; no sort = shop order
//   GET  /store/products/<n>
//   GET  /store/collections?after=&ids=1,2
//   POST /store/checkouts {lineItems:[{variantId, quantity}]}     {checkout, userErrors}
//   GET  /store/checkouts/<t>
//   POST /store/checkouts/<t>/shipping_address {address}          {checkout, userErrors}
//   POST /store/checkouts/<t>/email {email}
//   POST /store/checkouts/<t>/note {note}
//   GET  /store/checkouts/<t>/shipping_rates                        {shippingRates:[...]}
//   POST /store/checkouts/<t>/shipping_line {handle}
//   POST /store/checkouts/<t>/complete/card {amount, billingAddress, vaultId}  {checkout, payment{id}}
//   POST /store/checkouts/<t>/complete/wallet {amount, billingAddress, token}
//   GET  /store/checkouts/<t>/payments/<id>  {payment{id, ready, errorMessage}, checkout}; ready on
//          the second poll; unpaid -> errorMessage, paid -> checkout.order
//   GET  /store/payment_settings  {cardVaultUrl, currencyCode, countryCode}
//   POST /store/customer/token {email, password}   {accessToken}  (customers.json)
//   GET  /store/customer/orders (header X-Customer-Token)  [{orderNumber, processedAt, totalPrice, customerUrl}]
//  card vault
//   POST /vault/sessions {credit_card{number, first_name, last_name, month, year, verification_value}} {id}
//  static files
//   GET  /cdn/icons.json, /cdn/noimage.json, /cdn/multicolor.json: the three SVG icon sets, each a JSON
//        object icon name -> SVG text (one solid shape each). cdn.url of the main configuration is
//        <server>/cdn. Names: icons: back forward cart close-settings open-settings favorite
//        favorite-active filter grid list sort trash update menu close settings language currency
//        login logout orders home collections products plus minus search star; noimage: noimage;
//        multicolor (fill "{{main}}", stroke "{{accent}}"): empty no-internet
//   GET  /images/<colour>.png  64x64 solid PNGs: red blue white black navy green grey yellow purple
//        orange teal pink
//   GET  /checkouts/<t>, /account/orders/<n>: plain HTML pages (web checkout, order status)
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {

    public static final int DEFAULT_PORT = 8765;
    static final int PAGE_SIZE = 20;

    /** Billing answer: false = unpaid. Only test code sets it (standin.StandInBilling, test scope). */
    static volatile boolean paymentsPaid = false;

    private static StandInServer running;

    private final HttpServer http;
    private final String base;
    private final File dataDir;
    private final File staticDir;
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    // catalogue, read once at start; stock changes with paid orders
    private final List<JsonObject> products = new ArrayList<>();
    private final List<JsonObject> collections = new ArrayList<>();
    private final Map<Integer, JsonObject> variants = new HashMap<>();
    private final Map<Integer, JsonObject> productOfVariant = new HashMap<>();
    private final Map<Integer, Integer> stock = new HashMap<>();

    /**
     * Checkouts, payments, vault sessions, customer tokens and placed orders live only in this
     * object's maps. A restart of the JVM forgets them all, whereas the real store and card vault
     * keep them on their side across restarts.
     */
    private final Map<String, Checkout> checkouts = new HashMap<>();
    private final Map<String, Payment> payments = new HashMap<>();
    private final Map<String, String> vaultSessions = new HashMap<>();
    private final Map<String, String> customerTokens = new HashMap<>();
    private final List<JsonObject> placedOrders = new ArrayList<>();
    private int nextNumber = 1;
    private int nextOrderNumber;

    private static final class Checkout {
        String token;
        final List<int[]> lines = new ArrayList<>();
        String email;
        JsonObject shippingAddress;
        String shippingHandle;
        String note;
        JsonObject order;
    }

    private static final class Payment {
        String id;
        String checkoutToken;
        String email;
        int polls;
        boolean paid;
    }

    /** A reply: status and JSON (or raw bytes with a type). */
    private static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * Starts the server once per JVM and returns its address, e.g. http://127.0.0.1:8765.
     */
    public static synchronized String start() {
        if (running != null) return running.base;
        String asked = System.getProperty("standin.port");
        int port = asked == null ? DEFAULT_PORT : Integer.parseInt(asked.trim());
        try {
            running = new StandInServer(port);
        } catch (BindException e) {
            if (asked != null) throw new IllegalStateException("stand-in server: port " + port + " is taken", e);
            try {
                running = new StandInServer(0);
            } catch (IOException e2) {
                throw new IllegalStateException(e2);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("standin.port", String.valueOf(running.http.getAddress().getPort()));
        return running.base;
    }

    /**
     * Back to unpaid and to the stock of the data files, without the orders placed since (test
     * scope: standin.StandInBilling).
     */
    static void reset() {
        paymentsPaid = false;
        StandInServer server = running;
        if (server == null) return;
        synchronized (server) {
            server.variants.forEach((id, v) -> server.stock.put(id, v.get("stock").getAsInt()));
            server.placedOrders.clear();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        String url = start();
        System.out.println("Stand-in server at " + url + " (data " + running.dataDir + "); Ctrl-C stops it.");
        Thread.currentThread().join();
    }

    private StandInServer(int port) throws IOException {
        String asked = System.getProperty("standin.data");
        dataDir = asked != null ? new File(asked).getAbsoluteFile() : findOwnDir("data");
        staticDir = findOwnDir("static");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        loadCatalogue();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    private static File findOwnDir(String name) {
        File here = new File("stubs/standin/" + name).getAbsoluteFile();
        if (here.isDirectory()) return here;
        // from <build>/classes/standin up to the project folder
        try {
            File classes = new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (File dir = classes; dir != null; dir = dir.getParentFile()) {
                File candidate = new File(dir, "stubs/standin/" + name);
                if (candidate.isDirectory()) return candidate;
            }
        } catch (Exception ignore) {
        }
        throw new IllegalStateException("stand-in server: no stubs/standin/" + name + " folder");
    }

    // ---------------------------------------------------------------- data

    private String readText(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new Fail(500, "cannot read " + file.getName());
        }
    }

    private JsonElement data(String name) {
        return JsonParser.parseString(readText(new File(dataDir, name)));
    }

    private void loadCatalogue() {
        for (JsonElement e : data("collections.json").getAsJsonArray()) collections.add(e.getAsJsonObject());
        for (JsonElement e : data("products.json").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            products.add(p);
            for (JsonElement v : p.getAsJsonArray("variants")) {
                int id = v.getAsJsonObject().get("id").getAsInt();
                variants.put(id, v.getAsJsonObject());
                productOfVariant.put(id, p);
                stock.put(id, v.getAsJsonObject().get("stock").getAsInt());
            }
        }
        int max = 1000;
        for (JsonElement c : data("customers.json").getAsJsonArray())
            for (JsonElement o : c.getAsJsonObject().getAsJsonArray("orders"))
                max = Math.max(max, o.getAsJsonObject().get("orderNumber").getAsInt());
        nextOrderNumber = max + 1;
    }

    private static String gid(String type, Object n) {
        return Base64.getEncoder().encodeToString(("gid://shopify/" + type + "/" + n).getBytes(StandardCharsets.UTF_8));
    }

    private String image(String name) {
        return name == null ? null : base + "/images/" + name;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static BigDecimal money(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    private JsonObject collectionNode(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", gid("Collection", c.get("id").getAsInt()));
        o.addProperty("title", str(c, "title"));
        o.addProperty("handle", str(c, "handle"));
        if (str(c, "image") != null) {
            JsonObject img = new JsonObject();
            img.addProperty("src", image(str(c, "image")));
            o.add("image", img);
        } else {
            o.add("image", JsonNull.INSTANCE);
        }
        return o;
    }

    private JsonObject collectionById(int id) {
        for (JsonObject c : collections) if (c.get("id").getAsInt() == id) return c;
        return null;
    }

    private JsonObject productNode(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", gid("Product", p.get("id").getAsInt()));
        o.addProperty("title", str(p, "title"));
        o.addProperty("handle", str(p, "handle"));
        o.addProperty("createdAt", str(p, "createdAt"));
        o.addProperty("descriptionHtml", str(p, "description"));
        JsonArray options = p.getAsJsonArray("options");
        o.add("options", options.deepCopy());
        JsonArray vs = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("variants")) {
            JsonObject v = e.getAsJsonObject();
            int id = v.get("id").getAsInt();
            JsonObject n = new JsonObject();
            n.addProperty("id", gid("ProductVariant", id));
            JsonArray selected = new JsonArray();
            StringBuilder title = new StringBuilder();
            JsonArray values = v.getAsJsonArray("options");
            for (int i = 0; i < values.size(); i++) {
                JsonObject so = new JsonObject();
                so.addProperty("name", str(options.get(i).getAsJsonObject(), "name"));
                so.addProperty("value", values.get(i).getAsString());
                selected.add(so);
                if (i > 0) title.append(" / ");
                title.append(values.get(i).getAsString());
            }
            n.addProperty("title", title.toString());
            n.addProperty("price", str(v, "price"));
            n.addProperty("compareAtPrice", str(v, "compareAtPrice"));
            n.addProperty("quantityAvailable", stock.get(id));
            n.addProperty("availableForSale", stock.get(id) > 0);
            n.add("selectedOptions", selected);
            if (str(v, "image") != null) {
                JsonObject img = new JsonObject();
                img.addProperty("src", image(str(v, "image")));
                n.add("image", img);
            }
            vs.add(n);
        }
        o.add("variants", vs);
        JsonArray cs = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("collections")) {
            JsonObject c = collectionById(e.getAsInt());
            if (c != null) cs.add(collectionNode(c));
        }
        o.add("collections", cs);
        JsonArray imgs = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("images")) {
            JsonObject img = new JsonObject();
            img.addProperty("src", image(e.getAsString()));
            imgs.add(img);
        }
        o.add("images", imgs);
        return o;
    }

    private static BigDecimal priceOf(JsonObject product) {
        return new BigDecimal(str(product.getAsJsonArray("variants").get(0).getAsJsonObject(), "price"));
    }

    private static List<Integer> numbers(String list) {
        List<Integer> out = new ArrayList<>();
        if (list == null) return out;
        for (String s : list.split(",")) {
            if (s.trim().isEmpty()) continue;
            try {
                out.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                throw new Fail(400, "bad id " + s);
            }
        }
        return out;
    }

    /** One page of 20 after the cursor (base64 of "cursor:<index>"). */
    private JsonObject page(List<JsonObject> nodes, String after) {
        int start = 0;
        if (!blank(after)) {
            try {
                String text = new String(Base64.getDecoder().decode(after.trim()), StandardCharsets.UTF_8);
                if (!text.startsWith("cursor:")) throw new IllegalArgumentException(text);
                start = Integer.parseInt(text.substring(7)) + 1;
            } catch (IllegalArgumentException e) {
                throw new Fail(400, "bad cursor " + after);
            }
        }
        JsonArray edges = new JsonArray();
        // The page size is fixed at PAGE_SIZE (20) here. The Shopify Storefront API instead takes
        // the page size from the request's first argument, so a caller cannot ask this server for
        // smaller or larger pages.
        int end = Math.min(nodes.size(), start + PAGE_SIZE);
        for (int i = start; i < end; i++) {
            JsonObject edge = new JsonObject();
            edge.addProperty("cursor", Base64.getEncoder().encodeToString(("cursor:" + i).getBytes(StandardCharsets.UTF_8)));
            edge.add("node", nodes.get(i));
            edges.add(edge);
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("hasNextPage", end < nodes.size());
        JsonObject out = new JsonObject();
        out.add("edges", edges);
        out.add("pageInfo", pageInfo);
        return out;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            JsonObject body = null;
            if ("POST".equals(method)) {
                String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                try {
                    body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new Fail(400, "body is not a JSON object");
                }
            }
            synchronized (this) {
                reply = route(method, path.split("/"), query, body, ex);
            }
        } catch (Fail f) {
            JsonObject err = new JsonObject();
            err.addProperty("error", f.getMessage());
            reply = json(f.status, err);
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject err = new JsonObject();
            err.addProperty("error", "stand-in server: " + e);
            reply = json(500, err);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    private Reply json(int status, JsonElement body) {
        return new Reply(status, gson.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private Reply ok(JsonElement body) {
        return json(200, body);
    }

    private static void need(boolean condition, int status, String message) {
        if (!condition) throw new Fail(status, message);
    }

    private static String header(HttpExchange ex, String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    private Reply route(String method, String[] p, Map<String, String> q, JsonObject body, HttpExchange ex) {
        boolean get = "GET".equals(method);
        String area = p.length > 1 ? p[1] : "";
        switch (area) {
            case "builder":
                need(get && p.length == 3, 404, "no such request");
                return builder(p[2]);
            case "langshop":
                need(!blank(header(ex, "X-LangShop-Key")), 401, "language service key missing");
                need(get, 404, "no such request");
                return langshop(p, q);
            case "store":
                // Any non-blank token passes, and its value is never compared with anything. The
                // Shopify Storefront API answers an unknown access token with an error instead of
                // serving the shop.
                need(!blank(header(ex, "X-Shopify-Storefront-Access-Token")), 401, "storefront access token missing");
                return store(get, p, q, body, ex);
            case "vault":
                need(!get && p.length == 3 && "sessions".equals(p[2]), 404, "no such request");
                return vault(body);
            case "cdn":
            case "images":
                need(get && p.length == 3, 404, "no such file");
                return file(area, p[2]);
            case "checkouts":
                need(get && p.length == 3, 404, "no such page");
                return checkoutPage(p[2]);
            case "account":
                need(get && p.length == 4 && "orders".equals(p[2]), 404, "no such page");
                return orderPage(p[3]);
            default:
                throw new Fail(404, "no such request");
        }
    }

    // ---------------------------------------------------------------- builder backend

    private String sha1(String... texts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            for (String t : texts) md.update(t.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply builder(String what) {
        JsonObject config = data("config.json").getAsJsonObject();
        JsonObject shop = config.getAsJsonObject("shop");
        switch (what) {
            case "hashes": {
                JsonObject o = new JsonObject();
                o.addProperty("config", sha1(readText(new File(dataDir, "config.json")), readText(new File(dataDir, "colormap.json")),
                        readText(new File(dataDir, "landing.json")), readText(new File(dataDir, "menu.json"))));
                o.addProperty("locales", sha1(readText(new File(dataDir, "locales.json"))));
                o.addProperty("pages", sha1(readText(new File(dataDir, "pages.json"))));
                return ok(o);
            }
            case "shop_settings": {
                JsonObject o = new JsonObject();
                o.addProperty("name", str(shop, "name"));
                o.addProperty("currency", str(shop, "default_currency").toUpperCase());
                o.addProperty("money_format", str(shop, "money_format"));
                o.addProperty("money_with_currency_format", str(shop, "money_with_currency_format"));
                return ok(o);
            }
            case "config": {
                JsonObject o = new JsonObject();
                JsonObject cdn = new JsonObject();
                cdn.addProperty("url", base + "/cdn");
                o.add("cdn", cdn);
                JsonObject shopSettings = new JsonObject();
                shopSettings.addProperty("default_lang", str(shop, "default_lang"));
                shopSettings.addProperty("default_currency", str(shop, "default_currency"));
                o.add("shopSettings", shopSettings);
                if (config.has("analytics")) o.add("analytics", config.get("analytics"));
                // Image paths of the landing ("/images/<name>") point at this server.
                JsonElement landing = JsonParser.parseString(readText(new File(dataDir, "landing.json")).replace("\"/images/", "\"" + base + "/images/"));
                if (landing.isJsonArray()) {
                    JsonObject l = new JsonObject();
                    l.addProperty("configured", landing.getAsJsonArray().size() > 0);
                    l.add("components", landing);
                    landing = l;
                }
                o.add("landing", landing);
                JsonElement menu = data("menu.json");
                if (menu.isJsonArray()) {
                    JsonObject m = new JsonObject();
                    m.addProperty("configured", menu.getAsJsonArray().size() > 0);
                    m.add("items", menu);
                    menu = m;
                }
                o.add("menu", menu);
                o.add("style", config.get("style"));
                o.add("colors", data("colormap.json"));
                o.add("layouts", config.get("layouts"));
                return ok(o);
            }
            case "locales": {
                JsonArray out = new JsonArray();
                for (Map.Entry<String, JsonElement> lang : data("locales.json").getAsJsonObject().entrySet()) {
                    JsonArray items = new JsonArray();
                    for (Map.Entry<String, JsonElement> kv : lang.getValue().getAsJsonObject().entrySet()) {
                        JsonObject item = new JsonObject();
                        item.addProperty("key", kv.getKey());
                        item.add("value", kv.getValue());
                        items.add(item);
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("lang", lang.getKey());
                    row.add("items", items);
                    out.add(row);
                }
                return ok(out);
            }
            case "pages": {
                Map<Integer, JsonArray> byId = new LinkedHashMap<>();
                for (JsonElement e : data("pages.json").getAsJsonArray()) {
                    int id = e.getAsJsonObject().get("id").getAsInt();
                    byId.computeIfAbsent(id, k -> new JsonArray()).add(e);
                }
                JsonArray out = new JsonArray();
                for (JsonArray a : byId.values()) out.add(a);
                return ok(out);
            }
            default:
                throw new Fail(404, "no such request");
        }
    }

    // ---------------------------------------------------------------- language/currency service

    private Reply langshop(String[] p, Map<String, String> q) {
        if (p.length == 3 && "languages".equals(p[2])) return ok(data("languages.json"));
        if (p.length == 3 && "currencies".equals(p[2])) return ok(data("currencies.json"));
        need(p.length == 4 && "translations".equals(p[2]), 404, "no such request");
        String lang = q.get("lang");
        need(!blank(lang), 400, "lang missing");
        JsonObject all = data("translations.json").getAsJsonObject();
        JsonObject dict = all.has(lang) ? all.getAsJsonObject(lang) : new JsonObject();
        JsonArray out = new JsonArray();
        if ("products".equals(p[3])) {
            for (int id : numbers(q.get("ids"))) {
                JsonObject product = null;
                for (JsonObject candidate : products) if (candidate.get("id").getAsInt() == id) product = candidate;
                if (product == null) continue;
                List<String> texts = new ArrayList<>();
                texts.add(str(product, "title"));
                for (JsonElement o : product.getAsJsonArray("options")) {
                    texts.add(str(o.getAsJsonObject(), "name"));
                    for (JsonElement v : o.getAsJsonObject().getAsJsonArray("values")) texts.add(v.getAsString());
                }
                for (JsonElement c : product.getAsJsonArray("collections")) {
                    JsonObject coll = collectionById(c.getAsInt());
                    if (coll != null) texts.add(str(coll, "title"));
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", String.valueOf(id));
                row.add("items", translated(dict, texts));
                out.add(row);
            }
        } else if ("collections".equals(p[3])) {
            String handles = q.get("handles");
            for (String handle : handles == null ? new String[0] : handles.split(",")) {
                for (JsonObject c : collections) {
                    if (!str(c, "handle").equals(handle.trim())) continue;
                    List<String> texts = new ArrayList<>();
                    texts.add(str(c, "title"));
                    JsonObject row = new JsonObject();
                    row.addProperty("handle", handle.trim());
                    row.add("items", translated(dict, texts));
                    out.add(row);
                }
            }
        } else {
            throw new Fail(404, "no such request");
        }
        return ok(out);
    }

    private static JsonArray translated(JsonObject dict, List<String> texts) {
        JsonArray items = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (String t : texts) {
            if (t == null || seen.contains(t) || !dict.has(t)) continue;
            seen.add(t);
            JsonObject item = new JsonObject();
            item.addProperty("key", t);
            item.add("value", dict.get(t));
            items.add(item);
        }
        return items;
    }

    // ---------------------------------------------------------------- store

    private Reply store(boolean get, String[] p, Map<String, String> q, JsonObject body, HttpExchange ex) {
        String what = p.length > 2 ? p[2] : "";
        switch (what) {
            case "products":
                need(get, 404, "no such request");
                if (p.length == 4) {
                    JsonObject product = null;
                    for (int id : numbers(p[3]))
                        for (JsonObject candidate : products) if (candidate.get("id").getAsInt() == id) product = candidate;
                    need(product != null, 404, "product not found");
                    return ok(productNode(product));
                }
                return ok(productList(q));
            case "collections": {
                need(get, 404, "no such request");
                List<JsonObject> nodes = new ArrayList<>();
                if (q.containsKey("ids")) {
                    for (int id : numbers(q.get("ids"))) {
                        JsonObject c = collectionById(id);
                        if (c != null) nodes.add(collectionNode(c));
                    }
                } else {
                    for (JsonObject c : collections) nodes.add(collectionNode(c));
                }
                return ok(page(nodes, q.get("after")));
            }
            case "checkouts":
                return checkout(get, p, body);
            case "payment_settings": {
                JsonObject config = data("config.json").getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("cardVaultUrl", base + "/vault/sessions");
                o.addProperty("currencyCode", str(config.getAsJsonObject("shop"), "default_currency").toUpperCase());
                o.addProperty("countryCode", config.getAsJsonObject("shipping").getAsJsonObject("countries").keySet().iterator().next());
                return ok(o);
            }
            case "customer":
                return customer(get, p, body, ex);
            default:
                throw new Fail(404, "no such request");
        }
    }

    private JsonObject productList(Map<String, String> q) {
        List<JsonObject> list = new ArrayList<>();
        if (q.containsKey("ids")) {
            for (int id : numbers(q.get("ids")))
                for (JsonObject p : products) if (p.get("id").getAsInt() == id) list.add(p);
        } else if (!blank(q.get("collection"))) {
            int cid = numbers(q.get("collection")).get(0);
            need(collectionById(cid) != null, 404, "collection not found");
            for (JsonObject p : products)
                for (JsonElement c : p.getAsJsonArray("collections")) if (c.getAsInt() == cid) list.add(p);
        } else {
            list.addAll(products);
        }
        String sort = q.get("sort");
        if ("CREATED_AT".equals(sort)) {
            list.sort(Comparator.comparing((JsonObject p) -> Instant.parse(str(p, "createdAt"))));
        } else if ("PRICE".equals(sort)) {
            list.sort(Comparator.comparing(StandInServer::priceOf).thenComparing(p -> p.get("id").getAsInt()));
        } else if (!blank(sort)) {
            throw new Fail(400, "unknown sort key " + sort);
        }
        if ("true".equals(q.get("reverse"))) java.util.Collections.reverse(list);
        List<JsonObject> nodes = new ArrayList<>();
        for (JsonObject p : list) nodes.add(productNode(p));
        return page(nodes, q.get("after"));
    }

    // ---------------------------------------------------------------- checkout

    private JsonObject shippingConfig() {
        return data("config.json").getAsJsonObject().getAsJsonObject("shipping");
    }

    private BigDecimal subtotal(Checkout c) {
        BigDecimal sum = BigDecimal.ZERO;
        for (int[] line : c.lines)
            sum = sum.add(new BigDecimal(str(variants.get(line[0]), "price")).multiply(BigDecimal.valueOf(line[1])));
        return sum.setScale(2, RoundingMode.HALF_UP);
    }

    private BigDecimal tax(BigDecimal subtotal) {
        // Tax is one flat taxRate from config.json applied to the subtotal only. It ignores the
        // shipping address and the shipping price, whereas Shopify works taxes out from the
        // destination and the shop's tax settings. Example: a subtotal of 50.00 at rate 0.19 gives
        // 9.50 in every country.
        BigDecimal rate = new BigDecimal(str(data("config.json").getAsJsonObject(), "taxRate"));
        return subtotal.multiply(rate).setScale(2, RoundingMode.HALF_UP);
    }

    /** The rates for a checkout: Standard is free from freeStandardOver on. */
    private List<JsonObject> rates(Checkout c) {
        JsonObject shipping = shippingConfig();
        List<JsonObject> out = new ArrayList<>();
        BigDecimal freeOver = new BigDecimal(str(shipping, "freeStandardOver"));
        for (JsonElement e : shipping.getAsJsonArray("rates")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            if ("standard".equals(str(r, "handle")) && subtotal(c).compareTo(freeOver) >= 0) r.addProperty("price", "0.00");
            out.add(r);
        }
        return out;
    }

    private BigDecimal shippingPrice(Checkout c) {
        if (c.shippingHandle == null) return BigDecimal.ZERO;
        for (JsonObject r : rates(c)) if (c.shippingHandle.equals(str(r, "handle"))) return money(str(r, "price"));
        return BigDecimal.ZERO;
    }

    private BigDecimal total(Checkout c) {
        BigDecimal sub = subtotal(c);
        return sub.add(tax(sub)).add(shippingPrice(c));
    }

    private JsonObject checkoutNode(Checkout c) {
        JsonObject o = new JsonObject();
        BigDecimal sub = subtotal(c);
        o.addProperty("id", gid("Checkout", c.token));
        o.addProperty("webUrl", base + "/checkouts/" + c.token);
        o.addProperty("subtotalPrice", sub.toPlainString());
        o.addProperty("totalTax", tax(sub).toPlainString());
        o.addProperty("totalPrice", total(c).toPlainString());
        // requiresShipping and ready are always true here. On Shopify, ready stays false while the
        // checkout is still computing its totals, and requiresShipping depends on the products in
        // the cart.
        o.addProperty("requiresShipping", true);
        o.addProperty("ready", true);
        o.addProperty("email", c.email);
        o.addProperty("note", c.note);
        o.add("shippingAddress", c.shippingAddress);
        if (c.shippingHandle != null) {
            for (JsonObject r : rates(c)) if (c.shippingHandle.equals(str(r, "handle"))) o.add("shippingLine", r);
        }
        JsonArray lines = new JsonArray();
        for (int[] line : c.lines) {
            JsonObject l = new JsonObject();
            l.addProperty("variantId", gid("ProductVariant", line[0]));
            l.addProperty("title", str(productOfVariant.get(line[0]), "title"));
            l.addProperty("quantity", line[1]);
            lines.add(l);
        }
        o.add("lineItems", lines);
        o.add("order", c.order);
        return o;
    }

    private static JsonObject userError(String message, Object... field) {
        JsonObject e = new JsonObject();
        JsonArray f = new JsonArray();
        for (Object part : field) f.add(String.valueOf(part));
        e.add("field", f);
        e.addProperty("message", message);
        return e;
    }

    /** Lines asking for more than the stock: {field:[lineItems, i, quantity], available}. */
    private JsonArray stockErrors(Checkout c) {
        JsonArray errors = new JsonArray();
        for (int i = 0; i < c.lines.size(); i++) {
            int[] line = c.lines.get(i);
            int available = stock.get(line[0]);
            if (line[1] > available) {
                JsonObject e = userError(available == 0 ? str(productOfVariant.get(line[0]), "title") + " is sold out"
                        : "Only " + available + " left in stock for " + str(productOfVariant.get(line[0]), "title"), "lineItems", i, "quantity");
                e.addProperty("available", available);
                errors.add(e);
            }
        }
        return errors;
    }

    private Reply checkoutReply(Checkout c, JsonArray userErrors) {
        JsonObject o = new JsonObject();
        o.add("checkout", c == null ? JsonNull.INSTANCE : checkoutNode(c));
        o.add("userErrors", userErrors);
        return ok(o);
    }

    private static int variantNumber(String id) {
        if (id == null) return -1;
        String text = id;
        try {
            if (!id.matches("\\d+")) text = new String(Base64.getDecoder().decode(id.trim()), StandardCharsets.UTF_8);
            return Integer.parseInt(text.substring(text.lastIndexOf('/') + 1).trim());
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    private Reply checkout(boolean get, String[] p, JsonObject body) {
        if (p.length == 3) {
            need(!get, 404, "no such request");
            JsonArray items = body.has("lineItems") ? body.getAsJsonArray("lineItems") : new JsonArray();
            JsonArray errors = new JsonArray();
            Checkout c = new Checkout();
            for (int i = 0; i < items.size(); i++) {
                JsonObject item = items.get(i).getAsJsonObject();
                int vid = variantNumber(str(item, "variantId"));
                int qty = item.has("quantity") ? item.get("quantity").getAsInt() : 0;
                if (!variants.containsKey(vid)) {
                    errors.add(userError("Variant does not exist", "lineItems", i, "variantId"));
                } else if (qty < 1) {
                    errors.add(userError("Quantity must be greater than 0", "lineItems", i, "quantity"));
                } else {
                    c.lines.add(new int[]{vid, qty});
                }
            }
            if (items.size() == 0) errors.add(userError("Line items can't be blank", "lineItems"));
            if (errors.size() > 0) return checkoutReply(null, errors);
            c.token = Integer.toHexString(0x1000 + nextNumber++) + Long.toHexString(System.nanoTime() & 0xffffff);
            checkouts.put(c.token, c);
            return checkoutReply(c, stockErrors(c));
        }
        Checkout c = checkouts.get(p[3]);
        need(c != null, 404, "checkout not found");
        String action = p.length > 4 ? p[4] : "";
        if (get && action.isEmpty()) return checkoutReply(c, new JsonArray());
        // Rates are answered at once as a plain list with no ready flag. Shopify's available
        // shipping rates can come back not ready yet and then have to be polled until they are.
        if (get && "shipping_rates".equals(action)) {
            need(c.shippingAddress != null, 422, "Shipping address is required for shipping rates");
            JsonArray rates = new JsonArray();
            for (JsonObject r : rates(c)) rates.add(r);
            JsonObject o = new JsonObject();
            o.add("shippingRates", rates);
            return ok(o);
        }
        if (get && "payments".equals(action) && p.length == 6) return paymentPoll(c, p[5]);
        need(!get, 404, "no such request");
        need(c.order == null, 422, "Checkout is already completed");
        JsonArray errors = new JsonArray();
        switch (action) {
            case "shipping_address": {
                JsonObject a = body.has("address") && body.get("address").isJsonObject() ? body.getAsJsonObject("address") : new JsonObject();
                String[][] required = {{"firstName", "First name"}, {"lastName", "Last name"}, {"address1", "Address"},
                        {"city", "City"}, {"zip", "Zip"}, {"country", "Country"}};
                for (String[] r : required)
                    if (blank(str(a, r[0]))) errors.add(userError(r[1] + " can't be blank", "shippingAddress", r[0]));
                String country = str(a, "country");
                if (!blank(country) && !shipsTo(country))
                    errors.add(userError("The shop does not ship to " + country, "shippingAddress", "country"));
                if (errors.size() == 0) {
                    c.shippingAddress = a;
                    c.shippingHandle = null;
                }
                return checkoutReply(c, errors);
            }
            case "email": {
                String email = str(body, "email");
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.add(userError("Email is invalid", "email"));
                else c.email = email;
                return checkoutReply(c, errors);
            }
            case "note":
                c.note = str(body, "note");
                return checkoutReply(c, errors);
            case "shipping_line": {
                String handle = str(body, "handle");
                boolean known = false;
                for (JsonObject r : rates(c)) known |= str(r, "handle").equals(handle);
                if (c.shippingAddress == null) errors.add(userError("Shipping address can't be blank", "shippingAddress"));
                else if (!known) errors.add(userError("Shipping rate is not available", "shippingRateHandle"));
                else c.shippingHandle = handle;
                return checkoutReply(c, errors);
            }
            case "complete":
                need(p.length == 6 && ("card".equals(p[5]) || "wallet".equals(p[5])), 404, "no such request");
                return complete(c, p[5], body);
            default:
                throw new Fail(404, "no such request");
        }
    }

    private boolean shipsTo(String country) {
        for (Map.Entry<String, JsonElement> e : shippingConfig().getAsJsonObject("countries").entrySet())
            if (e.getKey().equalsIgnoreCase(country.trim()) || e.getValue().getAsString().equalsIgnoreCase(country.trim())) return true;
        return false;
    }

    private Reply complete(Checkout c, String kind, JsonObject body) {
        JsonArray errors = stockErrors(c);
        if (errors.size() > 0) return checkoutReply(c, errors);
        if (c.shippingAddress == null) errors.add(userError("Shipping address can't be blank", "shippingAddress"));
        else if (c.shippingHandle == null) errors.add(userError("Shipping rate can't be blank", "shippingLine"));
        if ("card".equals(kind)) {
            if (!vaultSessions.containsKey(str(body, "vaultId"))) errors.add(userError("Payment session is not valid", "payment", "vaultId"));
        } else if (blank(str(body, "token"))) {
            errors.add(userError("Payment token can't be blank", "payment", "token"));
        }
        BigDecimal amount;
        try {
            amount = money(str(body, "amount"));
        } catch (RuntimeException e) {
            amount = null;
        }
        if (errors.size() == 0 && (amount == null || amount.compareTo(total(c)) != 0))
            errors.add(userError("Payment amount " + (amount == null ? "" : amount.toPlainString() + " ")
                    + "does not match the checkout total " + total(c).toPlainString(), "payment", "amount"));
        if (errors.size() > 0) return checkoutReply(c, errors);
        Payment payment = new Payment();
        payment.id = "payment-" + nextNumber++;
        payment.checkoutToken = c.token;
        payment.email = c.email;
        payments.put(payment.id, payment);
        JsonObject o = new JsonObject();
        o.add("checkout", checkoutNode(c));
        JsonObject pay = new JsonObject();
        pay.addProperty("id", payment.id);
        o.add("payment", pay);
        o.add("userErrors", new JsonArray());
        return ok(o);
    }

    /** The billing answer comes on the second poll: unpaid, or (test code only) paid with an order. */
    private Reply paymentPoll(Checkout c, String paymentId) {
        Payment payment = payments.get(paymentId);
        need(payment != null && payment.checkoutToken.equals(c.token), 404, "payment not found");
        payment.polls++;
        JsonObject pay = new JsonObject();
        pay.addProperty("id", payment.id);
        boolean ready = payment.polls >= 2;
        pay.addProperty("ready", ready);
        if (ready && c.order == null && !payment.paid) {
            if (paymentsPaid && stockErrors(c).size() == 0) {
                payment.paid = true;
                for (int[] line : c.lines) stock.put(line[0], stock.get(line[0]) - line[1]);
                JsonObject order = new JsonObject();
                int number = nextOrderNumber++;
                order.addProperty("orderNumber", number);
                order.addProperty("processedAt", Instant.now().toString());
                order.addProperty("totalPrice", total(c).toPlainString());
                order.addProperty("customerUrl", base + "/account/orders/" + number);
                order.addProperty("email", c.email);
                c.order = order;
                placedOrders.add(order);
            }
        }
        if (ready && !payment.paid) pay.addProperty("errorMessage", "The payment was declined: the stand-in billing service answers unpaid");
        JsonObject o = new JsonObject();
        o.add("payment", pay);
        o.add("checkout", checkoutNode(c));
        return ok(o);
    }

    // ---------------------------------------------------------------- vault

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private Reply vault(JsonObject body) {
        JsonObject card = body.has("credit_card") && body.get("credit_card").isJsonObject() ? body.getAsJsonObject("credit_card") : new JsonObject();
        JsonObject errors = new JsonObject();
        String number = str(card, "number") == null ? "" : str(card, "number").replaceAll("[\\s-]", "");
        if (!number.matches("\\d{12,19}") || !luhn(number)) errors.addProperty("number", "is not a valid credit card number");
        if (blank(str(card, "first_name"))) errors.addProperty("first_name", "can't be blank");
        int month = -1;
        int year = -1;
        try {
            month = Integer.parseInt(str(card, "month"));
            year = Integer.parseInt(str(card, "year"));
        } catch (RuntimeException ignore) {
        }
        if (year >= 0 && year < 100) year += 2000;
        java.time.YearMonth now = java.time.YearMonth.now();
        if (month < 1 || month > 12 || year < 0) errors.addProperty("expiry", "is not a valid date");
        else if (java.time.YearMonth.of(year, month).isBefore(now)) errors.addProperty("expiry", "has passed");
        String cvv = str(card, "verification_value");
        if (cvv == null || !cvv.matches("\\d{3,4}")) errors.addProperty("verification_value", "is not valid");
        if (errors.size() > 0) {
            JsonObject o = new JsonObject();
            o.add("errors", errors);
            return json(422, o);
        }
        String id = "vault-" + sha1(number, String.valueOf(nextNumber++)).substring(0, 16);
        // Only the last four digits are kept under the session id, and nothing is ever charged
        // from them. A real card vault holds the whole card so that the later payment can be made
        // from it.
        vaultSessions.put(id, number.substring(number.length() - 4));
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return ok(o);
    }

    // ---------------------------------------------------------------- customer

    private Reply customer(boolean get, String[] p, JsonObject body, HttpExchange ex) {
        String what = p.length == 4 ? p[3] : "";
        if (!get && "token".equals(what)) {
            for (JsonElement e : data("customers.json").getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "email").equalsIgnoreCase(String.valueOf(str(body, "email")).trim())
                        && str(c, "password").equals(str(body, "password"))) {
                    String token = "customer-" + sha1(str(c, "email"), String.valueOf(nextNumber++)).substring(0, 20);
                    // The token never expires and exists only in memory until the JVM stops.
                    // Shopify's customer access tokens come with an expiry time, after which they
                    // must be renewed.
                    customerTokens.put(token, str(c, "email"));
                    JsonObject o = new JsonObject();
                    o.addProperty("accessToken", token);
                    return ok(o);
                }
            }
            throw new Fail(401, "Unidentified customer");
        }
        need(get && "orders".equals(what), 404, "no such request");
        String email = customerTokens.get(header(ex, "X-Customer-Token"));
        need(email != null, 401, "Customer token is not valid");
        JsonArray out = new JsonArray();
        for (JsonElement e : data("customers.json").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (!str(c, "email").equalsIgnoreCase(email)) continue;
            for (JsonElement oe : c.getAsJsonArray("orders")) {
                JsonObject order = oe.getAsJsonObject();
                Checkout sum = new Checkout();
                for (JsonElement l : order.getAsJsonArray("lines"))
                    sum.lines.add(new int[]{l.getAsJsonObject().get("variantId").getAsInt(), l.getAsJsonObject().get("quantity").getAsInt()});
                sum.shippingHandle = str(order, "shipping");
                JsonObject o = new JsonObject();
                o.add("orderNumber", order.get("orderNumber"));
                o.addProperty("processedAt", str(order, "processedAt"));
                o.addProperty("totalPrice", total(sum).toPlainString());
                o.addProperty("customerUrl", base + "/account/orders/" + order.get("orderNumber").getAsInt());
                out.add(o);
            }
        }
        for (JsonObject order : placedOrders) {
            if (!email.equalsIgnoreCase(String.valueOf(str(order, "email")))) continue;
            JsonObject o = order.deepCopy();
            o.remove("email");
            out.add(o);
        }
        return ok(out);
    }

    // ---------------------------------------------------------------- static files and pages

    private Reply file(String folder, String name) {
        need(name.matches("[A-Za-z0-9_.-]+") && !name.startsWith("."), 404, "no such file");
        File f = new File(new File(staticDir, folder), name);
        need(f.isFile(), 404, "no such file " + name);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
        try {
            return new Reply(200, Files.readAllBytes(f.toPath()), type);
        } catch (IOException e) {
            throw new Fail(500, "cannot read " + name);
        }
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private Reply page(String title, StringBuilder content) {
        String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
                + html(title) + "</h1>" + content + "</body></html>";
        return new Reply(200, doc.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private Reply checkoutPage(String token) {
        Checkout c = checkouts.get(token);
        need(c != null, 404, "checkout not found");
        StringBuilder sb = new StringBuilder("<ul>");
        for (int[] line : c.lines)
            sb.append("<li>").append(html(str(productOfVariant.get(line[0]), "title"))).append(" × ").append(line[1]).append("</li>");
        sb.append("</ul><p>Total: ").append(total(c).toPlainString()).append("</p>");
        if (c.note != null) sb.append("<p>Note: ").append(html(c.note)).append("</p>");
        return page("Checkout", sb);
    }

    private Reply orderPage(String number) {
        // Any number gets the same "being processed" page without being looked up. An unknown or
        // mistyped order number is therefore never refused here, unlike on a real order status
        // page.
        StringBuilder sb = new StringBuilder("<p>Order ").append(html(number)).append(" is being processed.</p>");
        return page("Order " + number, sb);
    }
}
