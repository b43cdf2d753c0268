package app.transform.device

import android.content.Context
import com.garmin.welnonix.app.transforms.base.Transform

abstract class BooleanTransform(context: Context) : Transform(context) {
    abstract fun isAvailable(): Boolean

    /**
     * Defaults to null, meaning no device info; subclasses override to supply one.
     */
    open val deviceState: DeviceState?
        /**
         * Return the current device state associated with this element.
         *
         * @return
         * The current device state; or null if no info available.
         */
        get() = null
}
