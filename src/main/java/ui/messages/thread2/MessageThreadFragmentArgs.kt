/*
 * Rebuilds a message thread screen's arguments from a navigation Bundle and checks each key. A
 * thread string and a device unit id are required and raise IllegalArgumentException when absent,
 * while the hide-entry flag falls back to false.
 */
package ui.messages.thread2

import android.os.Bundle
import androidx.navigation.NavArgs

data class MessageThreadFragmentArgs(
        val messageThread: String,
        val deviceUnitId: Long,
        val hideMessageEntry: Boolean
) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): MessageThreadFragmentArgs {
            // Setting the class loader before any reads lets the bundle unparcel its contents with
            // this app's classes.
            bundle.classLoader = MessageThreadFragmentArgs::class.java.classLoader

            val __messageThread : String?
            if (bundle.containsKey("messageThread")) {
                __messageThread = bundle.getString("messageThread")
                // A key that is present but holds null is rejected too, so the non-null String
                // property always receives a value.
                if (__messageThread == null) {
                    throw IllegalArgumentException("Argument \"messageThread\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"messageThread\" is missing and does not have an android:defaultValue")
            }

            // The containsKey check is needed because getLong returns 0 for a missing key, which
            // could not be told apart from a real id of 0.
            val __deviceUnitId = if (bundle.containsKey("deviceUnitId")) {
                bundle.getLong("deviceUnitId")
            } else {
                throw IllegalArgumentException("Required argument \"deviceUnitId\" is missing and does not have an android:defaultValue")
            }

            // For example, a bundle holding only messageThread and deviceUnitId yields
            // hideMessageEntry = false.
            val __hideMessageEntry : Boolean = if (bundle.containsKey("hideMessageEntry")) {
                bundle.getBoolean("hideMessageEntry")
            } else {
                false
            }

            return MessageThreadFragmentArgs(__messageThread, __deviceUnitId, __hideMessageEntry)
        }
    }
}
