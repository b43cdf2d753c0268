/*
 * Adapts the view model's date picker options for a double-label settings row. It turns them into
 * Joda DateTime metadata for the picker and into display text for the label, and it writes a
 * picked date back to the view model. Each method looks up the options again by the view attribute
 * map, so no state is kept between calls.
 */
package app.datepicker

import android.content.Context
import androidx.fragment.app.Fragment
import app.util.TaggedLogger
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.constants.ViewType
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import org.joda.time.DateTime
import settings.doublelabel.DoubleLabelTransform

class DatePickerTransform(context: Context) : DoubleLabelTransform(context) {
    private val logger = TaggedLogger("DatePickerTransform")

    /**
     * Returns null only when the view model has no options; otherwise absent dates leave their key
     * out, so all three being null gives an empty map.
     */
    override fun getMetaData(settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>, viewId: Int): HashMap<String, Any?>? {
        val datePickerOptions = settingsViewModel.getDatePickerView(viewAttributeMap)
        datePickerOptions?.let{
            val metaData = HashMap<String, Any?>()
            datePickerOptions.minimumDate?.let{
                // Date stores month, day, year but DateTime takes year, month, day, hour, minute,
                // so the fields are reordered here; the result is midnight in the default zone,
                // and Joda throws for an out-of-range month or day.
                metaData.put(ViewKeys.RTS_MINIMUM_VALUE.key, DateTime(it.year, it.month, it.day, 0, 0))
            }
            datePickerOptions.maximumDate?.let{
                metaData.put(ViewKeys.RTS_MAXIMUM_VALUE.key, DateTime(it.year, it.month, it.day, 0, 0))
            }
            datePickerOptions.selectedDate?.let{
                metaData.put(ViewKeys.RTS_SELECTED_VALUE.key, DateTime(it.year, it.month, it.day, 0, 0))
            }
            return metaData
        }
        logger.logWarning("getMetaDataFromDataModel: Unable to get date options from device.")
        return null
    }

    /**
     * Gives an empty string when no options exist, otherwise the resolved localized text.
     */
    override fun formatValue(settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>): String {
        var value = ""
        val datePickerOptions = settingsViewModel.getDatePickerView(viewAttributeMap)
        datePickerOptions?.let{
            value = resolveText(datePickerOptions.formattedValue)
        }
        return value
    }

    override fun postDisplayValue(fragment: Fragment?, settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>, displayValue: Any?){
        // Without a valid row id the picked value is dropped silently.
        val rowId = settingsViewModel.getRowIdIfValid(viewAttributeMap)?.toInt()
        rowId?.let { id ->
            val newDate = displayValue as? Array<Int>
            newDate?.let{
                // Arrays shorter than three only log a warning; elements past index 2 are ignored.
                if (it.size > 2) {
                    val date = Date(it[0], it[1], it[2])
                    settingsViewModel.updateAndNotifyObservers(context, ViewType.DATE_PICKER, id, date)
                }
                else{
                    logger.logWarning("postDataValueFromDisplay: Do not have a date format to post")
                }
            }
        }
    }
}
