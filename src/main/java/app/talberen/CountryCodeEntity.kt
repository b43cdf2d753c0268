/*
 * Stores one country code per row in an indexed column, keyed by a generated id.
 */
package app.talberen

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CountryCodeEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @androidx.room.ColumnInfo(index = true) val countryCode: String
) {
    companion object
}
