package app.accessory.status

import com.garmin.welnonix.app.constants.CustomViewState

/**
 * The row that a settings transform is bound to (app.transform.device.TextTransform): the transform
 * sets the row's accessory state while its work runs (in progress) and when it is done (default).
 */
interface SingleLabelViewAccessoryStatusListener {
    fun updateViewState(state: CustomViewState)
}
