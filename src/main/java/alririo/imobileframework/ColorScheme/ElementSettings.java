/*
 * Holds one flat JSONObject of UI style values and reads booleans, colors, strings and nested
 * objects from it. Each getter falls back to a fixed default when the key is missing, the value
 * cannot be converted, or the object itself is null. The object is either built by SchemaManager
 * for a SchemaType, from the cached color map or a caller dictionary plus an asset schema, or
 * handed in directly. SchemaManager can return null, so the getters catch NullPointerException
 * instead of making callers check first.
 */
package alririo.imobileframework.ColorScheme;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ElementSettings {
    /**
     * Starts empty so that a JSONException in a schema constructor leaves every getter on its
     * default; it becomes null when SchemaManager returns null.
     */
    private JSONObject parameters = new JSONObject();
    private SchemaManager manager;
    private Context mContext;

    /**
     * Types without a case in SchemaManager.getSchemaWithTag(SchemaType) leave parameters null, so
     * every getter returns its default.
     */
    public ElementSettings(Context mContext, SchemaManager.SchemaType type) {
        this.mContext = mContext;
        manager = new SchemaManager(this.mContext);
        try {
            parameters = manager.getSchemaWithTag(type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * This overload of SchemaManager only handles kSchemaLandingProducts, so any other type leaves
     * parameters null; mainDict replaces the cached color map as the value source.
     */
    public ElementSettings(Context mContext, JSONObject mainDict, SchemaManager.SchemaType type) {
        this.mContext = mContext;
        manager = new SchemaManager(this.mContext);
        try {
            parameters = manager.getSchemaWithTag(type, mainDict);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * No SchemaManager is created here; the object is used as given, null included.
     */
    public ElementSettings(Context mContext, JSONObject parameter) {
        this.mContext = mContext;
        parameters = parameter;
    }

    /**
     * The default is true, not false. getBoolean also accepts the text "true" or "false"; any
     * other value throws JSONException, which is printed, and true is kept.
     */
    public boolean getBOOL(String key) {
        boolean returnParam = true;
        try { // Check if obj not equal null
            if (parameters.has(key)) {
                try {
                    returnParam = parameters.getBoolean(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException ex) {
                    //Do nothing
                }
            }
        } catch (NullPointerException e) {
            // Do nothing
        }
        return returnParam;
    }
    /**
     * Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB"; text it rejects throws
     * IllegalArgumentException and the result stays Color.WHITE. Example: "#ff0000" gives opaque
     * red, while "#zz" gives white.
     */
    public int getColor(String key) {
        int color = Color.WHITE;
        try {
            if(parameters.has(key)) {
                try {
                    color = Color.parseColor(parameters.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException ex) {
                    //Do nothing
                }
            }
        } catch (NullPointerException e) {
// Do nothing
        }
        return color;
    }
    /**
     * The value is read as text and parsed again, so a stored nested object comes back as a new
     * JSONObject. A missing key, text that is not an object, or a null parameters object all
     * return null.
     */
    @Nullable
    public JSONObject getJSONObject(String key) {
        JSONObject returnParam = null;
        try {
            returnParam = new JSONObject(parameters.getString(key));
        } catch (NullPointerException | JSONException e) {
            //Do nothing
        }
        return returnParam;
    }
    public String getString(String key) {
        // The default is white in hex form, the same color as getColor's fallback, and it is
        // returned even for keys that hold no color.
        String returnParam = "#ffffff";
        try { // Check if obj not equal null
            if (parameters.has(key)) {
                try {
                    return parameters.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException ex) {
                    //Do nothing
                }
            }
        } catch (NullPointerException e) {
            // Do nothing
        }
        return returnParam;
    }

    /**
     * Logs "FAIL DUMP" instead of the contents when parameters is null.
     */
    public void dumpObj() {
        try {
            Log.d("ElementSettings", parameters.toString());
        }
        catch (NullPointerException e)
        {
            Log.d("ElementSettings", "FAIL DUMP");
        }
    }

}
