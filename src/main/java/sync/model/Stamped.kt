package sync.model

import java.util.Date

/**
 * A sync part with its time stamp; implemented here and by com.garmin.sync.parts.SyncCollectionPart.
 */
interface Stamped {
    val timeStamp: Date
    val derived: Boolean
}
