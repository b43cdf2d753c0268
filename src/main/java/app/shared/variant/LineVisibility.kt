/*
 * Pairs a line's UUID with whether that line is shown.
 */
package app.shared.variant

import java.util.UUID

data class LineVisibility(val uuid: UUID, val enabled: Boolean)
