package alririo.imobileframework.CustomInters;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide named notifications. Functions are kept per name; a post calls them at once, on
 * the posting thread, in the order they were added. Removal is by name: every function under the
 * name goes, whatever instance the caller passes.
 */
public class NotificationCenter {
    private static final NotificationCenter ourInstance = new NotificationCenter();

    private final Map<String, List<NotificationResult>> functions = new HashMap<>();

    public static NotificationCenter defaultCenter() {
        return ourInstance;
    }

    private NotificationCenter() {
    }

    public synchronized void addFucntionForNotification(String name, NotificationResult function) {
        List<NotificationResult> list = functions.get(name);
        if (list == null) {
            list = new ArrayList<>();
            functions.put(name, list);
        }
        list.add(function);
    }

    public synchronized void removeFucntionForNotification(String name, NotificationResult function) {
        functions.remove(name);
    }

    /**
     * Calls a copy of the name's list, so a function may add or remove functions while it runs.
     */
    public void postNotification(String name, @Nullable String value) {
        List<NotificationResult> list;
        synchronized (this) {
            List<NotificationResult> registered = functions.get(name);
            if (registered == null) return;
            list = new ArrayList<>(registered);
        }
        for (NotificationResult function : list) {
            function.result(value);
        }
    }
}
