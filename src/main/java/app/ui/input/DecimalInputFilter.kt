package app.ui.input

import android.text.InputFilter
import android.text.Spanned

@Suppress("MagicNumber")
class DecimalInputFilter(
    private var maxValue: Double,
    private val editable: Boolean,
    private val onRejected: ((Boolean) -> Unit)?
) : InputFilter {
    private var minValue = 0.0
    private var decimalPlaces = 2
    var decimalSeparator = '.'

    /**
     * Returning null accepts the edit; returning "" rejects it.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {

        // A non-editable filter accepts every change unchecked.
        if (!editable) {
            return null
        }
        try {
            // Rebuilds the text as it would read after the edit: drop dest[dstart, dend) and
            // insert source at dstart.
            val inputDest =
                dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length)
            val input =
                inputDest.substring(0, dstart) + source.toString() + inputDest.substring(dstart, inputDest.length)

            //Check decimal place length
            if (input.indexOf(decimalSeparator) != -1 &&
                input.length - input.indexOf(decimalSeparator) - 1 > decimalPlaces
            ) {
                // onRejected gets true on rejection and false on acceptance.
                onRejected?.invoke(true)
                return ""
            }

            val updatedValue = input.toDouble()

            if (isInRange(minValue, maxValue, updatedValue)) {
                onRejected?.invoke(false)
                return null
            }
        } catch (e: NumberFormatException) {
            // input that is not a number is rejected below
        }

        onRejected?.invoke(true)
        return ""
    }

    /**
     * Checks if a value is in an acceptable range
     *
     * @param a min limit
     * @param b max limit
     * @param c value to check
     * @return true if value is within range, false otherwise
     */
    private fun isInRange(a: Double, b: Double, c: Double): Boolean {
        // Accepts the bounds in either order, inclusive at both ends.
        return if (b > a) c in a..b else c in b..a
    }

    fun setDecimalPlaces(places: Int) {
        decimalPlaces = places
    }
}
