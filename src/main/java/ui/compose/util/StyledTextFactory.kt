package ui.compose.util

import android.content.Context
import android.widget.TextView

/**
 * Creates the TextView that holds the styled text.
 */
internal object StyledTextFactory : (Context) -> TextView {
    /**
     * Returns a new TextView on every call, so no view is ever shared between callers.
     */
    override fun invoke(context: Context): TextView {
        return TextView(context)
    }
}
