/*
 * Parses one slider slide from a JSON object into public fields that other code reads directly.
 * The constructor reads the small image URL, the title texts, the target and three colours, and
 * throws JSONException as soon as a required key is missing. A non-empty targetId marks the slide
 * as tappable and, for product or collection targets, stores a base64 global id string in
 * targetURL. Each colour string is reordered by getRightHEX before Color.parseColor reads it.
 */
package alririo.imobileframework.Landing;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;

import alririo.imobileframework.menu.SideItemType;

import org.json.JSONException;
import org.json.JSONObject;

class LandingSliderSlide {
    public
    @Nullable
    String image;
    public String title = "";
    public String subtitle = "";
    public int backgroundColor = 0;
    public int textColor = 0;
    public int subTextColor = 0;
    public boolean hasTarget = false;
    public @Nullable String targetId;
    public @Nullable String targetURL = "";

    public SideItemType item_type;


    public LandingSliderSlide(JSONObject object) throws JSONException {
        Log.d("SLIDER ITEM ", "" + object.toString());

        this.image = object.getJSONObject("image").getJSONObject("sizes").getString("small");
        this.title = object.getString("title");
        this.subtitle = object.getString("subTitle");
        this.item_type = new SideItemType(object.getString("targetType"));
        this.targetId = object.getString("targetId");
        // An empty targetId leaves hasTarget false and targetURL at "". Target types other than
        // PRODUCT and COLLECTION also leave targetURL at "".
        if (this.targetId.length() > 0) {
            this.hasTarget = true;

            switch (this.item_type.getState()) {
                case SideItemType.PRODUCT:
                    // Base64.DEFAULT ends its output with a line break, and trim removes it so the
                    // id can be passed on as is.
                    this.targetURL = this.encodeToBase64("gid://shopify/Product/" + targetId).trim(); // encode to base64
                    break;
                case SideItemType.COLLECTION:
                    this.targetURL = this.encodeToBase64("gid://shopify/Collection/" + targetId).trim(); // encode to base64
                    break;
            }
        }
        // Color.parseColor throws IllegalArgumentException for a malformed string, and that
        // exception escapes the constructor.
        this.subTextColor = Color.parseColor(getRightHEX(object.getString("subTitleColor")));
        this.textColor = Color.parseColor(getRightHEX(object.getString("titleColor")));

        this.backgroundColor = Color.parseColor(getRightHEX(object.getString("titleBackground")));

    }

    private String encodeToBase64(String str) {

        return Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
    }

    // Moves a trailing alpha pair to the front: #RRGGBBAA -> #AARRGGBB
    private String getRightHEX(String string) {
        // Shorter input such as #RRGGBB (7 characters) is returned unchanged. For #11223344 the
        // last pair 44 is inserted after the #, giving #4411223344, and then the two trailing
        // characters are dropped, giving #44112233.
        if (string.length() >= 8) {
            String result = string;
            if (string.length() > 2) {
                result = string.substring(string.length() - 2);
            }


            final StringBuilder buf = new StringBuilder(string);
            buf.insert(1, result);
            buf.deleteCharAt(buf.length() - 1);
            buf.deleteCharAt(buf.length() - 1);

            return buf.toString();
        }
        return string;

    }

    /**
     * Each channel arrives as a fraction from 0 to 1 and is scaled to 0–255 with rounding, so 0.5
     * becomes 128. The hex string lists red, green, blue, then alpha.
     */
    private int colorFromDict(JSONObject color) throws JSONException {
        long red = Math.round(color.getDouble("red") * 255.0);
        long green = Math.round(color.getDouble("green") * 255.0);
        long blue = Math.round(color.getDouble("blue") * 255.0);
        long alpha = Math.round(color.getDouble("alpha") * 255.0);
        String hex = String.format("#%02x%02x%02x%02x", red, green, blue, alpha);
        return Color.parseColor(hex);
    }

}
