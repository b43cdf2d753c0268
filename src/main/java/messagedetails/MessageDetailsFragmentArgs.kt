/*
 * Rebuilds the message-details screen arguments from a Bundle. fromBundle reads each of the five
 * keys only when it is present and otherwise uses the constructor's defaults, so an empty Bundle
 * gives uuid and model null, isEmergencyMessage false, isDeletable true and resumeAfterForward
 * false.
 */
package messagedetails

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import ui.messages.details.MessageDetailsModel

data class MessageDetailsFragmentArgs(
    val uuid: String? = null,
    val model: MessageDetailsModel? = null,
    val isEmergencyMessage: Boolean = false,
    val isDeletable: Boolean = true,
    val resumeAfterForward: Boolean = false
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MessageDetailsFragmentArgs {
            // Setting the class loader lets the Bundle unparcel the model's class, which the
            // default loader may not be able to find.
            bundle.classLoader = MessageDetailsFragmentArgs::class.java.classLoader
            val uuid: String? = if (bundle.containsKey("uuid")) {
                bundle.getString("uuid")
            } else {
                null
            }

            var model: MessageDetailsModel? = null
            if (bundle.containsKey("model")) {
                // This check depends only on the declared MessageDetailsModel type, not on the
                // stored value, so a stored value of another type fails at the cast instead.
                if (Parcelable::class.java.isAssignableFrom(MessageDetailsModel::class.java) || Serializable::class.java.isAssignableFrom(MessageDetailsModel::class.java)) {
                    model = bundle.get("model") as MessageDetailsModel?
                } else {
                    throw UnsupportedOperationException(MessageDetailsModel::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            }

            val isEmergencyMessage: Boolean = if (bundle.containsKey("isEmergencyMessage")) {
                bundle.getBoolean("isEmergencyMessage")
            } else {
                false
            }

            // isDeletable is the only flag that defaults to true when its key is missing.
            val isDeletable: Boolean = if (bundle.containsKey("isDeletable")) {
                bundle.getBoolean("isDeletable")
            } else {
                true
            }

            val resumeAfterForward: Boolean = if (bundle.containsKey("resumeAfterForward")) {
                bundle.getBoolean("resumeAfterForward")
            } else {
                false
            }

            return MessageDetailsFragmentArgs(uuid, model, isEmergencyMessage, isDeletable, resumeAfterForward)
        }
    }
}
