/*
 * Keeps one shared instance that maps each language code to its key-to-text translations.
 * setLocales parses a JSON array into that map and saves the instance through saveInstance.
 * getLocaleString picks a language from SettingsSingleton and falls back first to the default
 * language's map and then to the key itself.
 */
package alririo.imobileframework;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;

public class LocalesMember extends SharedSingleton {
    private final static LocalesMember ourInstance = new LocalesMember();
    Map<String, Map<String,String>> locales = new HashMap<>();
    public String hash_config;

    private LocalesMember() {
    }

    public void setHash_config(String hash_config) {
        this.hash_config = hash_config;
    }

    public static LocalesMember getInstance() {
        Log.d("LOCALES", "FROM NETWORK");
        return ourInstance;
    }

    /**
     * Expects an array like [{"lang":"en","items":[{"key":"ok","value":"OK"}]}]. A language given
     * again replaces its earlier map, a repeated key within one language keeps the last value, and
     * languages absent from this JSON stay in the map from earlier calls.
     */
    public void setLocales(String json) throws JSONException {
        Log.d("LOCALES JSON", "" + json);
        JsonParser jsonParser = new JsonParser();
        // The cast throws ClassCastException when the top-level JSON is not an array, and a
        // missing "items", "key", "value" or "lang" causes a NullPointerException before
        // saveInstance runs.
        JsonArray array = (JsonArray) jsonParser.parse(json);
        for (int i = 0; i < array.size(); i++) {
            JsonObject row = array.get(i).getAsJsonObject();
            JsonArray items = row.get("items").getAsJsonArray();
            Map<String, String> l_items = new HashMap<>();
            for (int j = 0; j < items.size(); j++) {
                JsonObject item = items.get(j).getAsJsonObject();
                l_items.put(item.get("key").getAsString(), item.get("value").getAsString());
            }
            locales.put(row.get("lang").getAsString(), l_items);
        }


        Log.d("LOCALES", "" + locales);
        saveInstance(ourInstance);
    }


    /**
     * True only when the language list has exactly two entries with the same lang_id; in that case
     * jsonLang is used instead of current_lang.
     */
    private boolean isDefaultLanguage() {
        return SettingsSingleton.getInstance().languageList.size()==2 && Objects.equals(SettingsSingleton.getInstance().languageList.get(0).lang_id, SettingsSingleton.getInstance().languageList.get(1).lang_id);
    }
    public String getLocaleString(String string) {
        Log.d("Locale sSs", ""+SettingsSingleton.getInstance().languageList.size());

        String lang;
        if(isDefaultLanguage()){
            lang = SettingsSingleton.getInstance().jsonLang;
        }else {
            lang = SettingsSingleton.getInstance().current_lang;
        }
        // For example, with current_lang "fr" missing and default_lang "en" holding ok to "OK",
        // looking up "ok" returns "OK". If neither map exists, "ok" itself is returned.
        Map<String, String> items = locales.get(lang);
        if(items == null){
            items = locales.get(SettingsSingleton.getInstance().default_lang);
        }

        try {

            if (items.containsKey(string)) {
                return items.get(string);
            }
        } catch (NullPointerException ex) {
            Map<String, String> items_default = locales.get(SettingsSingleton.getInstance().default_lang);
            try {
                if (items_default.containsKey(string)) {
                    return items_default.get(string);
                }
            } catch (NullPointerException e) {
                return string;
            }
        }



        return string;
    }


}
