/*
 * Builds the screen's navigation arguments from a Bundle. If the productUnitId key is absent, the
 * value falls back to 0L.
 */
package app.devices2

import android.os.Bundle
import androidx.navigation.NavArgs

data class DevicesFragmentArgs(
    val productUnitId: Long = 0L
) : NavArgs {
    companion object {
        
        @JvmStatic
        fun fromBundle(`bundle`: Bundle): DevicesFragmentArgs {
            val `__result`: DevicesFragmentArgs
            `bundle`.setClassLoader(DevicesFragmentArgs::class.java.getClassLoader())
            if (`bundle`.containsKey("productUnitId")) {
                val productUnitId : Long
                // If the stored value is not a Long, Bundle.getLong returns 0, which matches the
                // default.
                productUnitId = `bundle`.getLong("productUnitId")
                `__result` = DevicesFragmentArgs(productUnitId)
            } else {
                `__result` = DevicesFragmentArgs()
            }
            return `__result`
        }
    }
}
