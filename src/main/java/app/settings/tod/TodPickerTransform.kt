/*
 * Supplies the time-of-day row's picker defaults, display text and write-back, reading the stored
 * entry through settingsViewModel.getTodPicker. getMetaData splits the stored seconds into hours
 * and minutes for the picker, formatValue resolves the localized text shown on the row, and
 * applyValue sends the picked number back through the view model.
 */
package app.settings.tod

import android.content.Context
import androidx.fragment.app.Fragment
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.constants.ViewType
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import settings.doublelabel.DoubleLabelTransform

open class TodPickerTransform(context: Context) : DoubleLabelTransform(context) {
    override fun getMetaData(
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>,
        viewId: Int
    ): HashMap<String, Any> {
        val entity = settingsViewModel.getTodPicker(viewAttributeMap)

        // Integer division truncates: 45300 seconds gives 45300 / 3600 = 12 hours, and 45300 %
        // 3600 = 2100 gives 35 minutes, so leftover seconds are dropped.
        val hours = ((entity?.seconds ?: 0L) / 3600).toInt()
        val mins = (((entity?.seconds ?: 0L) % 3600) / 60).toInt()
        // With no stored entry the picker opens at 0:00 in 24-hour format.
        val is24Hours = entity?.is24Hours ?: true
        return hashMapOf(
            ViewKeys.RTS_SELECTED_HOURS.key to hours,
            ViewKeys.RTS_SELECTED_MINUTES.key to mins,
            ViewKeys.TIME_FORMAT.key to is24Hours
        )
    }

    override fun formatValue(settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>): String  {
        val entity = settingsViewModel.getTodPicker(viewAttributeMap)
        // A missing entry or missing text gives an empty string, not null.
        val value = entity?.formattedValue?.let { resolveText(it) }
        return value ?: ""
    }

     /**
      * The string form of displayValue must parse as an Int, or toInt throws. Nothing is applied
      * when getRowIdIfValid returns no row id.
      */
     open fun applyValue(fragment: Fragment?, settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>, displayValue: Any?) {
        settingsViewModel.getRowIdIfValid(viewAttributeMap)?.let{ rowId ->
            settingsViewModel.updateAndNotifyObservers(context, ViewType.TOD_PICKER, rowId, displayValue.toString().toInt())
        }


    }
}
