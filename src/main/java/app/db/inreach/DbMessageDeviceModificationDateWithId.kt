/*
 * Pairs a message's database id with its device modification date.
 */
package app.db.inreach

import java.util.Date

data class DbMessageDeviceModificationDate(
	val id: DbMessageId,
	val date: Date)
{
	companion object
}
