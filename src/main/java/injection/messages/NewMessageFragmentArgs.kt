/*
 * Carries the new-message screen's navigation arguments and converts them to and from a Bundle
 * under fixed keys.
 */
package injection.messages

import android.os.Bundle
import androidx.navigation.NavArgs

data class NewMessageFragmentArgs(
    val messageContent: String? = null,

    val navigateBackWhenDone: Boolean = false,
    val isForMapShare: Boolean = false,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewMessageFragmentArgs {
            // Sets the class loader before reading. Each absent key falls back to the same default
            // as the constructor, so an empty bundle yields all-default arguments.
            bundle.classLoader = NewMessageFragmentArgs::class.java.classLoader
            return NewMessageFragmentArgs(
                messageContent = if(bundle.containsKey("messageContent")) bundle.getString("messageContent") else null,
                navigateBackWhenDone = if(bundle.containsKey("navigateBackWhenDone")) bundle.getBoolean("navigateBackWhenDone") else false,
                isForMapShare = if(bundle.containsKey("isForMapShare")) bundle.getBoolean("isForMapShare") else false,
            )
        }
    }

    fun toBundle(): Bundle {
        // Writes all three keys every time, so fromBundle on the result gives back equal
        // arguments.
        return Bundle().apply {
            putString("messageContent", messageContent)
            putBoolean("navigateBackWhenDone", navigateBackWhenDone)
            putBoolean("isForMapShare", isForMapShare)
        }
    }
}
