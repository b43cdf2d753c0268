package app.transform.device

import android.content.Context
import app.accessory.ViewAccessory
import app.network.ServiceModule

interface TransformHost {
    fun createAccessory(context: Context?): ViewAccessory
    /**
     * Accepts null as well as a callback.
     */
    fun setCallback(callback: ServiceModule<Unit>?)
    fun clear()
}
