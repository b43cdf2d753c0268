/*
 * Maps the app's colour roles onto five Material slots (primary, secondary, onSecondary,
 * onSurface, surface), read at each call. Several roles share a slot: accent, action and waypoint
 * icon are all secondary, while card, card header and both button backgrounds are surface. Two
 * roles are derived from onSurface by alpha, secondary text at ContentAlpha.medium and dividers at
 * DIVIDER_ALPHA. TextSizes holds fixed text sizes next to the colours.
 */
package theme

import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * The colours of the app's Compose screens, taken from the Material colours that MdcTheme reads
 * from the app's XML theme, so Compose and View screens look alike.
 */
object ThemeColors {
    @Composable
    fun primaryColor(): Color = MaterialTheme.colors.primary

    @Composable
    fun accentColor(): Color = MaterialTheme.colors.secondary

    @Composable
    fun onAccentColor(): Color = MaterialTheme.colors.onSecondary

    @Composable
    fun actionColor(): Color = MaterialTheme.colors.secondary

    @Composable
    fun primaryTextColor(): Color = MaterialTheme.colors.onSurface

    @Composable
    fun textColor(): Color = MaterialTheme.colors.onSurface

    @Composable
    fun contentColor(): Color = MaterialTheme.colors.onSurface

    @Composable
    fun secondaryTextColor(): Color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium)

    /**
     * Delegates, so a change to secondaryTextColor() carries over to this alias.
     */
    @Composable
    fun textSecondary(): Color = secondaryTextColor()

    /**
     * A property and a function named iconColor coexist; both return onSurface and must be kept in
     * step.
     */
    val iconColor: Color
        @Composable get() = MaterialTheme.colors.onSurface

    @Composable
    fun iconColor(): Color = MaterialTheme.colors.onSurface

    @Composable
    fun waypointIconColor(): Color = MaterialTheme.colors.secondary

    /**
     * Translucent onSurface; with black on white it shows as 88% white wherever it is drawn over
     * surface.
     */
    @Composable
    fun dividerColor(): Color = MaterialTheme.colors.onSurface.copy(alpha = DIVIDER_ALPHA)

    @Composable
    fun buttonTextColor(): Color = MaterialTheme.colors.primary

    @Composable
    fun buttonBackgroundColor(): Color = MaterialTheme.colors.surface

    @Composable
    fun outlinedButtonBackgroundColor(): Color = MaterialTheme.colors.surface

    @Composable
    fun cardBackgroundColor(): Color = MaterialTheme.colors.surface

    @Composable
    fun cardHeaderBackground(): Color = MaterialTheme.colors.surface

    /**
     * Internal, so any file in the module can reuse the divider alpha.
     */
    internal const val DIVIDER_ALPHA = 0.12f
}

/** Text sizes of the Compose screens. */
object TextSizes {
    /**
     * In sp, so these sizes scale with the user's font size setting.
     */
    val title = 20.sp
    val listItem = 16.sp
    val body = 14.sp
}
