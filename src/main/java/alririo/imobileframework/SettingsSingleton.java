/*
 * Holds the shop's language and currency settings, the choice lists, the CDN address and the
 * push-language map in one static instance. setRawData() fills the defaults from a configuration
 * JSON and passes its landing, menu and style parts to other singletons. setLanguagesRaw() and
 * setCurrencyRaw() build the choice lists and pick a starting language and currency. The setters
 * for currency, language, hash and raw data save the instance through updateData(). The two
 * position-based setters also notify observers, and the rate and pattern lookups read currencyList
 * against current_currency.
 */
package alririo.imobileframework;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;

import alririo.imobileframework.Landing.LandingMember;
import alririo.imobileframework.menu.SideMenuMember;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide settings holder. Except in preview, updateData() saves the instance (without its
 * observers) as JSON in the cache under "settings_nav_bar", and initInstance() reads it back.
 */
public class SettingsSingleton extends SharedSingleton implements Observed {
    /**
     * Static, so setmContext() sets it for the whole process; loadJSONFromAsset() and the landing
     * setup in setRawData() need it set first.
     */
    public static Context mContext;
    private static SettingsSingleton ourInstance = new SettingsSingleton();
    public int cellWidth = 0;
    public int cellHeight = 0;
    public String current_lang;
    public String current_currency;
    public String default_currency;
    public String default_lang;
    public String jsonLang;
    public String hash_config;
    public String cdn;
    /**
     * Both lists only grow through setCurrencyRaw() and setLanguagesRaw(); only clear() empties
     * them, so a second load appends duplicates.
     */
    public ArrayList<CurrencyModel> currencyList = new ArrayList<>();
    public ArrayList<LanguageModel> languageList = new ArrayList<>();
    /**
     * Built in setRawData() from the pushLangMap.json asset and null before that, so the
     * notification lookups need setRawData() to have run.
     */
    public JSONObject notification_languages;

    @Nullable
    public String notification_userID;
    private transient ArrayList<Observed_observer> observers = new ArrayList<>();
    private String languagesRaw;
    private String currencyRaw;
    /**
     * Taken from default_currency in setRawData(); setDefault_currency() leaves it alone, so it
     * stays the base that getDefaultRate() looks up.
     */
    private String shop_currency;
    private JSONObject rawData;
    private String defaultPattern;

    private SettingsSingleton() {
    }

    public String getDefaultPattern() {

        // An unset or empty pattern gives "$ {{amount}}".
        if (defaultPattern == null || defaultPattern.length() == 0)
            return "$ {{amount}}";

        return defaultPattern;
    }

    public void setDefaultPattern(String pattern) {
        this.defaultPattern = pattern;
    }

