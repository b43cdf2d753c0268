package app.library.entity

import com.garmin.explore.library.datastore.DeleteObjectType
import java.util.Date
import java.util.UUID

/**
 * timestamp defaults to the moment of construction.
 */
data class DeleteEntity
    (
    val objectType: DeleteObjectType,

    val transactionId: Int,

    val uuid: UUID,

    val timestamp: Date = Date()) {

    // Collection delete with a random uuid and transaction 0
    constructor() : this(DeleteObjectType.COLLECTION, 0, UUID.randomUUID(), Date())
}
