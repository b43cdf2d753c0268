/*
 * Base for transforms that supply one text label and a view state for a single-label view;
 * subclasses bind them to a fragment.
 */
package app.transform.device

import android.content.Context
import androidx.fragment.app.Fragment
import app.accessory.status.SingleLabelViewAccessoryStatusListener
import com.garmin.welnonix.app.constants.CustomViewState
import com.garmin.welnonix.app.transforms.base.Transform

abstract class TextTransform(context: Context?) : Transform(context) {
    /**
     * The label is empty unless a subclass provides one.
     */
    open suspend fun getLabel(): String {
        return ""
    }

    /**
     * Ignores the listener and returns DEFAULT unless overridden.
     */
    open fun getViewState(singleLabelViewAccessoryStatusListener: SingleLabelViewAccessoryStatusListener): CustomViewState {
        return CustomViewState.DEFAULT
    }

    abstract fun bindFragment(owner: Fragment?, listener: SingleLabelViewAccessoryStatusListener?)
}
