/*
 * Builds the fragment's navigation arguments from a Bundle, where threadUuid is a required
 * non-null string; fromBundle throws IllegalArgumentException when the key is absent or its value
 * is null.
 */
package ui.messages.thread2

import android.os.Bundle
import androidx.navigation.NavArgs

data class ThreadContactsFragmentArgs(
    val threadUuid: String
) : NavArgs {
    @Suppress("CanBePrimaryConstructorProperty")
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ThreadContactsFragmentArgs {
            bundle.classLoader = ThreadContactsFragmentArgs::class.java.classLoader
            val __threadUuid : String?
            if (bundle.containsKey("threadUuid")) {
                __threadUuid = bundle.getString("threadUuid")
                if (__threadUuid == null) {
                    throw IllegalArgumentException("Argument \"threadUuid\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"threadUuid\" is missing and does not have an android:defaultValue")
            }
            return ThreadContactsFragmentArgs(__threadUuid)
        }
    }
}
