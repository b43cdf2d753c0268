package app.collections.syncoptions

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of the fitness device sync help: the unit id (as a string) that Done moves on to, and the device's
 * name that the page shows.
 */
data class FitnessDeviceSyncHelpArgs(val unitId: String, val deviceName: String) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putString("unitId", unitId)
        putString("deviceName", deviceName)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FitnessDeviceSyncHelpArgs {
            bundle.classLoader = FitnessDeviceSyncHelpArgs::class.java.classLoader
            val unitId = requireNotNull(bundle.getString("unitId")) { "Argument \"unitId\" is missing" }
            val deviceName = requireNotNull(bundle.getString("deviceName")) { "Argument \"deviceName\" is missing" }
            return FitnessDeviceSyncHelpArgs(unitId, deviceName)
        }
    }
}
