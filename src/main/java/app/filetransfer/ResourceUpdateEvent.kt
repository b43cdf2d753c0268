package app.filetransfer

import com.garmin.proto.generated.GDIFileAccess.ResourceUpdateNotification.Status

/**
 * A file transfer channel resource scheduling event
 *
 * [Status.FILE_SPACE_FREED]: events indicating that space is available on the
 * connected device
 *
 * [Status.CURRENT_PRIORITY_LOWERED]: a null value in [activePriority] indicates that
 * no transfer is active; a non-null value indicates the active transfer priority.
 *
 * All other [Status] values are reported together with [activePriority].
 */
class ResourceUpdateEvent(
    val status: Status,
    val activePriority: Int?
) {
    override fun toString(): String {
        // FILE_SPACE_FREED hides activePriority here. CURRENT_PRIORITY_LOWERED with a null
        // priority prints NO_TRANSFER_ACTIVE.
        return when (status) {
            Status.CURRENT_PRIORITY_LOWERED -> {
                if (activePriority == null) {
                    "ResourceUpdateEvent(NO_TRANSFER_ACTIVE)"
                } else {
                    "ResourceUpdateEvent($status, activePriority=$activePriority)"
                }
            }
            Status.FILE_SPACE_FREED -> {
                "ResourceUpdateEvent(SPACE_FREED)"
            }
            else -> {
                "ResourceUpdateEvent($status, activePriority=$activePriority)"
            }
        }
    }

    /**
     * activePriority is always compared, so two FILE_SPACE_FREED events can differ even though
     * they print alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceUpdateEvent) return false

        if (status != other.status) return false
        if (activePriority != other.activePriority) return false

        return true
    }

    /**
     * Kept consistent with equals. A null priority contributes 0.
     */
    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + (activePriority?.hashCode() ?: 0)
        return result
    }
}
