package com.garmin.explore.sync.library.device

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import java.util.Date

/**
 * Whether an item should be updated or ignored, determined by the edit stamp
 * on the device and app respectively.
 */
internal enum class UpdateOperation {
    Ignore,
    Update;

    companion object {

        /**
         * Returns [Update] when the [deviceStamp] edit time is newer than [appDate], or when both
         * are equal, [appDerived] is set and the device stamp is not derived; else [Ignore].
         *
         * A null [appDate] always yields [Update].
         */
        fun decide(deviceStamp: ExploreLibrarySyncService.VersionStamp, appDate: Date?, appDerived: Boolean) =
            if ((appDate == null) || (deviceStamp.editTime > appDate
                        || (deviceStamp.editTime.compareTo(appDate) == 0 && appDerived && !deviceStamp.isDerived)
                        )) {
                // With equal edit times, this branch is reached only when the app copy is derived
                // and the device copy is not.
                Update
            } else {
                // An older device stamp lands here. So do equal stamps where both copies are
                // derived or neither is.
                Ignore
            }
    }
}
