package alririo.imobileframework;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    @Test
    public void addShopKeepsOneEntryPerDomainAndPersists() {
        Context context = RuntimeEnvironment.getApplication();
        Stores stores = Stores.getInstance();
        stores.getShops(context).clear();
        stores.addShop("demo.shop", "demo.shop|key|secret", context);
        stores.addShop("demo.shop", "demo.shop|key|secret", context);
        assertEquals(1, stores.getShops(context).size());
        assertEquals("demo.shop", stores.getShops(context).get(0).getName());
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(context).getString("stores", null));
    }
}
