/*
 * Inline editable field that shows a title above a value and switches between a read-only look and
 * an editing look, each with its own background and colors, plus a clear button, character counter
 * and error icon. Every change of the private editing flag goes through refresh into
 * updateEditingState. That method installs or removes input filters, fades colors and indicators
 * over 200 ms and, when editing, focuses the field and opens the keyboard. A root tap or focus
 * gain enters editing; losing focus trims the text, hands it to the commit listener and leaves
 * editing. The Done key validates and, if there is no error, clears focus to trigger that path.
 * bind supplies text, limits and callbacks from an InlineData, and the limits reach the field only
 * when editing next starts.
 */
package com.garmin.realtimesettings.app.baseviews.edittext.utils

import android.animation.ArgbEvaluator
import android.animation.LayoutTransition
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.garmin.realtimesettings.R
import app.ui.input.DecimalInputFilter
import app.ui.support.hideSoftInput
import app.ui.input.limitByteLength
import app.ui.input.setVisible

open class InlineTwoFieldTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * These input types are compared exactly in addInputFilters, so a type carrying extra flags
     * matches none of them there.
     */
    companion object {
        const val TEXT_INPUT_TYPE = InputType.TYPE_CLASS_TEXT
        const val NUMBER_INPUT_TYPE = InputType.TYPE_CLASS_NUMBER
        const val DECIMAL_INPUT_TYPES = InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
    }

    private val titleView: TextView
    val editText: EditText
    private val errorIcon: ImageView
    private val editInfo: LinearLayout
    private val characterCountView: TextView
    private val clearButton: ImageView

    /**
     * Backgrounds for the two states; setting either one repaints at once through
     * updateBackground, which picks the one matching the current state.
     */
    var nonEditingBackground: Drawable? = null
        set(value) {
            field = value
            updateBackground()
        }

    var editingBackground: Drawable? = null
        set(value) {
            field = value
            updateBackground()
        }

    var title: String?
        get() = titleView.text?.toString()
        set(value) {
            titleView.text = value
        }

    /**
     * Color setters apply immediately only when the view is already in the matching state;
     * otherwise the value waits for the next state change, where updateEditingState animates
     * toward it.
     */
    var nonEditingTitleColor: Int = ContextCompat.getColor(context, R.color.default_text)
        set(value) {
            field = value
            if (!editing) {
                titleView.setTextColor(value)
            }
        }

    var editingTitleColor: Int = ContextCompat.getColor(context, R.color.default_text)
        set(value) {
            field = value
            if (editing) {
                titleView.setTextColor(value)
            }
        }

    var nonEditingValueColor: Int = ContextCompat.getColor(context, R.color.default_text)
        set(value) {
            field = value
            if (!editing) {
                editText.setTextColor(value)
            }
        }

    var editingValueColor: Int = ContextCompat.getColor(context, R.color.default_text)
        set(value) {
            field = value
            if (editing) {
                editText.setTextColor(value)
            }
        }

    /**
     * Every assignment, even of the same value, reruns the whole state update, so callers such as
     * onFocusChange compare before assigning.
     */
    private var editing = false
        set(value) {
            field = value
            refresh()
        }

    /**
     * Null when the value field is hidden, which happens outside editing when the text is empty.
     */
    val text: String?
        get() = if (editText.visibility == VISIBLE) editText.text.toString() else null

    /**
     * Setting this also hides the clear button while an error is shown.
     */
    var hasError: Boolean = false
        set(value) {
            field = value
            updateErrorIcon()
        }

    private var inputType: Int = InputType.TYPE_CLASS_TEXT

    /**
     * -1 marks unset: addInputFilters adds a numeric filter only when maxValue is above -1.0, and
     * sets decimal places only when precision is above -1.
     */
    private var minValue = -1.0
    private var maxValue = -1.0
    private var precision = -1

    private var onTextCommitted: ((String) -> Unit)? = null
    private var onStartEditing: (() -> Unit)? = null
    var onClickActionCallback: (() -> Unit)? = null

    /**
     * A null maxLength means no length filter and no counter, and the counter text then shows 0 as
     * the limit.
     */
    private var maxLength: Int? = null
    private var showCharacterCount: Boolean = true


    init {
        LayoutInflater.from(context).inflate(R.layout.inline_text_field, this, true)
        val transition = LayoutTransition()

        this.layoutTransition = transition
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )

        // Retrieves the attributes from attrs.xml
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RTSInlineTwoFieldTextView)

        // Views are looked up before any property setter below runs, because those setters write
        // to these views.
        titleView = findViewById<TextView>(R.id.inline_text_field_title)!!
        editText = findViewById<EditText>(R.id.inline_text_field_edit_text)!!
        errorIcon = findViewById<ImageView>(R.id.inline_text_field_error_icon)!!
        editInfo = findViewById<LinearLayout>(R.id.inline_text_field_edit_info)!!
        characterCountView = findViewById<TextView>(R.id.inline_text_field_character_count)!!
        clearButton = findViewById<ImageView>(R.id.inline_text_field_clear_button)!!

        // Set attributes from XML
        title = typedArray.getString(R.styleable.RTSInlineTwoFieldTextView_title)
        nonEditingTitleColor = typedArray.getColor(
            R.styleable.RTSInlineTwoFieldTextView_nonEditingTitleColor, nonEditingTitleColor
        )

        editingTitleColor = typedArray.getColor(
            R.styleable.RTSInlineTwoFieldTextView_editingTitleColor, editingTitleColor
        )

        nonEditingValueColor = typedArray.getColor(
            R.styleable.RTSInlineTwoFieldTextView_nonEditingValueColor, nonEditingValueColor
        )

        editingValueColor = typedArray.getColor(
            R.styleable.RTSInlineTwoFieldTextView_editingValueColor, editingValueColor
        )

        nonEditingBackground =
            typedArray.getDrawable(R.styleable.RTSInlineTwoFieldTextView_nonEditingBackground)
        editingBackground =
            typedArray.getDrawable(R.styleable.RTSInlineTwoFieldTextView_editingBackground)

        // Recycle the TypedArray to release resources
        typedArray.recycle()

        setOnClickListener(::onRootClick)

        editText.setOnFocusChangeListener(::onFocusChange)

        // Every text change, including setText from bind and the trim on focus loss, refreshes the
        // counter through onTextChanged2.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                onTextChanged2()
            }
        })

        editText.setOnEditorActionListener(::onEditorAction)
        clearButton.setOnClickListener(::onClearClick)

        // Applies the non-editing state so that colors, visibility and filters are consistent
        // before first use.
        updateEditingState() // Set initial state
    }

    data class InlineData(
        val text: String,
        val hint: String = "",
        val charLimit: Int? = null,
        val byteLimit: Int? = null,
        val minValue: Double,
        val maxValue: Double,
        val precision: Int,
        val onStartEditing: (() -> Unit)? = null,
        val onClickListener: (() -> Unit)? = null,
        val inputType: Int = TEXT_INPUT_TYPE,
        val showCharacterCount: Boolean = true,
        val allowedDigits: String? = null
    )

    /**
     * Root clicks only arrive outside editing, because updateEditingState makes the root
     * unclickable while editing.
     */
    private fun onRootClick(view: View) {
        editing = !editing // Toggle the state
    }

    /**
     * Focus loss is the commit point: the trimmed text is written back and passed to the listener
     * before editing ends. Focus gain from tapping the field directly starts editing, and the
     * comparison avoids a second refresh when showKeyboard's own requestFocus lands here.
     */
    private fun onFocusChange(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            val editedText = editText.text.toString().trim()
            editText.setText(editedText)
            onTextCommitted?.invoke(editedText)
        }
        if (editing != hasFocus) {
            editing = hasFocus
        }
    }

    /**
     * Returning true consumes every editor action, so the keyboard is closed only by validateInput
     * on Done.
     */
    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            validateInput()
        }
        return true
    }

    private fun onClearClick(view: View) {
        editText.text.clear()
    }

    /**
     * Replaces the whole filter array rather than adding to it. For example, a number field with
     * maxValue 100.0 and precision 2 gets one DecimalInputFilter limited to two decimal places,
     * whose callback drives hasError; with maxValue -1.0 nothing is set.
     */
    private fun addInputFilters() {
        when (inputType) {
            TEXT_INPUT_TYPE -> {
                if (maxLength != null) {
                    editText.filters = arrayOf(InputFilter.LengthFilter(maxLength!!))
                }
            }

            DECIMAL_INPUT_TYPES, NUMBER_INPUT_TYPE -> {
                if (maxValue > -1.0) {

                    val filter = DecimalInputFilter(maxValue!!, editing) { hasErr ->
                        hasError = hasErr
                    }
                    if (precision > -1) {
                        filter.setDecimalPlaces(precision!!)
                    }
                    editText.filters = arrayOf(filter)
                }
            }
        }
    }

    fun setOnTextCommittedListener(listener: ((String) -> Unit)?) {
        onTextCommitted = listener
    }

    /**
     * Text is replaced only outside editing (see setValueText), so rebinding mid-edit keeps the
     * user's input.
     */
    fun bind(data: InlineData) {
        setValueText(data.text)
        showCharacterCount = data.showCharacterCount
        maxLength = data.charLimit
        minValue = data.minValue
        maxValue = data.maxValue
        precision = data.precision

        onStartEditing = data.onStartEditing
        onClickActionCallback = data.onClickListener

        editText.hint = data.hint
        editText.setSelection(editText.text?.length ?: 0)
        editText.limitByteLength(data.byteLimit)
        editText.imeOptions = EditorInfo.IME_ACTION_DONE

        editText.inputType = data.inputType
        inputType = data.inputType

        // Set after inputType, because assigning inputType installs its own key listener and would
        // replace this one.
        if (data.allowedDigits != null) {
            editText.keyListener =
                DigitsKeyListener.getInstance(data.allowedDigits)
        }
        updateCharacterCount()
    }

    /**
     * Empty text, or numeric text that fails to parse or falls below minValue, raises the error;
     * for example "5" with minValue 10.0 fails. This method only ever sets the flag. Clearing is
     * left to onTextChanged2, setValueText or the decimal filter callback, and while the flag
     * stays set the keyboard stays open.
     */
    private fun validateInput() {
        val inputText = editText.text.toString().trim()
        if (inputText.isEmpty()) {
            hasError = true
        } else {
            // Masking down to the class lets both NUMBER_INPUT_TYPE and DECIMAL_INPUT_TYPES take
            // this branch.
            if ((inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
                val number = inputText.toDoubleOrNull()
                if (number == null || number < minValue) {
                    hasError = true
                }
            }
        }

        if (hasError.not()) {
            hideKeyboard()
        }
    }

    /**
     * Only plain text clears the error while typing; for numeric types the filter callback
     * decides.
     */
    protected open fun onTextChanged2() {
        updateCharacterCount()
        if (inputType == InputType.TYPE_CLASS_TEXT) {
            hasError = false
        }
    }

    /**
     * Each call starts two 200 ms color animations, one for the title and one for the value, each
     * running from the other state's color to the current state's color.
     */
    protected open fun updateEditingState() {
        if (editing) {
            onStartEditing?.invoke()
            addInputFilters()

        } else {
            editText.filters = emptyArray()
        }

        isClickable = !editing

        updateBackground()

        val animatedFrom = if (editing) nonEditingTitleColor else editingTitleColor
        val animatedTo = if (editing) editingTitleColor else nonEditingTitleColor
        val animator = ValueAnimator.ofObject(
            ArgbEvaluator(), animatedFrom, animatedTo
        ).setDuration(200)

        animator.addUpdateListener(::applyTitleColor)
        animator.start()


        val animatedFrom2 = if (editing) nonEditingValueColor else editingValueColor
        val animatedTo2 = if (editing) editingValueColor else nonEditingValueColor
        val animator2 = ValueAnimator.ofObject(
            ArgbEvaluator(), animatedFrom2, animatedTo2
        ).setDuration(200)

        animator2.addUpdateListener(::applyValueColor)
        animator2.start()

        updateIndicators()
        // Runs after updateIndicators so that an error can hide the clear button that
        // updateIndicators just showed.
        updateErrorIcon()

        // Text visibility
        val hasText = if (editing) true else editText.text.isNotEmpty()
        editText.setVisible(hasText)

        // showKeyboard's requestFocus reaches onFocusChange with editing already true, so it does
        // not trigger another refresh.
        if (editing) {
            editText.setSelection(editText.text.length)
            showKeyboard()
        }
    }

    private fun applyTitleColor(animator: ValueAnimator) {
        val color = animator.animatedValue as Int
        titleView.setTextColor(color)
    }

    private fun applyValueColor(animator: ValueAnimator) {
        val color = animator.animatedValue as Int
        editText.setTextColor(color)
    }

    private fun showKeyboard() {
        editText.requestFocus()
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Clearing focus fires onFocusChange, which commits the text and leaves editing.
     */
    private fun hideKeyboard() {
        editText.clearFocus()
        editText.hideSoftInput()
    }

    /**
     * Fades the clear button and counter in when entering editing and out when leaving it.
     */
    private fun updateIndicators() {
        val isAnimating = editing

        // Animate clear button
        val animatedFrom = if (isAnimating) 0f else 1f
        val animatedTo = if (isAnimating) 1f else 0f
        val animator = ValueAnimator.ofFloat(animatedFrom, animatedTo).setDuration(200)
        animator.addUpdateListener(::updateAlpha)
        animator.start()

        clearButton.setVisible(editing)
        characterCountView.setVisible(editing && maxLength != null && showCharacterCount)
    }

    private fun updateAlpha(animator: ValueAnimator) {
        clearButton.alpha = (animator.animatedValue as Float)
        characterCountView.alpha = (animator.animatedValue as Float)
    }

    private fun updateErrorIcon() {
        errorIcon.setVisible(hasError)
        clearButton.setVisible(editing && !hasError)
    }

    private fun setValueText(text: String) {
        if (editing.not()) {
            hasError = false

            editText.setText(text)
            editText.setVisible(text.isNotEmpty())
        }
    }

    private fun updateBackground() {
        background = if (editing) editingBackground else nonEditingBackground
    }

    @SuppressLint("SetTextI18n")
    private fun updateCharacterCount() {
        val currentLength = editText.text.toString().length
        // For example, 3 characters with maxLength 20 reads "3 / 20".
        characterCountView.text = "$currentLength / ${maxLength ?: 0}"
    }

    private fun refresh() {
        updateEditingState()
    }
}
