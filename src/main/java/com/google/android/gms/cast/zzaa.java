/*
 * Reacts to the end of the task that stops the remote display: it logs the result, reports a
 * failure to any set callbacks, and then passes null to the service either way.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {

    private CastRemoteDisplayLocalService zzevk;

    zzaa(CastRemoteDisplayLocalService service) {
        this.zzevk = service;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (!task.isSuccessful()) {
            this.zzevk.zzeb("Unable to stop the remote display, result unsuccessful");
            // The callback reference can be empty, in which case the error report is skipped.
            if (this.zzevk.zzeuw.get() != null) {
                this.zzevk.zzeuw.get()
                        .onRemoteDisplaySessionError(new Status(2202));
            }
        } else {
            this.zzevk.zzeb("remote display stopped");
        }
        CastRemoteDisplayLocalService.access$12000(this.zzevk, null);
    }
}
