/*
 * Navigation arguments for the app-info screen, carrying one optional customerId that fromBundle
 * reads back from a Bundle.
 */
package app.settings

import android.os.Bundle
import androidx.navigation.NavArgs

data class AppInfoFragmentArgs(
    val customerId: String? = "null",
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AppInfoFragmentArgs {
            bundle.setClassLoader(AppInfoFragmentArgs::class.java.classLoader)
            val __customerId: String?
            if (bundle.containsKey("customerId")) {
                __customerId = bundle.getString("customerId")
            } else {
                __customerId = "null"
            }
            return AppInfoFragmentArgs(__customerId)
        }
    }
}
