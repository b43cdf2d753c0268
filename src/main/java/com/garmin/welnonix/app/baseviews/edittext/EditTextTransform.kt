/*
 * Converts the edit-text options that the view model holds for a row into a key-value map used by
 * the row's view, and sends edited values back to the view model. getMetaData returns null when
 * the view model has no options for the given attributes. Otherwise it resolves both text fields
 * through resolveText and passes the limits through unchanged. postDataValueFromDisplay posts only
 * when both a row id and a value are present.
 */
package com.garmin.welnonix.app.baseviews.edittext

import android.content.Context

import androidx.fragment.app.Fragment

import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.constants.ViewType
import com.garmin.welnonix.app.transforms.base.Transform
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

class EditTextTransform(context: Context) : Transform(context) {
    override fun getMetaData(
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>,
        viewId: Int,
    ): HashMap<String, Any?>? {
        val editTextOptions =
            settingsViewModel.getEditTextView(viewAttributeMap)
        return editTextOptions?.let {
            // A missing keyboard type becomes an empty string, which matches none of the type
            // names EditTextView compares against, so the field falls back to plain text input.
            // Minimum, maximum and precision may still be null.
            hashMapOf(
                ViewKeys.FORMATTED_VALUE.key to resolveText(editTextOptions.formattedValue),
                ViewKeys.EDIT_TEXT_VALUE.key to resolveText(editTextOptions.editTextValue),
                ViewKeys.KEYBOARD_TYPE.key to (editTextOptions.keyBoardType ?: ""),
                ViewKeys.EDIT_TEXT_MAXIMUM_CODE_POINT_LENGTH.key to editTextOptions.maximumCodePointLength,
                ViewKeys.MINIMUM.key to editTextOptions.minimum,
                ViewKeys.MAXIMUM.key to editTextOptions.maximum,
                ViewKeys.PRECISION.key to editTextOptions.precision
            )
        }
    }

    fun postDataValueFromDisplay(
        fragment: Fragment,
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>,
        displayValue: Any?,
    ) {
        // Nothing is posted if the row id is not valid or displayValue is null. The lambda handed
        // to updateAndNotifyObservers sets the view model's updating flag to true.
        settingsViewModel.getRowIdIfValid(viewAttributeMap)?.let { rowId ->
            if (displayValue != null) settingsViewModel.updateAndNotifyObservers(
                context,
                ViewType.EDIT_TEXT,
                rowId,
                displayValue
            ) { settingsViewModel.getMutableUpdating().value = true }
        }
    }
}
