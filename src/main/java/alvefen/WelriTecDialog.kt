/*
 * Shows a modal number-picker dialog for one integer setting and passes the chosen value back to
 * the transform. show() must call inflateViews, then configurePicker, then showDialog, because the
 * later steps read the lateinit views and the values list that configuration fills. Metadata from
 * the transform sets up the picker in one of two ways: as positions into a stepped values list, or
 * as a raw minimum-to-maximum range. When OK is pressed, the handler maps the picker position back
 * through that same list and calls applyValue, but only if the settings activity reports ready.
 */
package alvefen

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.NumberPicker
import androidx.fragment.app.Fragment
import app.dialogs.UserDialogsHelper
import app.util.BluetoothHelper
import app.util.Conversions
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.views.StyledTextView
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.util.setTextOrHide
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import app.resources.LayoutIds
import resources.StringResources
import app.resources.ViewIds
import settings.doublelabel.DoubleLabelPickerDisplayInformation
import com.garmin.android.apps.explore.R

/**
 * Number picker dialog.
 */
class WelriTecDialog(
    val fragment: Fragment,
    var transform: WelriTecTransform,
    var settingsViewModel: SettingsViewModel,
    var viewAttributeMap: Map<String, Any>
) {

    private val logger: TaggedLogger = TaggedLogger("SingleNumberPicker")
    private lateinit var dialogView: View
    private lateinit var numberView: View
    private lateinit var numberPicker: NumberPicker
    private val context: Context = fragment.requireContext()
    private lateinit var unitView: StyledTextView
    /**
     * Holds the real setting values when the metadata has a granularity; picker positions index
     * into it. Only configurePicker fills it, and an empty list means the picker value is the
     * setting value itself.
     */
    private var values: MutableList<Int> = ArrayList()

    private fun inflateViews() {
        dialogView = View.inflate(context, LayoutIds.welriTecView, null)
        numberView = dialogView.findViewById<View>(ViewIds.numberPicker)!!
        numberPicker = numberView.findViewById<NumberPicker>(ViewIds.singleNumberPicker1)!!
        unitView = dialogView.findViewById<StyledTextView>(ViewIds.welriTecUnit)!!
    }

    private fun showDialog() {
        val displayInformation: DoubleLabelPickerDisplayInformation =
            transform.buildLabels(settingsViewModel, viewAttributeMap)

        unitView.setTextOrHide(displayInformation.displayUnit)

        val dialog = AlertDialog.Builder(context, R.style.RTSDialogTheme)
            .setTitle(displayInformation.displayTitle)
            .setPositiveButton(
                context.getString(StringResources.lbl_ok),
                DialogInterface.OnClickListener { _, _ ->
                    val isConnected: Boolean = BluetoothHelper.isSettingsActivityReady(fragment)
                    // Readiness is checked again when OK is pressed, because the connection can
                    // drop while the dialog is open; if it is not ready, the choice is only logged
                    // and discarded.
                    if (isConnected) {
                        val valuesSize: Int = values.size
                        var valueToSet: Int

                        // With a stepped list, picker.value is a position from 0 to size-1, so it
                        // is mapped back; for example, minimum 10 and step 5 turn position 2 into
                        // 20.
                        if (valuesSize > 0) {
                            valueToSet = values[numberPicker.value]
                        } else {
                            valueToSet = numberPicker.value
                        }

                        transform.applyValue(fragment, settingsViewModel, viewAttributeMap, valueToSet)
                    } else {
                        logger.logInfo("showWelriTec: Device is not not connected. So, not doing any device operation.")
                    }
                }
            )
            .setNegativeButton(context.getString(StringResources.lbl_cancel), null)
            .setView(dialogView).create()

        UserDialogsHelper.showDialog(dialog, context)
    }

    private fun configurePicker(picker: NumberPicker) {
        logger.logInfo("frameNumberPickerValues: ")
        val data: HashMap<String, Any>? = transform.getMetaData(
            settingsViewModel,
            viewAttributeMap,
            viewId = 0
        )
        // When a granularity key is present, the picker shows a generated list of stepped values
        // instead of a plain numeric range.
        if (data != null && data.isNotEmpty() && data.containsKey(ViewKeys.RTS_GRANULARITY.key)) {
            var minimum: Int = Conversions.converter.parseInt(
                data[ViewKeys.RTS_MINIMUM_VALUE.key].toString()
            )
            val maximum: Int = Conversions.converter.parseInt(
                data[ViewKeys.RTS_MAXIMUM_VALUE.key].toString()
            )
            val increment: Int = Conversions.converter.parseInt(
                data[ViewKeys.RTS_GRANULARITY.key].toString()
            )
            // Integer division drops any partial last step: minimum 0, maximum 10 and increment 3
            // give 10/3+1 = 4 entries (0, 3, 6, 9), and the loop below stops after the same four.
            val size: Int = ((maximum - minimum) / increment) + 1

            // A non-positive size means the minimum lies above the maximum, so there is nothing to
            // offer and the picker is hidden.
            if (size > 0) {
                val displayValues: Array<String?> = arrayOfNulls<String?>(size)
                var index = 0
                while (minimum <= maximum) {
                    displayValues[index] = minimum.toString()
                    values.add(minimum)
                    index++
                    minimum += increment
                }

                picker.minValue = 0
                picker.maxValue = size - 1
                picker.displayedValues = displayValues
            } else {
                logger.logWarning("Size for the integer array is less than 0. Mininum value is greater than maximum value.")
                picker.visibility = View.GONE
            }
        } else if (data != null && data.isNotEmpty()) {
            picker.minValue = Conversions.converter.parseInt(data[ViewKeys.RTS_MINIMUM_VALUE.key].toString())
            picker.maxValue = Conversions.converter.parseInt(data[ViewKeys.RTS_MAXIMUM_VALUE.key].toString())
        } else {
            logger.logError("frameNumberPicker: Missing a necessary value")
            picker.visibility = View.GONE
        }

        // The selected value is cast rather than parsed like the bounds, so it must already be
        // stored as an Int. In stepped mode, it is converted to its position in values.
        if (data != null && data.isNotEmpty() && data.containsKey(ViewKeys.RTS_SELECTED_VALUE.key)) {
            val selectedValue: Int = data[ViewKeys.RTS_SELECTED_VALUE.key] as Int
            if (values.size > 0) {
                picker.value = values.indexOf(selectedValue)
            } else {
                picker.value = selectedValue
            }
        }
    }

    fun show() {
        logger.logInfo("showNumberPicker: ")
        inflateViews()
        configurePicker(numberPicker)
        showDialog()
    }
}
