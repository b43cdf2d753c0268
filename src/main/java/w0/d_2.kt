package w0

import androidx.compose.ui.Modifier

/**
 * androidx.compose.ui's Modifier under its shortened name: J is the empty Modifier (its companion), b_2 is
 * Modifier.Element.
 */
interface d_2 : Modifier {
    interface b_2 : Modifier.Element

    companion object {
        @JvmField
        val J: Modifier = Modifier
    }
}
