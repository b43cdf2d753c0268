/*
 * Pairs a message id with its status, kept as a raw Int.
 */
package app.db.inreach

data class DbMessageStatusWithId(
	val id: DbMessageId,
	val status: Int)
{
	companion object
}
