package alririo.imobileframework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocalesMemberTest {

    @Test
    public void setLocalesSavesTheTablesThroughStoro() throws Exception {
        LocalesMember.getInstance().setLocales("[{\"lang\":\"de\",\"items\":[{\"key\":\"Cart\",\"value\":\"Warenkorb\"}]}]");

        // read back from the saved file, not from the live instance
        LocalesMember saved = (LocalesMember) LocalesMember.getInstance().getSavedInstance(LocalesMember.class);

        assertEquals("Warenkorb", saved.locales.get("de").get("Cart"));
    }
}
