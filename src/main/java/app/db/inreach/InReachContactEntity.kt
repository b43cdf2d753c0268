/*
 * Holds a contact's name, phone, email and inReach fields, each paired with its own PartHistory.
 */
package app.db.inreach

import java.util.UUID

data class InReachContactEntity(
	val uuid: UUID,
	val namePart: NamePart,
	val phone: String?,
	val email: String?,
	val inReach: String?,
	val isEditable : Boolean,
	val namePartHistory: PartHistory,
	val phonePartHistory: PartHistory,
	val emailPartHistory: PartHistory,
	val inreachPartHistory: PartHistory)
{
	/**
	 * Builds an empty contact: all fields are null and each history is a fresh default
	 * PartHistory, so only uuid and isEditable carry values.
	 */
	constructor(uuid: UUID, isEditable: Boolean) : this(
		uuid = uuid,
		namePart = NamePart(
			firstName = null,
			lastName = null,
			organization = null
		),
		phone = null,
		email = null,
		inReach = null,
		isEditable = isEditable,
		namePartHistory = PartHistory(),
		phonePartHistory = PartHistory(),
		emailPartHistory = PartHistory(),
		inreachPartHistory = PartHistory()
	)

	data class NamePart(
		val firstName: String?,
		val lastName: String?,
		val organization: String?)

	companion object
}
