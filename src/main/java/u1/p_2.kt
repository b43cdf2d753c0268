package u1

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/**
 * androidx.compose.ui's SemanticsPropertiesKt under its shortened name: C() sets the content description.
 */
object p_2 {
    fun C(receiver: SemanticsPropertyReceiver, value: String) {
        receiver.contentDescription = value
    }
}
