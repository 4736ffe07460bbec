/*
 * Checks that NotificationCenter removes a handler by notification name, so passing a different
 * function instance still stops delivery.
 */
package alririo.imobileframework.CustomInters;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class NotificationCenterTest {

    /**
     * Callers remove with a new instance (ProductCollection.onDestroy): removal goes by name.
     */
    @Test
    public void removalGoesByNameWhateverInstanceIsPassed() {
        final List<String> got = new ArrayList<>();
        NotificationCenter.defaultCenter().addFucntionForNotification("testRemove", v -> got.add(v));

        // This lambda is not the one registered. Only the name matches, yet the post below must
        // reach nobody.
        NotificationCenter.defaultCenter().removeFucntionForNotification("testRemove", v -> { });
        NotificationCenter.defaultCenter().postNotification("testRemove", "x");

        assertEquals(0, got.size());
    }
}
