package alririo.imobileframework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One language of the shop's language list: {"code": "en", "title": "English", "default": true}.
 */
public class LanguageModel {
    public String lang_id;
    public String title;
    public boolean isDefault;

    public LanguageModel initWithJson(JSONObject json) throws JSONException {
        lang_id = json.getString("code");
        title = json.getString("title");
        isDefault = json.getBoolean("default");
        return this;
    }
}
