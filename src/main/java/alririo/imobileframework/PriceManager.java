/*
 * Formats a price with the store's money pattern from SettingsSingleton, through one shared
 * instance. The price is put in place of the pattern's double-brace placeholders, or of its
 * single-brace ones if there are no double-brace placeholders.
 */
package alririo.imobileframework;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceManager {

    private static final PriceManager ourInstance = new PriceManager();

    private PriceManager() {
    }

    public static PriceManager getInstance() {
        return ourInstance;
    }

    /**
     * Money span tags are dropped first. For example, pattern "${{amount}}" with price "10.00"
     * gives "$10.00". A pattern with no braces comes back unchanged, span tags included.
     */
    public String priceWithMoneyFormat(String price) {
        String pattern = SettingsSingleton.getInstance().getPattern();
        String result = pattern;
        if (pattern.contains("<span class=money>")) {
            pattern = pattern.replace("<span class=money>", "");
            if (pattern.contains("</span>")) {
                pattern = pattern.replace("</span>", "");
            }
        }
        Pattern p = Pattern.compile("\\{\\{.*?\\}\\}", Pattern.CASE_INSENSITIVE);
        Pattern p2 = Pattern.compile("\\{.*?\\}", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(pattern);
        Matcher m2 = p2.matcher(pattern);
        if (m.find()) {
            result = m.replaceAll(price);
        } else if (m2.find()) {
            result = m2.replaceAll(price);
        }
        return result;
    }
}
