/*
 * Unit tests of SettingsSingleton's currency handling and config parsing, with PriceManager
 * formatting prices from the selected currency's pattern. The tests feed raw currency JSON or a
 * full config, change the current currency, and check the resulting list, pattern, observer calls
 * and applied style.
 */
package alririo.imobileframework;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SettingsSingletonTest {

    /**
     * Two currencies: a default USD at rate 1.0 and EUR at 0.92, each with a money format whose
     * {{amount}} stands for the number.
     */
    private static final String CURRENCIES = "[{\"currency\":\"USD\",\"default\":true,\"rate\":1.0,\"money_with_currency_format\":\"${{amount}} USD\"},"
            + "{\"currency\":\"EUR\",\"default\":false,\"rate\":0.92,\"money_with_currency_format\":\"€{{amount}} EUR\"}]";

    @Test
    public void priceOfAnUnlistedCurrencyUsesTheDefaultPattern() {
        // With no currency list loaded, the default pattern cleared and a code ("gbp") matching
        // nothing, PriceManager is expected to fall back to a format giving "$ 5.00" for "5.00".
        SettingsSingleton.getInstance().setDefaultPattern(null);
        SettingsSingleton.getInstance().current_currency = "gbp";
        assertEquals("$ 5.00", PriceManager.getInstance().priceWithMoneyFormat("5.00"));
    }

    @Test
    public void observerAddedBeforeAnyConfigurationHearsTheCurrencyChange() throws Exception {
        final List<String> heard = new ArrayList<>();
        // Records only the currency argument of each notification.
        Observed_observer observer = (currencyChanged, currency, langChanged, lang) -> heard.add(currency);
        SettingsSingleton settings = SettingsSingleton.getInstance();
        settings.addObserver(observer);
        settings.setCurrencyRaw(CURRENCIES);
        // Index 1 is the EUR entry of CURRENCIES; exactly one notification with "eur" is expected,
        // even though the observer was added before any currency list was set.
        settings.setCurrent_currency(1);
        settings.removeObserver(observer);
        assertEquals(1, heard.size());
        assertEquals("eur", heard.get(0));
    }

    @Test
    public void configWithAnalyticsButNoMetricaKeyIsStillApplied() throws Exception {
        SettingsSingleton settings = SettingsSingleton.getInstance();
        settings.setmContext(RuntimeEnvironment.getApplication());
        // The analytics object is empty; the config must still be applied, as the style colour and
        // the notification languages show.
        settings.setRawData(new JSONObject("{\"cdn\":{\"url\":\"\"},\"shopSettings\":{\"default_lang\":\"en\",\"default_currency\":\"usd\"},"
                + "\"analytics\":{},\"landing\":{\"configured\":false},\"menu\":{},\"style\":{\"first\":\"#ffffff\"}}"));
        assertEquals("#ffffff", ColorMember.getInstance().getColor("first"));
        assertNotNull(settings.notification_languages);
    }

    @Test
    public void currencyEntryThatFailsToParseIsLeftOut() throws Exception {
        SettingsSingleton settings = SettingsSingleton.getInstance();
        // substring(1) drops the opening bracket of CURRENCIES, so the GBP entry, which has no
        // rate or format, becomes the first of three array entries; only the two complete ones are
        // expected in the list.
        settings.setCurrencyRaw("[{\"currency\":\"GBP\",\"default\":false}," + CURRENCIES.substring(1));
        settings.current_currency = "eur";
        assertEquals(2, settings.currencyList.size());
        assertEquals("€{{amount}} EUR", settings.getPattern());
    }
}
