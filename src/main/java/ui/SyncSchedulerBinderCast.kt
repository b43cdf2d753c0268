/*
 * Casts a service binder to the sync scheduler's local binder, throwing on any other type.
 */
package ui

import android.os.IBinder
import sync.SyncSchedulerAndroidService

private val SyncSchedulerBinderCast:
    (IBinder) -> BoundServiceConnection.ServiceBinder<SyncSchedulerAndroidService>? = {
    it as SyncSchedulerAndroidService.LocalBinder
}
