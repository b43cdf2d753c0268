package app.settings.lifecycle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.c0_2

/**
 * State view model for a boolean value
 */
class BooleanStateViewModel : ViewModel() {
    val flag = c0_2<Boolean>()

    /**
     * Forwards b to flag unchanged; no filtering happens here.
     */
    fun setFlag(b: Boolean) {
        flag.l(b)
    }
}
