/*
 * Stores a Long value and a hash for each transaction key, plus table and key column names.
 */
package app.db.inreach

import com.garmin.sync.TransactionKey

data class InReachTransactionEntity(
	val key: TransactionKey,
	val value: Long,
	val hash: String = "")
{
	companion object {
		const val TABLE_NAME = "inReach_transaction"
		const val COLUMN_KEY = "key"
	}
}
