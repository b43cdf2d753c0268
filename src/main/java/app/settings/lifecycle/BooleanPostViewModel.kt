package app.settings.lifecycle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

/**
 * View model for a boolean value
 */
class BooleanPostViewModel : ViewModel() {
    val flag = MutableLiveData<Boolean>()

    /**
     * Forwards b to flag unchanged; no filtering happens here.
     */
    fun setFlag(b: Boolean) {
        flag.postValue(b)
    }
}
