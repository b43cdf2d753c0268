/*
 * Reads the alert dialect for one settings row out of a nested data map.
 */
package app.welrara

import app.ui2.RowLookup
import com.garmin.welnonix.app.constants.ViewKeys

class WelraRaSettingsParser {
    companion object {
        fun fromDataValue (dataValue:  Map<String, Any>, rowId: Int) : WelraRaOptions? {
            return RowLookup.findRow (dataValue, rowId)?.let { row ->
                val map = row[ViewKeys.ALERT_VOLUME_SETTINGS.key] as? MutableMap<String, Any>
                WelraRaOptions(
                    map?.get (ViewKeys.ALERT_DIALECT.key) as? String
                )
            }
        }
    }
}
