/*
 * Runnable that, when run, passes the service and notification settings it holds to a static
 * service method, so that call can run later on whichever thread executes it.
 */
package com.google.android.gms.cast;

final class zzy implements Runnable {
    private CastRemoteDisplayLocalService zzevk;
    private CastRemoteDisplayLocalService.NotificationSettings zzevn;

    zzy(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings) {
        this.zzevk = service;
        this.zzevn = settings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$11100(this.zzevk, this.zzevn);
    }
}
