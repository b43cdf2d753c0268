package app.settings.lifecycle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

/**
 * State view model for a boolean value
 */
class BooleanStateViewModel : ViewModel() {
    val flag = MutableLiveData<Boolean>()

    /**
     * Forwards b to flag unchanged; no filtering happens here.
     */
    fun setFlag(b: Boolean) {
        flag.setValue(b)
    }
}
