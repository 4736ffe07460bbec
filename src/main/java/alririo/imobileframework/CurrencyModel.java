package alririo.imobileframework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One currency of the shop's currency list: {"currency": "EUR", "default": false, "rate": 0.92,
 * "money_with_currency_format": "€{{amount}} EUR"}. The id is kept in lower case.
 */
public class CurrencyModel {
    public String currId;
    public boolean currDefault;
    public double rate;
    public String money_with_currency_format;

    public CurrencyModel initWithJson(JSONObject json) throws JSONException {
        currId = json.getString("currency").toLowerCase();
        currDefault = json.getBoolean("default");
        rate = json.getDouble("rate");
        money_with_currency_format = json.getString("money_with_currency_format");
        return this;
    }
}
