package app.collections.syncoptions

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of the active collection setup: the unit id (as a string) of the device whose collection is set
 * up, the name that the setup passes on, and the address of the device that is synced once the setup is done.
 */
data class ActiveCollectionSetupArgs(
    val collectionId: String,
    val collectionName: String,
    val deviceId: String = ""
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putString("collectionId", collectionId)
        putString("collectionName", collectionName)
        putString("deviceId", deviceId)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ActiveCollectionSetupArgs {
            bundle.classLoader = ActiveCollectionSetupArgs::class.java.classLoader
            val collectionId = requireNotNull(bundle.getString("collectionId")) { "Argument \"collectionId\" is missing" }
            val collectionName = requireNotNull(bundle.getString("collectionName")) { "Argument \"collectionName\" is missing" }
            return ActiveCollectionSetupArgs(collectionId, collectionName, bundle.getString("deviceId") ?: "")
        }
    }
}
