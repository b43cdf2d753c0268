/*
 * Contract for building a view accessory, setting a network callback and clearing state.
 */
package app.transform.device

import android.content.Context
import app.accessory.ViewAccessory
import app.network.NetworkCallback

interface TransformHost {
    fun createAccessory(context: Context?): ViewAccessory
    fun setCallback(callback: NetworkCallback<Unit>?)
    fun clear()
}
