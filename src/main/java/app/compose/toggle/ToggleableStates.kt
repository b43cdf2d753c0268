/*
 * Maps a boolean to the On or Off toggle state.
 */
package app.compose.toggle

import androidx.compose.ui.state.ToggleableState

fun fromBoolean(value: Boolean): ToggleableState = if (value) ToggleableState.On else ToggleableState.Off
