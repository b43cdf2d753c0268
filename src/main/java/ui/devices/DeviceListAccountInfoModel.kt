/*
 * Holds the account details shown with a device list and reports how two snapshots of them differ.
 * Every constructor field has a default, so a model can be built with no arguments. diffFields
 * returns a bitmask of the companion's single-bit flags, which callers test with a bitwise and.
 * equals and hashCode use all nine fields, but the mask covers only some of them.
 */
package ui.devices

import app.sync.model.WebSyncTermination
import java.util.Date
import java.util.UUID

class DeviceListAccountInfoModel(
    val fullName: String? = null,
    val username: String? = null,
    val customerId: UUID? = null,
    val lastUpdateDateTime: Date? = null,
    val lastSyncStatus: WebSyncTermination.TerminationDescription = WebSyncTermination.TerminationDescription.EmptyDescription,
    val lastSyncFailedDateTime: Date? = null,
    val syncStatus: SyncStatus = SyncStatus.AVAILABLE,
    val webSyncEnabled: Boolean = true,
    val isMbTester: Boolean = false
) {

    /**
     * Bitmask result represents which types of fields are different between this and [other].
     * Corresponds to constants defined below.
     */
    fun diffFields(other: DeviceListAccountInfoModel): Int {
        // Each comparison yields its flag or zero, and the results are joined with or. customerId
        // and lastSyncFailedDateTime are not compared here, and a change in either syncStatus or
        // webSyncEnabled sets the same DIFF_SYNC_STATUS bit. For example, differing fullName and
        // username give 1 or 16 = 17.
        return (if (fullName != other.fullName) DIFF_FULL_NAME else 0) or
                (if (lastUpdateDateTime != other.lastUpdateDateTime) DIFF_LAST_UPDATE_DATETIME else 0) or
                (if (lastSyncStatus != other.lastSyncStatus) DIFF_LAST_SYNC_STATUS else 0) or
                (if (syncStatus != other.syncStatus || webSyncEnabled != other.webSyncEnabled) DIFF_SYNC_STATUS else 0) or
                (if (username != other.username) DIFF_USERNAME else 0) or
                (if (isMbTester != other.isMbTester) DIFF_MB_TESTER else 0)
    }

    /**
     * Two models are equal only when all nine fields match, so two instances can be unequal while
     * diffFields still returns 0 for them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceListAccountInfoModel) return false

        if (fullName != other.fullName) return false
        if (username != other.username) return false
        if (customerId != other.customerId) return false
        if (lastUpdateDateTime != other.lastUpdateDateTime) return false
        if (lastSyncStatus != other.lastSyncStatus) return false
        if (lastSyncFailedDateTime != other.lastSyncFailedDateTime) return false
        if (syncStatus != other.syncStatus) return false
        if (webSyncEnabled != other.webSyncEnabled) return false
        if (isMbTester != other.isMbTester) return false

        return true
    }

    /**
     * Folds the same nine fields as equals with the multiply-by-31 scheme, counting a null as 0
     * and a Boolean as 1 or 0, so equal models hash alike.
     */
    override fun hashCode(): Int {
        var result = fullName?.hashCode() ?: 0
        result = 31 * result + (username?.hashCode() ?: 0)
        result = 31 * result + (customerId?.hashCode() ?: 0)
        result = 31 * result + (lastUpdateDateTime?.hashCode() ?: 0)
        result = 31 * result + lastSyncStatus.hashCode()
        result = 31 * result + (lastSyncFailedDateTime?.hashCode() ?: 0)
        result = 31 * result + syncStatus.hashCode()
        result = 31 * result + (if (webSyncEnabled) 1 else 0)
        result = 31 * result + (if (isMbTester) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "DeviceListAccountInfoModel(" +
                "fullName=$fullName, " +
                "username=$username, " +
                "customerId=$customerId, " +
                "lastUpdateDateTime=$lastUpdateDateTime, " +
                "lastSyncStatus=$lastSyncStatus, " +
                "lastSyncFailedDateTime=$lastSyncFailedDateTime, " +
                "syncStatus=$syncStatus, " +
                "webSyncEnabled=$webSyncEnabled, " +
                "isMbTester=$isMbTester" +
                ")"
    }

    /**
     * The constructor uses AVAILABLE when no status is passed.
     */
    enum class SyncStatus {
        UNAVAILABLE,
        ACTIVE,
        AVAILABLE
    }

    companion object {
        /**
         * Each flag is a distinct bit, from 1 up to 32, so any combination fits in one Int without
         * overlap.
         */
        const val DIFF_FULL_NAME = 1 shl 0
        const val DIFF_LAST_UPDATE_DATETIME = 1 shl 1
        const val DIFF_LAST_SYNC_STATUS = 1 shl 2
        const val DIFF_SYNC_STATUS = 1 shl 3
        const val DIFF_USERNAME = 1 shl 4
        const val DIFF_MB_TESTER = 1 shl 5
    }
}
