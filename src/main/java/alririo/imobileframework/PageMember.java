/*
 * Keeps every loaded page in memory as a single shared instance, indexed first by page id and then
 * by language code. initialize parses a JSON array of per-page arrays into that map. The content,
 * title and object accessors pick the language entry through SettingsSingleton, so initialize must
 * have loaded the requested id before they are called.
 */
package alririo.imobileframework;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;

public class PageMember {
    private static final PageMember ourInstance = new PageMember();

    /**
     * The outer key is the page id and the inner key is the page's lang string, for example {5:
     * {"en": page, "fr": page}}.
     */
    Map<Integer,Map<String, PageObject>> pages = new HashMap<>();


    public static PageMember getInstance() {
        return ourInstance;
    }

    private PageMember() {

    }

    /**
     * True only when the language list has exactly two entries with equal lang_id values. In that
     * case the accessors read the jsonLang entry instead of current_lang.
     */
    private boolean isDefaultLanguage(){
        return (SettingsSingleton.getInstance().languageList.size() == 2 && Objects.equals(SettingsSingleton.getInstance().languageList.get(0).lang_id, SettingsSingleton.getInstance().languageList.get(1).lang_id));
    }

    public String getPageContent(Integer i){
        Log.d("PAGES DUMP", "" + pages);
        String result;

        if (isDefaultLanguage())
            result = pages.get(i).get("" + SettingsSingleton.getInstance().jsonLang).getContent();
        else {
            // A missing current_lang entry gives null, and calling getContent on it throws
            // NullPointerException, which switches to the default_lang entry. If the page id
            // itself is absent, the fallback throws too and the exception leaves the method.
            try {
                result = pages.get(i).get("" + SettingsSingleton.getInstance().current_lang).getContent();
            }catch (NullPointerException e){
                result = pages.get(i).get("" + SettingsSingleton.getInstance().default_lang).getContent();
            }
        }

        return result;
    }

    public String getPageTitle(Integer i){
        Log.d("PAGES DUMP", "" + pages);
        String result;

        if (isDefaultLanguage())
            result = pages.get(i).get("" + SettingsSingleton.getInstance().jsonLang).getTitle();
        else {
            try {
                result = pages.get(i).get("" + SettingsSingleton.getInstance().current_lang).getTitle();
            }catch (NullPointerException e){
                result = pages.get(i).get("" + SettingsSingleton.getInstance().default_lang).getTitle();
            }
        }

        return result;
    }

    PageObject getPageObject(Integer i){
        PageObject result;

        if (isDefaultLanguage())
            result = pages.get(i).get("" + SettingsSingleton.getInstance().jsonLang);
        else {
            try {
                result = pages.get(i).get("" + SettingsSingleton.getInstance().current_lang);
            }catch (NullPointerException e){
                result = pages.get(i).get("" + SettingsSingleton.getInstance().default_lang);
            }
        }

        return result;
    }

    /**
     * Expects an array whose elements are arrays of page objects. A parse error, or a top level
     * that is not an array, is rethrown as JSONException; an element that is not an array makes
     * getAsJsonArray throw IllegalStateException instead. Entries are added to the existing map,
     * so ids from an earlier call stay unless they are replaced.
     */
    public void initialize(String pagesData) throws JSONException {
        JsonParser parser = new JsonParser();

        JsonArray localeMainList;
        try {
            localeMainList = (JsonArray) parser.parse(pagesData);
        } catch (JsonParseException | ClassCastException e) {
            throw new JSONException("" + e);
        }

        Log.d("PAGES COUNT", "" + localeMainList.size());

        for (int i = 0; i < localeMainList.size(); i++) {

            JsonArray locale_details = localeMainList.get(i).getAsJsonArray();
            Map<String,PageObject> mapper = new HashMap<>();

            // Every id found in one inner array points to the same language map, and a repeated
            // lang within that array replaces the earlier page.
            for (int b = 0; b < locale_details.size(); b++) {

                JsonElement item = locale_details.get(b);
                PageObject obj = new PageObject(item.getAsJsonObject());

                mapper.put(obj.getLang(),obj);
                pages.put(obj.getId(),mapper);
            }
        }
        Log.d("PAGES", "" + pages);
    }




    public class PageObject {

        private Integer id;
        private String title;
        private String content;
        private String lang;

        /**
         * id, title, content and lang must all be present; if one is missing, object.get returns
         * null and the call throws.
         */
        PageObject(JsonObject object) {
            id = object.get("id").getAsInt();
            title = object.get("title").getAsString();
            content = object.get("content").getAsString();
            lang = object.get("lang").getAsString();
        }


        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }
    }
}
