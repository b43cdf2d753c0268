package app.settings.tod

import android.content.Context
import androidx.fragment.app.Fragment
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.constants.ViewType
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import settings.doublelabel.DoubleLabelTransform

open class TodPickerTransform(context: Context) : DoubleLabelTransform(context) {
    override fun e(
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>,
        viewId: Int
    ): HashMap<String, Any> {
        val entity = settingsViewModel.h0(viewAttributeMap)

        // Splits seconds since midnight into whole hours and minutes, dropping leftover seconds.
        // For example, 45296 gives 12 hours and 34 minutes.
        val hours = ((entity?.seconds ?: 0L) / 3600).toInt()
        val mins = (((entity?.seconds ?: 0L) % 3600) / 60).toInt()
        // With no entity the picker defaults to 00:00 in 24-hour format.
        val is24Hours = entity?.is24Hours ?: true
        return hashMapOf(
            ViewKeys.RTS_SELECTED_HOURS.c() to hours,
            ViewKeys.RTS_SELECTED_MINUTES.c() to mins,
            ViewKeys.TIME_FORMAT.c() to is24Hours
        )
    }

    override fun l(settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>): String  {
        val entity = settingsViewModel.h0(viewAttributeMap)
        // This is empty when there is no entity or no formatted value.
        val value = entity?.formattedValue?.let { b(it) }
        return value ?: ""
    }

     /**
      * The string form of displayValue must parse as an Int, or toInt throws. Nothing is applied
      * when X returns no row id.
      */
     open fun applyValue(fragment: Fragment?, settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>, displayValue: Any?) {
        settingsViewModel.X(viewAttributeMap)?.let{ rowId ->
            settingsViewModel.w0(a(), ViewType.TOD_PICKER, rowId, displayValue.toString().toInt())
        }


    }
}
