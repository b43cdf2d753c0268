/*
 * Builds and shows a two-wheel height dialog whose ranges, selections and labels come from
 * HeightPickerTransform.getMetaData, and passes the chosen pair to applyPickedHeight on OK. show
 * binds wheel 1 and then wheel 2, and bindPicker records their maximums in the fields. Only after
 * the dialog is shown does configurePickers use those fields to tie wheel 2's maximum to wheel 1's
 * position. For statute units this gives feet 1 to 8 and inches 0 to 11, with inches capped at 4
 * once feet reaches 8. Metric units give wheel 2 no range, so it is hidden.
 */
package app.settings.heightpicker

import android.app.AlertDialog
import android.view.View
import android.widget.NumberPicker
import androidx.fragment.app.Fragment
import app.dialogs.UserDialogsHelper
import app.util.FragmentUtils
import app.util.TaggedLogger
import com.garmin.realtimesettings.R
import com.garmin.welnonix.app.baseviews.views.StyledTextView
import com.garmin.welnonix.app.constants.ViewKeys.RTS_LABEL_VALUE
import com.garmin.welnonix.app.constants.ViewKeys.RTS_MAXIMUM_VALUE
import com.garmin.welnonix.app.constants.ViewKeys.RTS_MAXIMUM_VALUE_FOR_DEPENDENCY
import com.garmin.welnonix.app.constants.ViewKeys.RTS_MINIMUM_VALUE
import com.garmin.welnonix.app.constants.ViewKeys.RTS_SELECTED_VALUE
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

class HeightPickerDialog(
    private var fragment: Fragment,
    private var heightPickerTransform: HeightPickerTransform,
    private var settingsViewModel: SettingsViewModel,
    private var viewAttrs: Map<String, Any>) {
    private var firstPickerMax: Int = 0
    private var secondPickerMax: Int = 0
    /**
     * This is the inch-wheel maximum while wheel 1 sits at its top value, for example 4 when feet
     * is 8. It falls back to secondPickerMax when the metadata has no dependency value.
     */
    private var dependentMaxValue: Int = 0
    private val logger = TaggedLogger("HeightPicker")
    /**
     * Resolved at construction, so creating the dialog for a fragment that is not attached throws
     * IllegalStateException.
     */
    private val context = fragment.requireContext()

    private fun bindPicker(viewId: Int, picker: NumberPicker, view: StyledTextView) {
        logger.logInfo("frameHeightPicker: viewId=[$viewId]")

        // A null metadata map leaves the wheel and its label untouched. The label is still applied
        // when the range keys are absent and the wheel is hidden.
        heightPickerTransform.getMetaData(settingsViewModel, viewAttrs, viewId)?.let { metaDataMap ->
            if (metaDataMap.containsKey(RTS_MINIMUM_VALUE.key) && metaDataMap.containsKey(RTS_MAXIMUM_VALUE.key)) {
                picker.minValue = metaDataMap[RTS_MINIMUM_VALUE.key] as Int
                val value = metaDataMap[RTS_MAXIMUM_VALUE.key] as Int

                if (viewId == 1) {
                    firstPickerMax = value
                } else {
                    secondPickerMax = value
                }

                picker.maxValue = value

                // The selection is set after min and max so that it is applied against the new
                // range.
                if (metaDataMap.containsKey(RTS_SELECTED_VALUE.key)) {
                    picker.value = metaDataMap[RTS_SELECTED_VALUE.key] as Int
                }

                if(viewId == 2) {
                    dependentMaxValue = if (metaDataMap.containsKey(RTS_MAXIMUM_VALUE_FOR_DEPENDENCY.key)) {
                        metaDataMap[RTS_MAXIMUM_VALUE_FOR_DEPENDENCY.key] as Int
                    } else secondPickerMax
                }

            } else {
                picker.visibility = View.GONE
            }
            if (metaDataMap.containsKey(RTS_LABEL_VALUE.key)) {
                view.text = metaDataMap[RTS_LABEL_VALUE.key] as String
            }
        }
    }


    private fun configurePickers(heightPicker1: NumberPicker, heightPicker2: NumberPicker) {
        // Sets the initial inch limit for the preselected feet value, so a stored 8 ft height
        // opens with inches limited to 0 to 4.
        if (heightPicker1.value >= firstPickerMax) {
            heightPicker2.maxValue = dependentMaxValue
        } else {
            heightPicker2.maxValue = secondPickerMax
        }

        // Compares against the live maxValue rather than firstPickerMax. The two agree as long as
        // wheel 1's range is not changed after bindPicker.
        heightPicker1.setOnValueChangedListener { _, _, newVal ->
            if (newVal == heightPicker1.maxValue) {
                logger.logInfo("Maximum height selector, adjusting the inches")
                heightPicker2.maxValue = dependentMaxValue
            } else {
                heightPicker2.maxValue = secondPickerMax
            }
        }
    }

    fun show() {
        logger.logInfo("showHeightPicker: ")
        val xmlPicker = View.inflate(context, R.layout.rts_height_picker, null)
        val heightPicker1 = xmlPicker.findViewById<NumberPicker>(R.id.numberPicker1)!!
        val heightPickerTitle1 = xmlPicker.findViewById<StyledTextView>(R.id.label1)!!
        bindPicker(1, heightPicker1, heightPickerTitle1)

        val heightPicker2 = xmlPicker.findViewById<NumberPicker>(R.id.numberPicker2)!!
        val heightPickerTitle2 = xmlPicker.findViewById<StyledTextView>(R.id.label2)!!
        bindPicker(2, heightPicker2, heightPickerTitle2)

        val dialogBuilder = AlertDialog.Builder(context, R.style.AlertDialogStyle)
            .setTitle(heightPickerTransform.getTextFromModel(settingsViewModel, viewAttrs))
            .setPositiveButton(context.getString(R.string.lbl_ok)
            ) { _, _ ->
                if(FragmentUtils.isFragmentActive(fragment)) {
                    // The wheel values are read when OK is pressed, as [wheel 1, wheel 2]. For
                    // metric heights only the first element is used.
                    heightPickerTransform.applyPickedHeight(
                        fragment = fragment,
                        settingsViewModel = settingsViewModel,
                        viewAttributeMap = this@HeightPickerDialog.viewAttrs,
                        displayValue = arrayOf(heightPicker1.value, heightPicker2.value)
                    )
                }
            }
            .setNegativeButton(context.getString(R.string.lbl_cancel), null)
            .setView(xmlPicker)

        val dialog = dialogBuilder.create()
        UserDialogsHelper.showDialog(dialog, context)

        configurePickers(heightPicker1, heightPicker2)
    }
}
