/*
 * Records a deleted object by UUID, transaction id and object type, with name constants for the
 * deleted table.
 */
package app.db.inreach

import com.garmin.explore.database.inreach.messages.tables.InReachDeleteObjectType
import java.util.UUID

data class DeleteEntity(
	val uuid: UUID,
	val transactionId: Int,
	val objectType: InReachDeleteObjectType)
{
	/**
	 * The no-argument form uses a fresh random UUID, transaction 0 and CONTACT.
	 */
	constructor() : this(
		uuid = UUID.randomUUID(),
		transactionId = 0,
		objectType = InReachDeleteObjectType.CONTACT)

	companion object {
		const val TABLE_NAME = "deleted"
		const val COLUMN_UUID = "uuid"
		const val COLUMN_TRANSACTION_ID = "transactionId"
		const val COLUMN_DELETE_OBJECT_TYPE = "objectType"
	}
}
