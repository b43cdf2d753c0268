/*
 * Room row storing one Long per TransactionKey; defaults give the CURRENT key and value 0.
 */
package app.library.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.garmin.sync.TransactionKey

@Entity(indices = [Index(value = ["key"], unique = true)])
data class CollectionTransactionEntity(
        @PrimaryKey
        val key: TransactionKey = TransactionKey.CURRENT,
        val value: Long = 0L
)
