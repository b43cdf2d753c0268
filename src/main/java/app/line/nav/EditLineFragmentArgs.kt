/*
 * Turns the Bundle passed to the edit-line destination into EditLineFragmentArgs holding the
 * required lineUuid string, the key that LineDetailsActions.toEditLine writes.
 */
package app.line.nav

import android.os.Bundle

import androidx.navigation.NavArgs

data class EditLineFragmentArgs(val lineUuid: String) : NavArgs {
    companion object Factory {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EditLineFragmentArgs {
            bundle.classLoader = EditLineFragmentArgs::class.java.classLoader
            // A missing key and a present-but-null value fail with different
            // IllegalArgumentException messages, so lineUuid is never null.
            val uuid = if (bundle.containsKey("lineUuid")) {
                bundle.getString("lineUuid")
                    ?: throw IllegalArgumentException("Argument \"lineUuid\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"lineUuid\" is missing and does not have an android:defaultValue")
            }
            return EditLineFragmentArgs(uuid)
        }
    }
}
