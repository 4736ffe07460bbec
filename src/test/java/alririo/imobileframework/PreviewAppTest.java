/*
 * Drives the PreviewApp launch screen under Robolectric: the first-run guide, the carousel of
 * saved shops, the demo button, QR code results, the back key and a notification passed in the
 * launch intent. Most tests write the first-run flag to the preferences file, build the activity
 * and idle the main looper before asserting. Opening a shop is checked through the builder
 * settings' store domain and the Preloader intent the activity starts. Saved shops are checked
 * through Stores.
 */
package alririo.imobileframework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import me.crosswall.lib.coverflow.core.PagerContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewAppTest {

    /**
     * Pipe-separated shop code; its first field, my-shop.example, is the name and store domain the
     * tests expect once the code is read.
     */
    private static final String SHOP = "my-shop.example|http://127.0.0.1:1|token|key";

    @Before
    public void setUp() {
        TestSupport.startServer();
        // the device has a back camera (the QR reader needs one)
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    private PreviewApp start(boolean firstRun) {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the flag is in place before the activity reads it
        // during setup.
        context.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putBoolean("firstrun", firstRun).commit();
        PreviewApp activity = Robolectric.buildActivity(PreviewApp.class).setup().get();
        // Ten virtual seconds let delayed posts and animations on the main looper finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return activity;
    }

    private String startedActivity(PreviewApp activity) {
        // Takes the intent off the queue, so a second call returns the next one or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when no activity was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstRunGuideWalksThreePagesThenShowsHome() {
        PreviewApp activity = start(true);
        View guide = activity.findViewById(R.id.guideView);
        Button next = activity.findViewById(R.id.nextBtn);
        ViewPager pages = activity.findViewById(R.id.container);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The first page of the text pager carries the first guide title.
        assertEquals("SCAN", ((TextView) ((ViewPager) activity.findViewById(R.id.container_text)).getChildAt(0).findViewById(R.id.pageTitle)).getText().toString());

        // Two clicks move from page 0 to page 2, the last page, where the button reads TRY NOW.
        next.performClick();
        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, pages.getCurrentItem());
        assertEquals("TRY NOW", next.getText().toString());

        // A click on the last page closes the guide and stores firstrun as false.
        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, guide.getVisibility());
        assertFalse(activity.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("firstrun", true));
    }

    @Test
    public void laterRunShowsSavedShopsAndTappingOneOpensPreloader() {
        Context context = RuntimeEnvironment.getApplication();
        // Both shops are saved before start, so the carousel is built with two pages.
        Stores.getInstance().addShop("my-shop.example", SHOP, context);
        Stores.getInstance().addShop("other.example", "other.example|http://127.0.0.1:1|t|k", context);
        PreviewApp activity = start(false);

        PagerContainer carousel = activity.findViewById(R.id.picker);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        ViewPager pager = carousel.getViewPager();
        assertEquals(2, pager.getAdapter().getCount());
        View first = pager.getChildAt(0);
        assertEquals("my-shop.example", ((TextView) first.findViewById(R.id.shopName)).getText().toString());

        // Clearing first makes sure the domain checked below comes from the tap.
        BuilderSettings.getInstance().clean();
        first.findViewById(R.id.clickButton).performClick();
        assertEquals("my-shop.example", BuilderSettings.getInstance().getStoreDomain());
        assertEquals(Preloader.class.getName(), startedActivity(activity));
        // Opening a saved shop does not add another entry.
        assertEquals(2, Stores.getInstance().getShops(context).size());
    }

    @Test
    public void demoOpensPreloaderWithTheDemoShop() {
        PreviewApp activity = start(false);
        activity.findViewById(R.id.demoButton).performClick();
        // The demo button fills in the builder settings itself, and PreviewApp finishes after
        // starting Preloader.
        assertTrue(BuilderSettings.getInstance().valid());
        assertEquals("demo-shop.local", BuilderSettings.getInstance().getStoreDomain());
        assertEquals(Preloader.class.getName(), startedActivity(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scannedShopIsSavedOnceAndOpened() {
        PreviewApp activity = start(false);
        activity.onQRCodeRead(SHOP, null);
        // The same code read twice yields one saved shop, named by its first field.
        activity.onQRCodeRead(SHOP, null);
        assertEquals(1, Stores.getInstance().getShops(activity).size());
        assertEquals("my-shop.example", Stores.getInstance().getShops(activity).get(0).getName());
        assertEquals(Preloader.class.getName(), startedActivity(activity));
    }

    @Test
    public void scanningAnotherShopKeepsOtherPreferencesAndTheCarouselsPages() {
        Context context = RuntimeEnvironment.getApplication();
        Stores.getInstance().addShop("other.example", "other.example|http://127.0.0.1:1|t|k", context);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("kept", "yes").commit();
        PreviewApp activity = start(false);
        ViewPager pager = ((PagerContainer) activity.findViewById(R.id.picker)).getViewPager();
        // One shop was saved before start, so the carousel was built with one page. After the scan
        // the store holds two shops and the unrelated default preference survives, while the
        // carousel still reports one page.
        activity.onQRCodeRead(SHOP, null);
        assertEquals(2, Stores.getInstance().getShops(context).size());
        assertEquals("yes", PreferenceManager.getDefaultSharedPreferences(context).getString("kept", null));
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void badScanKeepsTheScreen() {
        PreviewApp activity = start(false);
        // Text not in the shop format starts nothing, keeps the activity open and saves nothing.
        activity.onQRCodeRead("not a shop", null);
        assertNull(startedActivity(activity));
        assertFalse(activity.isFinishing());
        assertTrue(Stores.getInstance().getShops(activity).isEmpty());
    }

    @Test
    public void backClosesTheScanner() {
        PreviewApp activity = start(false);
        // Camera permission is granted before the click so that the scanner opens instead of
        // asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        activity.findViewById(R.id.qrcodeButton).performClick();
        View scanner = activity.findViewById(R.id.qrdecoderview);
        assertEquals(View.VISIBLE, scanner.getVisibility());

        // Back hides the scanner (INVISIBLE) and leaves the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.INVISIBLE, scanner.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void notificationInTheLaunchIntentIsHandedOver() {
        Context context = RuntimeEnvironment.getApplication();
        // The flag is set by hand because start() builds the activity without a custom intent.
        context.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putBoolean("firstrun", false).commit();
        // A "page" extra of "7" must reach NotificationExtension as an nPAGE payload targeting
        // "7".
        Robolectric.buildActivity(PreviewApp.class, new Intent(context, PreviewApp.class).putExtra("page", "7")).setup();
        NotificationExtension.NotificationPayload payload = NotificationExtension.getInstance().getNotification();
        assertEquals(NotificationExtension.NotificationType.nPAGE, payload.type);
        assertEquals("7", payload.targetID);
    }
}
