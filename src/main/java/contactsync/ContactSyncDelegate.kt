/*
 * Contract for per-device contact sync that extends the GFDI connection lifecycle: notifications
 * come in through onSyncNotification, and completion is reported to listeners per unitId.
 */
package contactsync

import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel
import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate
import device.unit.UnitId

/**
 * Receives contact sync notifications for a device.
 */
public interface ContactSyncDelegate : GfdiConnectionLifecycleDelegate {
    public interface ContactSyncListener {
        public suspend fun onSyncComplete(unitId: UnitId)
    }

    public suspend fun onSyncNotification(unitId: UnitId, notification: ContactSyncServiceModel)
}
