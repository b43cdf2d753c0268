package com.garmin.explore.sync.library.device

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import java.util.Date

/**
 * The action to take for one digest entry, found by comparing the device's version stamp with the
 * app's edit date.
 */
internal enum class DigestOperation {
    Ignore,
    RequestTheirs,
    BumpTransactionID;

    companion object {
        fun resolve(
            deviceStamp: ExploreLibrarySyncService.VersionStamp,
            appDate: Date?,
            appDerived: Boolean,
            allowBump: Boolean
        ): DigestOperation {
            return when {
                // If the app has no date, it has no local version to compare, so the device's copy
                // is requested.
                appDate == null ->
                    RequestTheirs

                // versions are the same
                deviceStamp.editTime == appDate -> {
                    if (appDerived && !deviceStamp.isDerived) {
                        // Special case: we have a derived run and the device's
                        // stamp is not derived, so we still request theirs.
                        RequestTheirs
                    } else {
                        // Nothing to do here.
                        Ignore
                    }
                }

                // if the device version is older
                deviceStamp.editTime.compareTo(appDate) < 0 -> {
                    // The device copy is older here. The transaction id is bumped only when
                    // allowBump is set; otherwise the entry is left alone.
                    if (allowBump) {
                        BumpTransactionID
                    } else {
                        Ignore
                    }
                }
                // versions do not match, device version is newer
                else -> {
                    // The device edit time is newer, so the device's copy wins.
                    RequestTheirs
                }
            }
        }
    }
}
