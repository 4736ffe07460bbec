/*
 * Sets up shared state when the process starts and offers static helpers that the activities call.
 * onCreate stores the application context and builds the SharedPreferences-backed cache first,
 * then initialises Storo and the settings and favorites singletons, and registers a lifecycle
 * listener that turns the first activity's string intent extras into a notification payload. The
 * icon helpers look icons up in the in-memory sets that loadSvgs fills, render the SVG text into
 * bitmaps and call back synchronously, but only when the lookup and the rendering both succeed.
 * Remote images go through Picasso, translations through LocalesMember, and the analytics calls
 * only write to the log. Most helpers read mContext, so they need onCreate to have run first.
 */
package alririo.imobileframework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.nguyenhoanglam.progresslayout.ProgressWheel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.Favorites.FavoritesMember;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import st.lowlevel.storo.Storo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application. Holds the app context for the static helpers below and does the start-up work:
 * Storo, the cached settings and favorites, and a notification passed in the launching intent.
 */
public class App extends Application {

    /**
     * The three icon sets on the shop's cdn (SettingsSingleton.cdn): each is a JSON object that maps
     * an icon name to its SVG text.
     */
    private static final String[] SVG_SETS = {"icons", "noimage", "multicolor"};
    /**
     * Pixel side of a rendered single-colour icon; multicolour icons fall back to twice this, 192
     * px, when no laid-out view gives a size.
     */
    private static final int ICON_SIZE = 96;

    /**
     * Assigned once in onCreate; resizing, rendering and image loading all read it, so calling
     * them before onCreate finds it null.
     */
    private static Context mContext;
    private static Cache cache;
    /**
     * Set name to (icon name to SVG text). It is written only by the runnable that loadSvgs posts
     * to the main thread and read by findSvg; a set whose fetch failed is still stored, as an
     * empty map, so lookups in it log NO ICON.
     */
    private static final Map<String, Map<String, String>> svgSets = new HashMap<>();
    /**
     * One client shared by the three fetch threads in loadSvgs.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Receives a rendered icon; it is called only when the icon was found and its SVG parsed.
     */
    public interface onSVGReady {
        void onDrawableReady(Drawable drawable);
    }

    public interface SVGLoadingHandler {
        void callback();
    }

    /**
     * success is true when Picasso's onSuccess ran and false when its onError ran.
     */
    public interface makeImageRequestHandler {
        void onComplete(Boolean success);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context rather than an activity, so the static fields don't hold on to
        // any screen.
        mContext = getApplicationContext();
        // Created before the singletons below are initialised, so getCache() already returns it
        // while they run.
        cache = new Cache(mContext.getSharedPreferences("cache", MODE_PRIVATE));
        Storo.init(mContext);
        SettingsSingleton.getInstance().initInstance();
        FavoritesMember.getInstance().initInstance();
        // Registered last; it looks only at the first activity created after this point.
        registerActivityLifecycleCallbacks(new NotificationHandOff());
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Persistent key/value store of the app's cached data (colour map, settings, cart, favorites...).
     */
    public static Cache getCache() {
        return cache;
    }

    /**
     * This build is the preview app: the shop comes from BuilderSettings.
     */
    public static boolean isPreview() {
        return true;
    }

