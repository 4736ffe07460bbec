// Plain stand-in for com.google.android.gms.cast.CastRemoteDisplayLocalService (no registry serves
// play-services-cast; nothing in the app casts a screen). It holds only what the first commit's
// zzaa and zzy call: a message log, the callbacks, the notification settings and the display.
package com.google.android.gms.cast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

public abstract class CastRemoteDisplayLocalService extends Service {

    private static final String TAG = "CastRemoteDisplay";

    public interface Callbacks {
        void onRemoteDisplaySessionError(Status errorReason);
    }

    /** What the service's notification shows. */
    public static final class NotificationSettings {
    }

    /** The callbacks of whoever started the session, not kept alive by the service. */
    final WeakReference<Callbacks> zzeuw;
    private NotificationSettings notificationSettings;
    private Display display;

    protected CastRemoteDisplayLocalService() {
        this(null);
    }

    protected CastRemoteDisplayLocalService(Callbacks callbacks) {
        this.zzeuw = new WeakReference<>(callbacks);
    }

    /** Logs a message about the session. */
    void zzeb(String message) {
        Log.d(TAG, message);
    }

    /** Sets the display the session shows on (null once it has stopped). */
    static void access$12000(CastRemoteDisplayLocalService service, Display display) {
        service.display = display;
    }

    /** Takes new notification settings. */
    static void access$11100(CastRemoteDisplayLocalService service, NotificationSettings settings) {
        service.notificationSettings = settings;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
