/*
 * Decides which sync capabilities a device may use, with a tester role widening the choice.
 * updateCapabilities intersects the device's reported set with allowedCapabilities, adds matching
 * beta entries for testers and stores the result in capabilities. isCapabilityEnabled and
 * isCoursesSupported read that stored set, so until updateCapabilities runs they see an empty set.
 * getDefaultCapabilities does not touch the stored state.
 */
package app.library.sync

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.BetaCapability
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.SyncCapability
import explore.sync.SyncCapabilities

/**
 * As a data class, equals, hashCode and copy cover only hasMbTesterRole, so the two capability
 * sets declared in the body are neither compared nor copied.
 */
data class DeviceSyncCapabilityManager(
    private val hasMbTesterRole: Boolean
) {
    var capabilities = emptySet<SyncCapability>()
    var supportedCapabilities = emptySet<SyncCapability>()

    /**
     * Recomputed on every read; a non-tester loses every capability named by any defaultStatuses
     * entry, whatever that entry's version.
     */
    val allowedCapabilities: Set<SyncCapability>
        get() =
            if (hasMbTesterRole) {
                // MB testers are allowed to access all capabilities including beta ones.
                SyncCapabilities.capabilities
            } else {
                // Otherwise leave out the beta capabilities.
                SyncCapabilities
                    .capabilities
                    .filter { !SyncCapabilities.defaultStatuses.map { defaultCapability -> defaultCapability.capability }.contains(it) }
                    .toSet()
            }

    fun updateCapabilities(
        deviceCapabilities: Set<SyncCapability>,
        deviceBetaCapabilities: Set<BetaCapability>,
        canSyncActiveLines: Boolean,
    ): Set<SyncCapability> {
        var newCapabilities = deviceCapabilities.intersect(allowedCapabilities)
        if (hasMbTesterRole) {
            // A beta entry counts only when intersect finds it equal to a defaultStatuses entry,
            // and entries whose capability is null are dropped.
            newCapabilities += deviceBetaCapabilities.intersect(SyncCapabilities.defaultStatuses)
                .mapNotNull { it.capability }
        }
        // Runs after the tester step, so ACTIVE_LINES is removed even when a beta entry added it.
        if (!canSyncActiveLines) {
            newCapabilities = newCapabilities
                .map { if (it == SyncCapability.ACTIVE_LINES) null else it }
                .filterNotNull()
                .toSet()
        }
        // Replaces the stored set rather than merging into it.
        capabilities = newCapabilities
        return newCapabilities
    }

    /**
     * Stores nothing, because the local capabilities shadows the property. With
     * shouldSyncActiveLines true it returns four capabilities plus ACTIVE_LINES, and three beta
     * entries, all at version 0; with false it returns four capabilities and two beta entries.
     */
    fun getDefaultCapabilities(
        shouldSyncActiveLines: Boolean
    ): Pair<Set<SyncCapability>, Set<BetaCapability>> {
        val capabilities = arrayOf(
            SyncCapability.GCJ02,
            SyncCapability.TRACKING_EVENT,
            SyncCapability.COURSES,
            SyncCapability.SINGLE_ITEM,
        ).toSet() + if (shouldSyncActiveLines) setOf(SyncCapability.ACTIVE_LINES) else emptySet()
        val beta = setOf(
            BetaCapability(capability = SyncCapability.TRACKING_EVENT, version = 0u),
            BetaCapability(capability = SyncCapability.COURSES, version = 0u),
        ) + if (shouldSyncActiveLines) setOf(BetaCapability(
            capability = SyncCapability.ACTIVE_LINES,
            version = 0u
        ))
        else emptySet()
        return capabilities to beta
    }

    /**
     * With defaultValue = true this returns true whatever is stored.
     */
    fun isCapabilityEnabled(syncCapability: SyncCapability, defaultValue: Boolean = false): Boolean {
        return capabilities.contains(syncCapability) || defaultValue
    }

    fun isSingleItemSupported() = supportedCapabilities.contains(SyncCapability.SINGLE_ITEM)

    fun isCoursesSupported() = isCapabilityEnabled(SyncCapability.COURSES)
}
