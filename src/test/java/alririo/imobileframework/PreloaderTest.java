/*
 * Drives the Preloader activity under Robolectric and checks how far its loading chain gets. Each
 * test starts the shared test server and resets the settings, cache and builder settings. It then
 * either runs the demo chain to full progress or points the builder at a local HttpServer that
 * answers only chosen paths. The recorded request paths, the progress bar value and the next
 * started activity show where the chain stopped.
 */
package alririo.imobileframework;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import alririo.imobileframework.ColorScheme.SchemaManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreloaderTest {

    /**
     * Created only by shopOnServer; tearDown stops it when it is set.
     */
    private HttpServer failing;
    /**
     * The server's handler thread appends to this list while the test thread polls it, hence a
     * copy-on-write list.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        TestSupport.startServer();
        // what PreviewApp does before it opens Preloader
        SettingsSingleton.getInstance().clear();
        // With the cache cleared, the icons and data asserted later must come from this test's own
        // chain.
        App.getCache().clear();
        BuilderSettings.getInstance().initMain();
    }

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting for open exchanges, which frees the port.
        if (failing != null) failing.stop(0);
    }

    private Preloader start() {
        // setup() runs create, start and resume, so the chain is already under way when this
        // returns.
        return Robolectric.buildActivity(Preloader.class).setup().get();
    }

    private int progress(Preloader activity) {
        View view = activity.findViewById(R.id.preloaderView);
        while (!(view instanceof ProgressBar)) view = ((ViewGroup) view).getChildAt(0);
        return ((ProgressBar) view).getProgress();
    }

    private Intent waitForNextActivity(final Preloader activity) {
        // A one-slot array lets the lambda hand the intent back, since a lambda cannot assign a
        // local variable.
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> {
            // Each poll advances the main looper by 100 ms of virtual time, so posted and delayed
            // work gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns, so the intent is kept here
            // rather than fetched again.
            return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
        }, "the next activity");
        return next[0];
    }

    @Test
    public void demoChainReachesTheEndLoadsIconsAndOpensMainTabBar() {
        Preloader activity = start();
        TestSupport.waitFor(() -> progress(activity) == 100, "progress 1.0");
        assertEquals(MainTabBar.class.getName(), waitForNextActivity(activity).getComponent().getClassName());
        final Object[] icon = new Object[1];
        // The assertion right below holds only if the callback has already run by the time
        // getSVGIcon returns.
        App.getSVGIcon("back", "#ff0000", drawable -> icon[0] = drawable);
        assertNotNull(icon[0]);
    }

    @Test
    public void configurationIsApplied() {
        Preloader activity = start();
        TestSupport.waitFor(() -> progress(activity) == 100, "progress 1.0");
        SettingsSingleton settings = SettingsSingleton.getInstance();
        assertEquals(2, settings.languageList.size());
        assertEquals(2, settings.currencyList.size());
        assertEquals("en", settings.current_lang);
        assertEquals("usd", settings.current_currency);
        // ARGB color int with full alpha.
        assertEquals(0xff6c82c9, App.getSettingsWithType(SchemaManager.SchemaType.kSchemaNavBarController).getColor("background"));
        assertEquals("About us", PageMember.getInstance().getPageTitle(1));
        assertEquals("Retry", LocalesMember.getInstance().getLocaleString("Retry"));

        // Switching the current language alone changes the titles and strings looked up
        // afterwards; nothing is fetched again.
        settings.current_lang = settings.languageList.get(1).lang_id;
        assertEquals("Über uns", PageMember.getInstance().getPageTitle(1));
        assertEquals("Erneut versuchen", LocalesMember.getInstance().getLocaleString("Retry"));
    }

    /**
     * A shop whose server answers only what the map holds (status 200); everything else is 404.
     */
    private void shopOnServer(Map<String, String> answers) throws Exception {
        // Port 0 lets the system pick a free loopback port; the real port is read back after
        // binding.
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            String body = answers.get(path);
            // Unknown paths get a 404 with a small JSON error body, and the body length is sent as
            // the content length.
            byte[] bytes = (body == null ? "{\"error\":\"no\"}" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        failing.start();
        // Only the port in the base URL depends on this server; the other fields are fixed
        // strings.
        BuilderSettings.getInstance().setData("broken.example|http://127.0.0.1:" + failing.getAddress().getPort() + "|token|key");
    }

    @Test
    public void noShopSettingsStopsTheChain() throws Exception {
        // Only the hashes are answered, so the shop settings request gets a 404.
        shopOnServer(Map.of("/builder/hashes", "{\"config\":\"1\",\"locales\":\"2\",\"pages\":\"3\"}"));
        Preloader activity = start();
        TestSupport.waitFor(() -> asked.contains("/builder/shop_settings"), "the shop settings request");
        // Five virtual seconds give any follow-up step time to run before the asserts check that
        // none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(asked.contains("/builder/config"));
        assertEquals(0, progress(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noMainConfigurationGoesOn() throws Exception {
        // Config, locales and pages are left out, so each gets a 404, yet the chain must still
        // move on to the languages.
        shopOnServer(Map.of("/builder/hashes", "{\"config\":\"1\",\"locales\":\"2\",\"pages\":\"3\"}",
                "/builder/shop_settings", "{\"name\":\"x\",\"currency\":\"USD\",\"money_format\":\"${{amount}}\",\"money_with_currency_format\":\"${{amount}} USD\"}"));
        Preloader activity = start();
        TestSupport.waitFor(() -> asked.contains("/langshop/languages"), "the languages request");
        assertTrue(asked.containsAll(List.of("/builder/config", "/builder/locales", "/builder/pages")));
        // The bar is expected to reach 60 and stay there, with no currencies request and no next
        // activity.
        TestSupport.waitFor(() -> progress(activity) == 60, "progress 0.6");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(asked.contains("/langshop/currencies"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pagesThatAreNotAListStillGoOnToTheLanguages() throws Exception {
        shopOnServer(Map.of("/builder/hashes", "{\"config\":\"1\",\"locales\":\"2\",\"pages\":\"3\"}",
                "/builder/shop_settings", "{\"name\":\"x\",\"currency\":\"USD\",\"money_format\":\"${{amount}}\",\"money_with_currency_format\":\"${{amount}} USD\"}",
                "/builder/pages", "{\"pages\":[]}"));
        Preloader activity = start();
        TestSupport.waitFor(() -> asked.contains("/langshop/languages"), "the languages request");
        assertEquals(60, progress(activity));
    }
}
