package alririo.imobileframework.CustomInters;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class NotificationCenterTest {

    @Test
    public void postReachesEveryFunctionOfTheNameAtOnce() {
        final List<String> got = new ArrayList<>();
        NotificationCenter.defaultCenter().addFucntionForNotification("testPost", v -> got.add("a" + v));
        NotificationCenter.defaultCenter().addFucntionForNotification("testPost", v -> got.add("b" + v));
        NotificationCenter.defaultCenter().addFucntionForNotification("testOther", v -> got.add("c" + v));

        NotificationCenter.defaultCenter().postNotification("testPost", "1");

        assertEquals(2, got.size());
        assertEquals("a1", got.get(0));
        assertEquals("b1", got.get(1));
        NotificationCenter.defaultCenter().removeFucntionForNotification("testPost", null);
        NotificationCenter.defaultCenter().removeFucntionForNotification("testOther", null);
    }

    /**
     * Callers remove with a new instance (ProductCollection.onDestroy): removal goes by name.
     */
    @Test
    public void removalGoesByNameWhateverInstanceIsPassed() {
        final List<String> got = new ArrayList<>();
        NotificationCenter.defaultCenter().addFucntionForNotification("testRemove", v -> got.add(v));

        NotificationCenter.defaultCenter().removeFucntionForNotification("testRemove", v -> { });
        NotificationCenter.defaultCenter().postNotification("testRemove", "x");

        assertEquals(0, got.size());
    }
}
