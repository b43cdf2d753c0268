package contactsync

import com.garmin.explore.devicedefs.smart.ContactSyncModel.SyncRequestInfo
import device.unit.UnitId
import java.util.UUID

/**
 * Provides an interface for the caller to request details required for sync calls
 */
public interface ContactSyncRepository {
    /**
     * Gives the sync type and, when available, the last modification date and ending transaction
     * id for this unit and data type.
     */
    public suspend fun requestSyncDetails(
        unitId: UnitId,
        syncDataType: SyncRequestInfo.SyncDataType,
    ): ContactSyncDetails
    public suspend fun createSessionId(): UUID
}
