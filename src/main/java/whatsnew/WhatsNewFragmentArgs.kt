/*
 * Navigation arguments for the What's New screen. They carry the unseen item strings and are
 * rebuilt from a Bundle through fromBundle.
 */
package whatsnew

import android.os.Bundle
import androidx.navigation.NavArgs

data class WhatsNewFragmentArgs(val unseenItems: Array<String>): NavArgs {
    companion object ArgsCompanion {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WhatsNewFragmentArgs {
            bundle.classLoader = WhatsNewFragmentArgs::class.java.classLoader

            // The key must be present and hold a non-null string array. A missing key or a null
            // value throws IllegalArgumentException.
            val unseenItems =
                when {
                    bundle.containsKey("unseenItems") -> {
                        bundle.getStringArray("unseenItems") ?: throw IllegalArgumentException("Argument \"unseenItems\" is marked as non-null but was passed a null value.")
                    }
                    else -> throw IllegalArgumentException("Required argument \"unseenItems\" is missing and does not have an android:defaultValue")
                }

            return WhatsNewFragmentArgs(unseenItems)
        }
    }
}
