/*
 * Hosts one styled inline text field as a settings row and keeps it in step with the view model.
 * Each time the observed view attributes emit, it updates surfacing and title, then rebuilds the
 * field from the transform's metadata map. It maps the keyboard type name to an Android InputType,
 * parses the length, range and precision limits through Conversions, and binds them. When editing
 * starts, the field shows the raw edit value in place of the formatted display text, and the
 * fragment is given the field's EditText.
 */
package com.garmin.welnonix.app.baseviews.edittext

import android.content.Context
import android.text.InputType
import android.util.AttributeSet

import androidx.fragment.app.Fragment

import com.garmin.proto.generated.GDIWelnoNixProto
import com.garmin.realtimesettings.app.baseviews.edittext.utils.InlineTwoFieldTextView
import com.garmin.realtimesettings.app.baseviews.edittext.utils.StyledInlineTextFieldViewDark
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.presentationlayer.SettingsDeviceFragment
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

import settings2.SettingsRowLayout

import app.util.Conversions

import app.resources.LayoutIds
import app.resources.ViewIds

class EditTextView(ctx: Context, attributeSet: AttributeSet? = null) :
    SettingsRowLayout(ctx, attributeSet) {
    init {
        // Inflation must come before the editTextView initializer below, because Kotlin runs init
        // blocks and property initializers in declaration order and findViewById would otherwise
        // find nothing.
        inflate(ctx, LayoutIds.edit_text_view, this)
    }

    /*** Helper Views for Composite View Objects ***/
    val editTextView: StyledInlineTextFieldViewDark =
        findViewById<StyledInlineTextFieldViewDark>(ViewIds.edit_text)!!

    constructor(
        fragment: Fragment,
        transform: EditTextTransform,
        settingsViewModel: SettingsViewModel,
        viewAttrs: Map<String, Any>,
    ) : this(fragment.requireContext()) {
        // Observing with viewLifecycleOwner needs the fragment's view to exist and ties the
        // observer to it. Every emission rebinds the whole field.
        settingsViewModel.getViewAttributesOf().observe(fragment.viewLifecycleOwner) {
            setViewSurfacing(settingsViewModel, viewAttrs, transform)
            editTextView.title = transform.getTextFromModel(settingsViewModel, viewAttrs)

            // When the metadata is null, surfacing and title are still refreshed but the field
            // keeps its previous binding.
            transform.getMetaData(settingsViewModel, viewAttrs)?.let { metaData ->
                val keyboardType = when {
                    // The checks compare against the proto enum names as strings. For example,
                    // DECIMAL gives TYPE_CLASS_NUMBER or TYPE_NUMBER_FLAG_DECIMAL, while an empty
                    // or unknown name gives TYPE_CLASS_TEXT.
                    metaData[ViewKeys.KEYBOARD_TYPE.key] == GDIWelnoNixProto.EditTextOptions.KeyBoardType.ALPHANUMERIC.name -> InputType.TYPE_CLASS_TEXT
                    metaData[ViewKeys.KEYBOARD_TYPE.key] == GDIWelnoNixProto.EditTextOptions.KeyBoardType.INTEGER.name -> InputType.TYPE_CLASS_NUMBER
                    metaData[ViewKeys.KEYBOARD_TYPE.key] == GDIWelnoNixProto.EditTextOptions.KeyBoardType.DECIMAL.name -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    else -> InputType.TYPE_CLASS_TEXT
                }
                // The string template renders a null map entry as the text "null".
                val formattedValue = "${metaData[ViewKeys.FORMATTED_VALUE.key]}"
                val editTextValue = "${metaData[ViewKeys.EDIT_TEXT_VALUE.key]}"

                // A stored length of -1 is turned into a null charLimit when binding, while a
                // value such as 32 is passed on as 32.
                val charLimit = Conversions.converter
                    .parseInt(metaData[ViewKeys.EDIT_TEXT_MAXIMUM_CODE_POINT_LENGTH.key].toString())
                val byteLimit = null
                val rangeMin =
                    Conversions.converter.parseDouble(metaData[ViewKeys.MINIMUM.key].toString())
                val rangeMax =
                    Conversions.converter.parseDouble(metaData[ViewKeys.MAXIMUM.key].toString())
                val precision =
                    Conversions.converter.parseInt(metaData[ViewKeys.PRECISION.key].toString())

                // onStartEditing casts the fragment to SettingsDeviceFragment, so this view must
                // be built from that fragment type or the cast throws when editing starts.
                editTextView.bind(
                    InlineTwoFieldTextView.InlineData(
                        text = formattedValue,
                        hint = "",
                        charLimit = if (charLimit == -1) null else charLimit,
                        byteLimit = byteLimit,
                        minValue = rangeMin,
                        maxValue = rangeMax,
                        precision = precision,
                        onStartEditing = {
                            (fragment as SettingsDeviceFragment).editText = editTextView.editText
                            editTextView.editText.setText(editTextValue)
                        },
                        inputType = keyboardType
                    )
                )
            }
        }
    }

}
