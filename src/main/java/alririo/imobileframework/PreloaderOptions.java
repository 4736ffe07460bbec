package alririo.imobileframework;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preloader look, from the "preloader.json" asset: {"progressType": "percent", "backgroundType":
 * "colors", "background": "#ffffff", "percent": "#6c82c9", "position": "bottom"}.
 */
public class PreloaderOptions {

    public enum Progress_type {
        PROGRESS, NONE, WHEEL, PERCENT, ITEMS
    }

    public enum Background_type {
        COLORS, NONE
    }

    public enum Position_type {
        BOTTOM, CENTER
    }

    public Progress_type progressType;
    public Background_type backgroundType;
    public Position_type positionType;
    /** Background colour. */
    public int colors;
    /** Colour of the progress (bar, wheel, counter, items). */
    public int percent;

    public PreloaderOptions(JSONObject json) throws JSONException {
        progressType = Progress_type.valueOf(json.getString("progressType").toUpperCase());
        backgroundType = Background_type.valueOf(json.getString("backgroundType").toUpperCase());
        positionType = Position_type.valueOf(json.getString("position").toUpperCase());
        colors = Color.parseColor(json.getString("background"));
        percent = Color.parseColor(json.getString("percent"));
    }
}
