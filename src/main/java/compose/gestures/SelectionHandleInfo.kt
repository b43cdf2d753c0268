package compose.gestures

import androidx.compose.foundation.text.Handle
import androidx.compose.ui.geometry.Offset

/**
 * Data class for Selection handle position update
 *
 * @property handle The updated handle
 * @property position The position of the handle
 */
internal data class SelectionHandleInfo(
    val handle: Handle,
    val position: Offset
)