    /**
     * Does not call updateData(), so the cache keeps the old values until the next save;
     * current_currency and hash_config are left as they are.
     */
    public void clear() {
        this.current_lang = null;
        this.default_lang = "";
        this.shop_currency = "";
        this.default_currency = "";
        this.cdn = "";

        currencyList.clear();
        languageList.clear();
    }

    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = mContext.getAssets().open("pushLangMap.json");
            // The buffer is sized from available() and filled by one read(); an IOException makes
            // the method return null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public static SettingsSingleton getInstance() {
        return ourInstance;
    }

    // Restores the current currency and language from the cache
    public void initInstance() {
        // Only current_currency and current_lang are copied from the cached copy; every other
        // saved field is ignored, and the parsed object is discarded.
        if (App.getCache().getAsString("settings_nav_bar") != null) {
            Log.d("INSTANCE", "EXIST");
            Gson gson = new Gson();
            SettingsSingleton member;
            member = gson.fromJson(App.getCache().getAsString("settings_nav_bar"), SettingsSingleton.class);
            ourInstance.current_currency = member.current_currency;
            ourInstance.current_lang = member.current_lang;
        }
    }

    public void setV2Colors(String colorMap) {
        if (colorMap.length() > 0)
            App.getCache().put("colorMap", colorMap);
    }

    /**
     * Keys are read in order, and a missing one throws JSONException partway, leaving the fields
     * set before it in place; a null argument changes nothing.
     */
    public void setRawData(JSONObject json) throws JSONException {
        if (json == null) return;
        cdn = json.getJSONObject("cdn").getString("url");

        JSONObject shopSettings = json.getJSONObject("shopSettings");

        default_lang = shopSettings.getString("default_lang");
        default_currency = shopSettings.getString("default_currency");
        jsonLang = shopSettings.getString("default_lang");
        shop_currency = default_currency;

        // Analytics is optional; an empty or missing key skips initialisation.
        if (json.has("analytics"))
            try {
                String metrikaKey = json.getJSONObject("analytics").getString("metricaKey");
                if (metrikaKey.length() > 0) App.initMetrika(metrikaKey);
            } catch (NullPointerException | JSONException ignore) {
            }

        // Outside preview mapKey is a non-empty literal, so the next line can only pick
        // default_lang in preview with an empty key.
        String mapKey = App.isPreview() ? BuilderSettings.getInstance().getLangshopApiKey() : "YOUR_LANGSHOP_API_KEY";
        if (mapKey.isEmpty()) if (current_lang == null) current_lang = default_lang;

        // An unset language falls back to the phone language, but only if LocalesMember lists it;
        // otherwise current_lang can stay null here.
        if (current_lang == null) if (phoneLangAvaible()) current_lang = App.getPhoneLang();

        if (current_currency == null) current_currency = default_currency;

        LandingMember.getInstance(mContext).initLandingWithJson(json.getJSONObject("landing").toString());
        SideMenuMember.getInstance().setMenuJson(json.getJSONObject("menu").toString());
        ColorMember.getInstance().initColors(json.getJSONObject("style"));
        // The asset is read on every call, and the result replaces the previous map before the
        // instance is saved.
        notification_languages = new JSONObject(loadJSONFromAsset());
        updateData();
    }

    public void setDefault_currency(String currency) {
        default_currency = currency;
        updateData();
    }

    public boolean langContainInNotification(String lang) {
        return notification_languages.has(lang);
    }

    public String getNotificationLang(String lang) {
        String out = "en";
        try {
            out = notification_languages.getString(lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return out;
    }

    /**
     * position indexes currencyList, so an index outside the list throws IndexOutOfBoundsException
     * before anything is saved; the cache is written before observers are told.
     */
    public void setCurrent_currency(int position) {
        this.current_currency = currencyList.get(position).currId;
        updateData();
        notifyObservers(false, true);
    }

    /**
     * Same order as setCurrent_currency(): set, save, then notify with langChanged true.
     */
    public void setCurrent_lang(Integer position) {
        this.current_lang = languageList.get(position).lang_id;
        updateData();
        notifyObservers(true, false);
    }

    public void setHash_config(String hash_config) {
        this.hash_config = hash_config;
        updateData();
    }

    public void setCurrencyRaw(String raw) throws JSONException {
        initCurrencyList(new JSONArray(raw));
    }

    public void setLanguagesRaw(String raw) throws JSONException {
        initLanguageList(new JSONArray(raw));
    }

    /**
     * Whether the phone language is contained in the available locales
     */
    private Boolean phoneLangAvaible() {
        return LocalesMember.getInstance().locales.containsKey(App.getPhoneLang());
    }

    public void setDefaultLangValue() {
        if (current_lang == null) current_lang = default_lang;
    }

    /**
     * Each entry flagged isDefault overwrites default_lang, so the last flagged entry wins.
     * current_lang prefers a listed phone language and otherwise takes the first default entry
     * seen.
     */
    private void initLanguageList(JSONArray json) throws JSONException {
        for (int i = 0; i < json.length(); i++) {
            JSONObject objectInArray = null;
            try {
                objectInArray = json.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LanguageModel langInstance = new LanguageModel().initWithJson(objectInArray);
            if (langInstance.isDefault) default_lang = langInstance.lang_id;
            if (current_lang == null) if (phoneLangAvaible()) current_lang = App.getPhoneLang();
            if (langInstance.isDefault) if (current_lang == null) current_lang = langInstance.lang_id;
            languageList.add(langInstance);
        }
        updateData();
    }

    /**
     * A currency whose parse throws JSONException is skipped. When current_currency is unset, the
     * first entry flagged currDefault becomes current, and later default entries do not replace
     * it.
     */
    private void initCurrencyList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            JSONObject objectInArray = null;
            try {
                objectInArray = json.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CurrencyModel currencyInstance = null;

            try {
                currencyInstance = new CurrencyModel().initWithJson(objectInArray);
                if (this.current_currency == null) {
                    if (currencyInstance.currDefault) {
                        current_currency = currencyInstance.currId;
                    }
                }
                currencyList.add(currencyInstance);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        updateData();
    }

    public String getDefault_lang() {
        return default_lang;
    }

    /**
     * Returns the multiplier from the shop currency to the current one. Example: shop "eur" with
     * rate 0.9 and current "gbp" with rate 0.8 gives 0.8 / 0.9 ≈ 0.889.
     */
    public double getCurrentRate() {
        double rate = 1.0f;
        // current_currency and default_currency must be non-null here. A match with any default
        // other than "usd" returns 1.0 without scanning the list.
        if (current_currency.equals(default_currency) && !default_currency.equals("usd")) {
            return rate;
        } else {
            for (CurrencyModel m : currencyList) {
                Log.d("Lowercase = ", m.currId + "///" + this.current_currency);
                Log.d("PATTERN", "" + m.money_with_currency_format);

                // List ids are compared with the lowercased current id; with no match the rate
                // stays 1.0.
                if (m.currId.equals(this.current_currency.toLowerCase())) {
                    // With a "usd" shop currency the listed rate is used as it is, with no
                    // division by the default rate.
                    if (!shop_currency.equals("usd")) {
                        rate = m.rate / this.getDefaultRate();
                    } else {
                        rate = m.rate;
                    }
                    break;
                }
            }
        }
        return rate;
    }

    public String getPattern() {
        // Falls back to getDefaultPattern() when the currency is not listed.
        String pattern = getDefaultPattern();

        for (CurrencyModel m : currencyList) {
            if (m.currId.equals(this.current_currency.toLowerCase())) {
                pattern = m.money_with_currency_format;
                break;
            }
        }

        return pattern;
    }

    /**
     * Rate of shop_currency in currencyList, or 1 when it is not listed.
     */
    public double getDefaultRate() {
        double rate = 1;
        for (CurrencyModel m : currencyList) {
            if (m.currId.equals(shop_currency.toLowerCase())) {
                rate = m.rate;
                break;
            }
        }
        return rate;
    }

    /**
     * Gson leaves out static and transient fields, so mContext, ourInstance and the observers are
     * not saved. A save that runs
     * into a concurrent list change is skipped without retry.
     */
    private void updateData() {
        if (!App.isPreview()) {
            Gson gson = new Gson();
            try {
                App.getCache().put("settings_nav_bar", gson.toJson(ourInstance));
            } catch (ConcurrentModificationException ignore) {
            }
        }
    }

    /**
     * True only for a non-empty list whose ids all equal the first. A single entry gives true, and
     * an empty list gives false.
     */
    public boolean isDefaultCurrency() {
        if (!currencyList.isEmpty()) {
            String curr_id = currencyList.get(0).currId;
            for (CurrencyModel cm : currencyList) {
                if (!cm.currId.equals(curr_id))
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule as isDefaultCurrency(), applied to lang_id.
     */
    public boolean isDefaultLanguage() {
        if (!languageList.isEmpty()) {
            String lang_id = languageList.get(0).lang_id;
            for (LanguageModel lm : languageList) {
                if (!lm.lang_id.equals(lang_id))
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void addObserver(Observed_observer o) {
        // Null observers are ignored.
        if (o != null) {
            try {
                this.observers.add(o);
            } catch (NullPointerException ignore) {
            }
        }
    }

    @Override
    public void removeObserver(Observed_observer o) {
        this.observers.remove(o);
    }

    @Override
    public void notifyObservers(Boolean langChanged, Boolean currencyChanged) {
        Log.d("NOTIFY", "OBSERVERS COUNT = " + observers.size());
        if (observers.size() != 0)
            for (Observed_observer o : observers) {
                // update() takes the currency flag first and the language flag third, the reverse
                // of this method's parameter order.
                o.update(currencyChanged, this.current_currency, langChanged, this.current_lang);
            }
    }

}