    public static String getPhoneLang() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isRTL() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public static void disableRTLForView(View view) {
        if (view != null) view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    public static int dpToPx(float dp, Resources resources) {
        // Example: 24 dp at a density of 2.0 gives 48.0, so 48 px; the int cast drops any
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Icon size of a toolbar button, 24 dp.
     */
    public static Drawable resize(Drawable drawable) {
        return resize(drawable, 24);
    }

    /**
     * A square copy of the drawable, size in dp.
     */
    public static Drawable resize(Drawable drawable, float size) {
        if (drawable == null) return null;
        // Math.max keeps the side at one pixel or more, e.g. for a size of 0 dp, because
        // createBitmap rejects a zero width.
        int px = Math.max(1, dpToPx(size, mContext.getResources()));
        Bitmap bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable passed in keeps these new bounds, and it is stretched into the square
        // whatever its own aspect ratio.
        drawable.setBounds(0, 0, px, px);
        drawable.draw(canvas);
        return new BitmapDrawable(mContext.getResources(), bitmap);
    }

    public static ElementSettings getSettingsWithType(SchemaManager.SchemaType type) {
        return new ElementSettings(mContext, type);
    }

    public static ElementSettings getSettingsWithJSON(JSONObject json) {
        return new ElementSettings(mContext, json);
    }

    /**
     * The collections part of the cached "layouts" (mode "auto"/manual and the items), or null.
     */
    public static JSONObject getCollectionSettings() {
        // getAsJSONObject gives null for a missing key or for text that is not a JSON object.
        JSONObject layouts = getCache().getAsJSONObject("layouts");
        return layouts == null ? null : layouts.optJSONObject("collections");
    }

    /**
     * Fetches the three icon sets from the cdn; calls back once for every set, loaded or not.
     */
    public static void loadSvgs(final SVGLoadingHandler handler) {
        // Posting to the main looper means svgSets is written, and the handler called, only on the
        // main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        final String cdn = SettingsSingleton.getInstance().cdn;
        // One thread per set, so the three fetches run in parallel and handler.callback fires
        // three times, in whatever order they finish.
        for (final String set : SVG_SETS) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A fresh map per set; on any failure it stays empty or partly filled and is
                    // still registered below.
                    final Map<String, String> icons = new HashMap<>();
                    // The URL is cdn + "/" + set + ".json", so for set icons and a cdn C it is
                    // C/icons.json; try-with-resources closes the response, and
                    // IllegalArgumentException covers a URL that Request.Builder cannot parse.
                    try (Response response = client.newCall(new Request.Builder().url(cdn + "/" + set + ".json").build()).execute()) {
                        if (response.isSuccessful()) {
                            JSONObject json = new JSONObject(response.body().string());
                            Iterator<String> names = json.keys();
                            while (names.hasNext()) {
                                String name = names.next();
                                // If a JSONException is thrown partway through, the icons read
                                // before it stay in the map that is posted.
                                icons.put(name, json.getString(name));
                            }
                        } else {
                            Log.d("SVG", "SET " + set + " FAIL " + response.code());
                        }
                    } catch (IOException | JSONException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    // Reached after success, an HTTP error or an exception alike, so every set
                    // produces exactly one callback.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            svgSets.put(set, icons);
                            handler.callback();
                        }
                    });
                }
            }).start();
        }
    }

    public static void getSVGIcon(String name, String color, onSVGReady handler) {
        getColoredIcon("icons", name, color, handler);
    }

    public static void getNoImageSVGIcon(String name, String color, onSVGReady handler) {
        getColoredIcon("noimage", name, color, handler);
    }

    /**
     * icon is {"name": ..., "colors": {"key": "#rrggbb", ...}}: every "{{key}}" in the SVG text is
     * replaced by its colour. Calls back at once when the icon is loaded, never for an unknown icon.
     */
    public static void getMulticolorSVGIcon(JSONObject icon, ImageView view, onSVGReady handler) {
        // A null icon, or an unknown name below, returns without calling the handler at all.
        if (icon == null) return;
        String svg = findSvg("multicolor", icon.optString("name"));
        if (svg == null) return;
        JSONObject colors = icon.optJSONObject("colors");
        if (colors != null) {
            Iterator<String> keys = colors.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each key replaces all of its placeholders, e.g. colors {"main": "#ff0000"} turns
                // every {{main}} into #ff0000; placeholders with no matching key stay in the text.
                svg = svg.replace("{{" + key + "}}", colors.optString(key));
            }
        }
        // A 120x80 view gives min(120, 80) = 80; width 120 with height 0 gives 120; a null view or
        // one not yet laid out (width 0) gives 192.
        int size = view != null && view.getWidth() > 0 ? Math.min(view.getWidth(), view.getHeight() > 0 ? view.getHeight() : view.getWidth()) : ICON_SIZE * 2;
        Drawable drawable = render(svg, size, null);
        // render returns null on a parse error, and then no callback is made.
        if (drawable != null) handler.onDrawableReady(drawable);
    }

    private static void getColoredIcon(String set, String name, String color, onSVGReady handler) {
        String svg = findSvg(set, name);
        if (svg == null) return;
        Integer tint = null;
        try {
            // On a colour that parseColor rejects, or a null one, tint stays null and the icon is
            // drawn in its own colours.
            tint = Color.parseColor(color);
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException | NullPointerException e) {
            Log.d("SVG", "COLOR " + color);
        }
        Drawable drawable = render(svg, ICON_SIZE, tint);
        if (drawable != null) handler.onDrawableReady(drawable);
    }

    private static String findSvg(String set, String name) {
        Map<String, String> icons = svgSets.get(set);
        // A null name or a set that has not been loaded both give null, which is logged and
        // returned.
        String svg = icons == null || name == null ? null : icons.get(name);
        if (svg == null) Log.d("SVG", "NO ICON " + set + "/" + name);
        return svg;
    }

    private static Drawable render(String svgText, int size, Integer tint) {
        try {
            SVG svg = SVG.getFromString(svgText);
            // fill the bitmap: with its own width/height the document would keep its size
            svg.setDocumentWidth("100%");
            svg.setDocumentHeight("100%");
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            svg.renderToCanvas(canvas, new RectF(0, 0, size, size));
            if (tint != null) {
                Bitmap tinted = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                // SRC_IN keeps the icon's alpha and replaces every colour with the tint, so the
                // icon becomes a one-colour silhouette.
                paint.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN));
                new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
                bitmap = tinted;
            }
            return new BitmapDrawable(mContext.getResources(), bitmap);
        } catch (SVGParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void makeImageRequest(ImageView view, String url, final makeImageRequestHandler handler) {
        // handler must not be null; it gets exactly one call, through either onSuccess or onError.
        Picasso.with(mContext).load(url).into(view, new Callback() {
            @Override
            public void onSuccess() {
                handler.onComplete(true);
            }

            @Override
            public void onError() {
                handler.onComplete(false);
            }
        });
    }

    /**
     * As makeImageRequest; the spinning wheel stops and hides when the request ends.
     */
    public static void makeImageRequestWithLoader(ImageView view, String url, final ProgressWheel wheel, final makeImageRequestHandler handler) {
        Picasso.with(mContext).load(url).into(view, new Callback() {
            @Override
            public void onSuccess() {
                // Both outcomes stop and hide the wheel before the handler runs.
                wheel.stopSpinning();
                wheel.setVisibility(View.GONE);
                handler.onComplete(true);
            }

            @Override
            public void onError() {
                wheel.stopSpinning();
                wheel.setVisibility(View.GONE);
                handler.onComplete(false);
            }
        });
    }

    /**
     * The string in the current language (LocalesMember), or the key itself.
     */
    public static String getTranslation(String key) {
        return LocalesMember.getInstance().getLocaleString(key);
    }

    /**
     * Analytics (an outside service here): logs only.
     */
    public static void initMetrika(String key) {
        Log.d("METRIKA", "INIT " + key);
    }

    public static void reportEventOpenCollection(String event) {
        Log.d("METRIKA", "OPEN COLLECTION " + event);
    }

    public static void reportEventCompleteCheckout(String ids) {
        Log.d("METRIKA", "COMPLETE CHECKOUT " + ids);
    }

    /**
     * The app's key/value cache, kept in its own SharedPreferences file.
     */
    public static class Cache {
        private final SharedPreferences prefs;

        Cache(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public void put(String key, String value) {
            // commit() writes synchronously, so a read right after a put already sees the new
            // value.
            prefs.edit().putString(key, value).commit();
        }

        public String getAsString(String key) {
            return prefs.getString(key, null);
        }

        public JSONObject getAsJSONObject(String key) {
            String value = getAsString(key);
            // A missing key gives null; text that does not parse as a JSON object is logged and
            // also gives null.
            if (value == null) return null;
            try {
                return new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        public void clear() {
            // Clears every key in the cache file and no other preference file.
            prefs.edit().clear().commit();
        }
    }

    /**
     * A notification opens the launcher with its payload ("product"/"collection"/"page": id) in
     * the intent's extras: the first activity hands it to NotificationExtension.
     */
    private static class NotificationHandOff implements ActivityLifecycleCallbacks {
        /**
         * Once set it is never reset, so only the first activity created while the process lives
         * is examined; later launches with new extras are ignored.
         */
        private boolean done = false;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (done) return;
            // Set before the extras are checked, so a first activity that has no extras still ends
            // the hand-off.
            done = true;
            Bundle extras = activity.getIntent().getExtras();
            if (extras == null || extras.isEmpty()) return;
            JSONObject data = new JSONObject();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Only string extras are copied: extras {product: "42", count: 3} give {"product":
                // "42"}.
                if (value instanceof String) {
                    try {
                        data.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // NotificationExtension is called only when at least one string extra was found.
            if (data.length() > 0) NotificationExtension.getInstance().setNotification(data);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
