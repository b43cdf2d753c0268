/*
 * Returns the row whose parsed id equals rowId; null when rows are missing, not a list, or
 * unmatched.
 */
package app.ui2

import app.util.Conversions
import com.garmin.welnonix.app.constants.ViewKeys

object RowLookup {

    fun findRow(dataValue: Map<String, Any?>, rowId: Int) = dataValue[ViewKeys.ROWS.key]
        .let { it as? List<Map<String, Any?>>  }
        ?.find { row -> Conversions.parseInt(row[ViewKeys.ROW_ID.key].toString()) == rowId }

}
