package app.filetransfer

import com.garmin.proto.generated.GDIFileAccess.ItemReference
import java.util.UUID

/**
 * Metadata about an item associated with this device
 *
 * @property id        [UUID] of the file on device
 * @property dataType  data type entry associated with the file
 * @property size      size of the file data on device
 * @property flags     set of file flags set on the file
 * @property creationId  optional indication of the transaction in which this file was created
 * @property urgency   optional indication the urgency level for this file download
 *
 */
data class FileInfo(
    val id: UUID,
    val dataType: String,
    val size: Long,
    val flags: Set<UUID>,
    val creationId: Int?,
    val urgency: ItemReference.Urgency?
)
