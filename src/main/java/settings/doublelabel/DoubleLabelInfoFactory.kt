package settings.doublelabel

import app.ui2.RowLookup
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.util.toLocalizedStringsBundle

/** Reads the second label of a double-label row from the device's values. */
object DoubleLabelInfoFactory {

    /** Null when the row [rowId] is absent; a row without a subtext gives an empty bundle. */
    fun getDoubleLabelInfo(dataValue: Map<String, Any?>, rowId: Int): DoubleLabelSubtitle? {
        val row = RowLookup.findRow(dataValue, rowId) ?: return null
        val settings = row[ViewKeys.DOUBLE_LABEL_SETTINGS.key] as? Map<String, Any?>
        return DoubleLabelSubtitle((settings?.get(ViewKeys.SUBTEXT.key) as? Map<String, Any?>).toLocalizedStringsBundle())
    }
}
