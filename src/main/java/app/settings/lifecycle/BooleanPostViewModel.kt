package app.settings.lifecycle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.c0_2

/**
 * View model for a boolean value
 */
class BooleanPostViewModel : ViewModel() {
    val flag = c0_2<Boolean>()

    /**
     * Forwards b to flag unchanged; no filtering happens here.
     */
    fun setFlag(b: Boolean) {
        flag.n(b)
    }
}
