package alririo.imobileframework;

import org.json.JSONObject;

/**
 * The shop's main colours, from the "style" object of the main configuration: key to "#rrggbb".
 */
public class ColorMember {
    private static final ColorMember ourInstance = new ColorMember();
    private JSONObject style = new JSONObject();

    private ColorMember() {
    }

    public static ColorMember getInstance() {
        return ourInstance;
    }

    public void initColors(JSONObject style) {
        this.style = style;
    }

    /**
     * Black for a colour the style does not name.
     */
    public String getColor(String key) {
        return style.optString(key, "#000000");
    }
}
