package app.device4

import androidx.room.Entity
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * One row of the customer_info table: the stored part of the account service's customer record.
 */
@Entity(tableName = "customer_info", primaryKeys = ["customerId"])
data class CustomerInfo2(
    val customerId: UUID,
    val active: Boolean,
    val createdDate: Date?,
    val displayName: String?,
    val firstName: String?,
    val fullName: String?,
    val lastName: String?,
    val lastUpdateDateTime: Date?,
    val locale: Locale?,
    val middleName: String?,
    val namePrefix: String?,
    val nameSuffix: String?,
    val type: String?,
    val username: String?,
    val version: Int
)
