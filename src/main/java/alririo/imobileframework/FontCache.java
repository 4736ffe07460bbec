package alririo.imobileframework;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from assets/fonts, each made once and kept for the process.
 */
public class FontCache {
    private static final HashMap<String, Typeface> fontCache = new HashMap<>();

    /**
     * Null when assets/fonts holds no such font.
     */
    public static synchronized Typeface get(String name, Context context) {
        Typeface typeface = fontCache.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return null;
            }
            fontCache.put(name, typeface);
        }
        return typeface;
    }
}
