/*
 * Turns connectivity broadcasts into available/unavailable calls on registered listeners.
 * `onReceive` reads the active network, stores the result in `connected`, and notifies a snapshot
 * of the listeners. `addListener` notifies a new listener at once from the same stored state, so
 * the notification logic lives in one place.
 */
package alririo.imobileframework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives CONNECTIVITY_ACTION and tells its listeners whether a network is connected. A listener
 * added after the first broadcast is told the last known state at once.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private final List<NetworkStateReceiverListener> listeners = new ArrayList<>();
    /**
     * Null until the first broadcast arrives, so a listener added earlier is told nothing until
     * then.
     */
    private Boolean connected;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing `ConnectivityManager` counts the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
        // Iterates over a copy so a listener can remove itself inside its callback without
        // breaking the loop.
        for (NetworkStateReceiverListener listener : new ArrayList<>(listeners)) {
            notifyState(listener);
        }
    }

    private void notifyState(NetworkStateReceiverListener listener) {
        // Before any broadcast there is no state to report.
        if (connected == null) return;
        if (connected) {
            listener.networkAvailable();
        } else {
            listener.networkUnavailable();
        }
    }

    public void addListener(NetworkStateReceiverListener listener) {
        // Duplicates are kept, so a listener added twice is called twice; `removeListener` drops
        // one occurrence per call.
        listeners.add(listener);
        notifyState(listener);
    }

    public void removeListener(NetworkStateReceiverListener listener) {
        listeners.remove(listener);
    }

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }
}
