package alririo.imobileframework.CustomInters;

import android.support.annotation.Nullable;

/**
 * A function registered with NotificationCenter; receives the posted value.
 */
public interface NotificationResult {
    void result(@Nullable String variable);
}
