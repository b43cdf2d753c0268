/*
 * Opens the platform date dialog seeded from metadata that the transform derives from the view
 * model and view attributes, then hands the picked date back through the same transform. If the
 * transform returns no metadata, a non-cancelable error dialog is shown instead. The picked value
 * is posted only while the fragment is resumed.
 */
package com.garmin.realtimesettings.app.baseviews.doublelabel.datepicker

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.Fragment
import com.garmin.realtimesettings.app.R
import com.garmin.welnonix.app.constants.ViewKeys
import app.datepicker.DatePickerTransform
import app.dialogs.UserDialogsHelper
import com.garmin.realtimesettings.app.util.FragmentUtils
import app.util.TaggedLogger
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import org.joda.time.DateTime

/**
 * Class to handle the date picker dialog
 */
class DatePickerView(private var fragment: Fragment, private var transform: DatePickerTransform, private var settingsViewModel: SettingsViewModel, private var viewAttrs: Map<String, Any?>) {
    /**
     * Captured once at construction through requireContext, so the view must be built while the
     * fragment is attached.
     */
    private val context: Context = fragment.requireContext()

    companion object {
        private val logger = TaggedLogger("DatePickerView")
    }

    /**
     * Display the Date Picker Dialog
     */
    fun showDatePicker() {
        logger.logInfo("showDatePicker: ")

        transform.getMetaData(settingsViewModel, viewAttrs)?.let {
            // With no selected value, the dialog opens on the current date.
            val selectedDate = (it[ViewKeys.RTS_SELECTED_VALUE.key] as DateTime? ?: DateTime.now())
            val minimumDate = it[ViewKeys.RTS_MINIMUM_VALUE.key] as DateTime?
            val maximumDate = it[ViewKeys.RTS_MAXIMUM_VALUE.key] as DateTime?

            val openDatePicker = DatePickerDialog(
                context,
                R.style.DatePickerDialogTheme,
                { _, year, monthOfYear, dayOfMonth ->
                    // DatePicker months are zero based
                    if (FragmentUtils.isResumed(fragment)) {
                        // Values are passed as month, day, year; a dialog month of 0 is posted as
                        // 1, the reverse of the minus one applied when seeding the dialog.
                        transform.postDisplayValue(fragment, settingsViewModel, viewAttrs, *listOf((monthOfYear + 1), dayOfMonth, year).toTypedArray())
                    }
                },
                selectedDate.year,
                selectedDate.monthOfYear - 1,
                selectedDate.dayOfMonth
            )

            // Bounds are applied only when present and are set in epoch milliseconds; a missing
            // bound leaves that side open.
            if (minimumDate != null) {
                openDatePicker.datePicker.minDate = minimumDate.millis
            }

            if (maximumDate != null) {
                openDatePicker.datePicker.maxDate = maximumDate.millis
            }

            UserDialogsHelper.showDialog(openDatePicker, context)
            // Returning here keeps the error dialog below from appearing after a successful open.
            return
        }

        logger.logError("showDatePicker: Did not get date picker values")
        val title = context.getString(R.string.date_picker_error_title)
        val message = context.getString(R.string.date_picker_error_message)
        val positiveText = fragment.requireContext().getString(R.string.lbl_ok)
        // The OK handler is empty, so pressing it only dismisses; being non-cancelable, the dialog
        // cannot be closed any other way.
        val openErrorDialog = UserDialogsHelper.createDialog(
            context, title, message,
            positiveText to { _: DialogInterface, _: Int -> },
            isCancelable = false
        )

        openErrorDialog.show()
    }
}
