/*
 * Shows a modal dialog for entering an integer setting within a minimum–maximum range, using
 * metadata from the transform and sending the accepted value back through it. show() inflates the
 * layout, bindOptions() copies the metadata into the range fields and views, and setupInputField()
 * prefills and wires the field before the dialog is displayed. The OK listener is attached in
 * onShow, after the dialog's buttons exist. OK and Enter apply a value only when the settings
 * activity reports ready and the text parses within range. A text watcher reverts input above
 * maximum and toggles the error view.
 */
package welritec

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.dialogs.UserDialogsHelper
import app.resources.LayoutIds
import resources.StringResources
import com.garmin.android.apps.explore.R
import app.resources.ViewIds
import app.util.BluetoothHelper
import app.util.Conversions
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.views.StyledTextView
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

class IntegerInputDialog(val fragment: Fragment,
                         val transform: IntegerInputTransform,
                         val settingsViewModel: SettingsViewModel,
                         val attributeMap: Map<String, Any>)
    {

    private val logger = TaggedLogger("IntegerInputView")

    /**
     * These stay null until inflateView() runs, and later steps dereference them with !!, so
     * inflateView() must come first.
     */
    var dialogView: View? = null
    var inputField: EditText? = null
    private var titleTextView: StyledTextView? = null
    private var useDefaultButton: StyledTextView? = null
    private var descriptionTextView: StyledTextView? = null
    private var errorTextView: StyledTextView? = null
    /**
     * Text as it was before the latest edit, recorded by beforeTextChanged and restored when an
     * edit exceeds maximum.
     */
    var previousText: String? = null
    /**
     * These four stay 0 unless bindOptions() overwrites them from the metadata.
     */
    var minimum = 0
    var maximum = 0
    var defaultValue = 0
    var selectedValue = 0

    fun show() {

        logger.logInfo("showDialog: ")
        inflateView()
        // When the transform returns no metadata, a toast is shown instead of the dialog.
        if (bindOptions()) {
            setupDefaultButton()
            val builder: AlertDialog.Builder =
                AlertDialog.Builder(fragment.requireContext(), R.style.AlertDialogStyle)
                    .setPositiveButton(fragment.requireContext().getString(StringResources.lbl_ok), null)
                    .setNegativeButton(fragment.requireContext().getString(StringResources.lbl_cancel), null)
            val dialog = builder.setView(dialogView)
                .create()
            // Runs after create() but before showing, so the field is filled before the user sees
            // it.
            setupInputField(dialog)
            val window = dialog.window

            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            dialog.setOnShowListener { di -> onShow(dialog, di) }
            UserDialogsHelper.showDialog(dialog, fragment.requireContext())
        } else {
            UserDialogsHelper.showToast(fragment.requireActivity(), fragment.getString(StringResources.something_went_wrong_try_again))
        }
    }

    private fun onShow(dialog: AlertDialog, di: DialogInterface) {
        // Replacing the button's click listener stops the dialog from closing by itself, so it
        // closes only through the explicit dismiss calls below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            onPositiveClicked(di, it)
        }
    }

    private fun onPositiveClicked(di: DialogInterface, view: View) {
        if (BluetoothHelper.isSettingsActivityReady(fragment)) {
            // A valid value is applied and the dialog closes. Empty text closes it without
            // applying anything. Other invalid text, such as a value below minimum, keeps it open.
            if (isValidInput(inputField!!.text)) {
                transform.applyDisplayValue(fragment, settingsViewModel, attributeMap, inputField!!.text)
                di.dismiss()
            } else if (inputField!!.text.isEmpty()) {
                di.dismiss()
            }
        } else {
            // When not ready, the click only logs and the dialog stays open.
            logger.logInfo("showWelriTecDialog: Device is not not connected. So, not doing any device operation.")
        }
    }

    /**
     * While connected, Enter applies a valid value and dismisses the dialog. In any other case false is returned,
     * so the key is handled normally.
     */
    private fun handleKey(editText: EditText, dialog: Dialog, v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_ENTER -> {
                if (BluetoothHelper.isSettingsActivityReady(fragment) && isValidInput(editText.text)) {
                    transform.applyDisplayValue(fragment, settingsViewModel, attributeMap, inputField!!.text)
                    dialog.dismiss()
                    return true
                }
                // NOP
            }
        }

        return false
    }

    /**
     * Bounds are inclusive and toInt() throws on empty, non-numeric or beyond-Int text. For
     * example, with range 1..10, "10" passes while "0" and "" fail.
     */
    private fun isValidInput(text: Editable?): Boolean {
        return try {
            val value = text.toString().toInt()
            value <= maximum && value >= minimum
        } catch (e: NumberFormatException) {
            false
        }
    }

    private fun hideErrorView() {
        errorTextView!!.visibility = View.GONE
    }

    private fun showErrorView() {
        errorTextView!!.visibility = View.VISIBLE
    }

    private fun inflateView() {
        // Inflated with no parent, because the AlertDialog hosts the view.
        dialogView = View.inflate(fragment.requireContext(), LayoutIds.INTEGER_INPUT_VIEW, null)
        inputField = dialogView!!.findViewById(ViewIds.INPUT_VIEW_EDIT_TEXT)
        titleTextView = dialogView!!.findViewById(ViewIds.INPUT_VIEW_TITLE_TEXT_VIEW)
        useDefaultButton = dialogView!!.findViewById(ViewIds.INPUT_VIEW_USE_DEFAULT_BUTTON)
        descriptionTextView = dialogView!!.findViewById(ViewIds.DESCRIPTION_TEXT_VIEW)
        errorTextView = dialogView!!.findViewById(ViewIds.INPUT_VIEW_ERROR_TEXT_VIEW)
    }

    private fun onUseDefaultClicked(v: View?) {
        // setText fires the text watcher, so the default is range-checked like typed input. The
        // cursor then moves to the end.
        inputField!!.setText(defaultValue.toString())
        inputField!!.setSelection(inputField!!.text!!.length)
    }

    private fun setupDefaultButton() {
        val theButton: StyledTextView = useDefaultButton!!
        theButton.text = theButton.context.getString(StringResources.USE_DEFAULT)
        theButton.setOnClickListener {
            onUseDefaultClicked(it)
      }
    }

    /**
     * Checks user entered number and allows to press enter last character only if it's within [min, max]
     *
     * @param dialog dialog to dismiss on Enter action.
     */
    fun setupInputField(dialog: Dialog) {
        // A negative selected value leaves the field empty. For example, -1 gives "".
        val valueAsString = if (selectedValue >= 0) {
            selectedValue.toString()
        } else {
            ""
        }
        // Set before the watcher is added, so the initial value is not validated and does not
        // change the error view.
        inputField!!.setText(valueAsString)
        inputField!!.requestFocus()
        // The whole prefilled value is selected, so the first keystroke replaces it.
        inputField!!.setSelection(0, valueAsString.length)
        inputField!!.setOnKeyListener { v, keyCode, event -> handleKey(inputField!!, dialog, v, keyCode, event) }
        inputField!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val str = s?.toString()
                if (str != null) {
                    if (str.isNotEmpty()) {
                        try {
                            val value = str.toInt()
                            // Values below minimum are kept so more digits can still be typed. For
                            // example, with minimum 10, "1" shows the error but can grow to "15".
                            // With maximum 100, typing "1000" reverts to "100". That nested
                            // setText re-runs this watcher before the error view is shown.
                            if (value < minimum || value > maximum) {
                                if (value > maximum) {
                                    inputField!!.setText(previousText)
                                    inputField!!.setSelection(inputField!!.text!!.length)
                                }
                                showErrorView()
                            } else {
                                hideErrorView()
                            }
                        } catch (e: NumberFormatException) {
                            logger.logInfo("afterTextChanged: Caught NumberFormatException for value=[$s]")
                        }
                    } else {
                        // Empty text counts as an error.
                        showErrorView()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                previousText = s?.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun bindOptions(): Boolean {
        // The view id is passed as 0.
        val viewData = transform.getMetaData(settingsViewModel, attributeMap, 0)
        if (viewData == null) {
            return false
        }
        val title = viewData[ViewKeys.TITLE.key] as? String
        // The metadata values are typed Any, so each is converted to text before parsing.
        minimum = Conversions.parseInt(viewData[ViewKeys.MINIMUM_VALUE.key].toString())
        maximum = Conversions.parseInt(viewData[ViewKeys.MAXIMUM_VALUE.key].toString())
        defaultValue = Conversions.parseInt(viewData[ViewKeys.DEFAULT_VALUE.key].toString())
        selectedValue = Conversions.parseInt(viewData[ViewKeys.RTS_SELECTED_VALUE.key].toString())
        val informationMessage = viewData[ViewKeys.INFORMATION_MESSAGE.key] as? String
        val errorMessage = viewData[ViewKeys.ERROR_MESSAGE.key] as? String
        if (title.isNullOrEmpty()) {
            titleTextView!!.visibility = View.GONE
        } else {
            titleTextView!!.text = title
        }
        // A negative default hides the use-default button.
        useDefaultButton!!.visibility = if (defaultValue >= 0) View.VISIBLE else View.GONE
        if (informationMessage.isNullOrEmpty()) {
            descriptionTextView!!.visibility = View.GONE
        } else {
            descriptionTextView!!.visibility = View.VISIBLE
            descriptionTextView!!.text = informationMessage
        }
        if (errorMessage.isNullOrEmpty()) {
            // The error view starts hidden in both branches. The text is only stored here, and the
            // text watcher shows the view.
            errorTextView!!.visibility = View.GONE
        } else {
            errorTextView!!.visibility = View.GONE
            errorTextView!!.text = errorMessage
        }
        return true
    }
}
