package alririo.imobileframework;

/**
 * The shop the preview app opens, from the shop text of a QR code, a saved shop or the built-in demo:
 * domain|serverUrl|storefrontToken|langshopKey. Field 0 is the store domain; the server address is
 * where the app builder's backend, the store and the language service answer.
 */
public class BuilderSettings {
    private static final BuilderSettings ourInstance = new BuilderSettings();

    private static final String DEMO_DOMAIN = "demo-shop.local";
    private static final String DEMO_STOREFRONT_TOKEN = "demo-storefront-token";
    private static final String DEMO_LANGSHOP_KEY = "demo-langshop-key";

    private String storeDomain;
    private String serverUrl;
    private String storefrontToken;
    private String langshopApiKey;

    public static BuilderSettings getInstance() {
        return ourInstance;
    }

    private BuilderSettings() {
    }

    public void clean() {
        storeDomain = null;
        serverUrl = null;
        storefrontToken = null;
        langshopApiKey = null;
    }

    /**
     * Reads the shop text. Text with fewer than four fields or an empty domain or server address
     * throws NullPointerException and leaves the settings as they were.
     */
    public void setData(String source) {
        if (source == null) throw new NullPointerException("no shop text");
        String[] fields = source.trim().split("\\|", -1);
        if (fields.length < 4 || fields[0].trim().isEmpty() || fields[1].trim().isEmpty())
            throw new NullPointerException("bad shop text: " + source);
        storeDomain = fields[0];
        serverUrl = fields[1].trim();
        storefrontToken = fields[2].trim();
        langshopApiKey = fields[3].trim();
    }

    /**
     * The built-in demo shop on the local stand-in server (setting standin_server; the system
     * property standin.port, set by the stand-in server when it runs on another port, replaces the
     * port).
     */
    public void initMain() {
        clean();
        String server = App.getContext().getString(R.string.standin_server);
        String port = System.getProperty("standin.port");
        if (port != null) server = server.replaceFirst(":\\d+/?$", ":" + port.trim());
        setData(DEMO_DOMAIN + "|" + server + "|" + DEMO_STOREFRONT_TOKEN + "|" + DEMO_LANGSHOP_KEY);
    }

    public boolean valid() {
        return storeDomain != null && serverUrl != null;
    }

    public String getStoreDomain() {
        return storeDomain;
    }

    /**
     * The server address without a trailing slash.
     */
    public String getServerUrl() {
        if (serverUrl == null) return null;
        return serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
    }

    public String getStorefrontToken() {
        return storefrontToken;
    }

    public String getLangshopApiKey() {
        return langshopApiKey == null ? "" : langshopApiKey;
    }
}
