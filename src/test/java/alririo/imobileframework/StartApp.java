package alririo.imobileframework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Iterator;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test but the app's start command (its name keeps it out of the normal test run):
 *
 *   mvn -B test -Dtest=StartApp [-Dstart.out=start.png] [-Dstart.tap=demo] [-Dstart.scan='shop text']
 *
 * Starts the stand-in server, launches the app from its launcher activity under Robolectric, waits
 * for its animations, optionally taps Demo or hands a scanned shop text to the QR reader, follows
 * the screens that open (Preloader waits for its chain), then writes a PNG of the screen that
 * shows and prints its visible texts (also written next to the PNG, ending .txt instead: the normal test
 * output goes to target/surefire-reports). The app's saved preferences (first run, saved shops) are
 * kept in target/start-state.json between runs, like on a device: the first run shows the guide,
 * later runs the home screen with the saved shops. Delete that file to start afresh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final File STATE = new File(System.getProperty("start.state", "target/start-state.json"));

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        restoreState(app);
        // the device has a back camera (the QR reader needs one)
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(launch);
        idle(8000);

        String scan = System.getProperty("start.scan");
        if ("demo".equals(System.getProperty("start.tap"))) {
            activity.findViewById(R.id.demoButton).performClick();
        } else if (scan != null) {
            // the camera is a device: the decoded text comes in as the reader would hand it over
            ((QRCodeReaderView.OnQRCodeReadListener) activity).onQRCodeRead(scan, null);
        }
        activity = follow(activity);
        saveState(app);

        File out = new File(System.getProperty("start.out", "target/start.png"));
        View screen = activity.getWindow().getDecorView();
        // draw at the current time, so views keep what their finished animations left (fillAfter)
        ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream png = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        StringBuilder texts = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + ", screenshot " + out.getPath() + "\nVisible texts:\n");
        collectTexts(screen, 1f, texts);
        System.out.print(texts);
        Files.write(new File(out.getPath().replaceFirst("(\\.png)?$", ".txt")).toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens each screen the current one starts; Preloader gets up to 30 s for its start-up chain.
     */
    private Activity follow(Activity activity) throws ClassNotFoundException {
        while (true) {
            long end = System.currentTimeMillis() + (activity instanceof Preloader ? 30_000 : 0);
            Intent next;
            do {
                idle(100);
                next = shadowOf(activity).getNextStartedActivity();
            } while (next == null && System.currentTimeMillis() < end);
            if (next == null) return activity;
            activity = open(next);
            idle(3000);
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Texts of the views that show: visible, not fully transparent, and on the screen.
     */
    private static void collectTexts(View view, float alpha, StringBuilder texts) {
        alpha *= view.getAlpha();
        if (view.getVisibility() != View.VISIBLE || alpha == 0f || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.append("  ").append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), alpha, texts);
        }
    }

    private static SharedPreferences[] preferences(Context context) {
        return new SharedPreferences[]{context.getSharedPreferences("preferences", Context.MODE_PRIVATE),
                PreferenceManager.getDefaultSharedPreferences(context)};
    }

    private static void restoreState(Context context) throws Exception {
        if (!STATE.isFile()) return;
        JSONObject state = new JSONObject(new String(Files.readAllBytes(STATE.toPath()), StandardCharsets.UTF_8));
        SharedPreferences[] prefs = preferences(context);
        for (int i = 0; i < prefs.length; i++) {
            JSONObject values = state.optJSONObject(String.valueOf(i));
            if (values == null) continue;
            SharedPreferences.Editor editor = prefs[i].edit();
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = values.get(key);
                if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
                else editor.putString(key, String.valueOf(value));
            }
            editor.commit();
        }
    }

    private static void saveState(Context context) throws Exception {
        JSONObject state = new JSONObject();
        SharedPreferences[] prefs = preferences(context);
        for (int i = 0; i < prefs.length; i++) {
            JSONObject values = new JSONObject();
            for (Map.Entry<String, ?> entry : prefs[i].getAll().entrySet()) values.put(entry.getKey(), entry.getValue());
            state.put(String.valueOf(i), values);
        }
        STATE.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(STATE.toPath(), state.toString().getBytes(StandardCharsets.UTF_8));
    }
}
