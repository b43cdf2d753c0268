/*
 * Top-level composable accessors for the app's colours, each returning either a ThemeColors value
 * or a MaterialTheme.colors slot read at call time, so results follow whatever theme encloses the
 * caller. Many names give the same colour: primaryTextColor, colorTextPrimary, textPrimaryColor,
 * bodyTextColor, contentTextColor, primaryContentColor and labelTextColor all resolve to
 * onSurface. Every accessor reads composition locals, so it can only be called inside a
 * composition.
 */
package theme

import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SwitchColors
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.text.TextStyle

// The same palette as ThemeColors, for the screens that import the colours one by one.

@Composable
fun primaryColor(): Color = ThemeColors.primaryColor()

@Composable
fun colorPrimary(): Color = MaterialTheme.colors.primary

@Composable
fun colorOnPrimary(): Color = MaterialTheme.colors.onPrimary

@Composable
fun colorSurface(): Color = MaterialTheme.colors.surface

/**
 * Opaque blend: onSurface at 4% over surface; with black on white each channel is 0.04 × 0 + 0.96
 * × 1 = 0.96, a faint grey.
 */
@Composable
fun colorSurfaceVariant(): Color = MaterialTheme.colors.onSurface.copy(alpha = 0.04f).compositeOver(MaterialTheme.colors.surface)

@Composable
fun accentColor(): Color = ThemeColors.accentColor()

@Composable
fun onAccentColor(): Color = ThemeColors.onAccentColor()

@Composable
fun backgroundColor(): Color = MaterialTheme.colors.background

@Composable
fun cardBackgroundColor(): Color = ThemeColors.cardBackgroundColor()

/**
 * Property form of cardBackgroundColor(); its getter is composable, so it is re-read on every
 * access rather than stored.
 */
val cardBackgroundColor: Color
    @Composable get() = ThemeColors.cardBackgroundColor()

@Composable
fun primaryTextColor(): Color = ThemeColors.primaryTextColor()

@Composable
fun colorTextPrimary(): Color = ThemeColors.primaryTextColor()

val textPrimaryColor: Color
    @Composable get() = ThemeColors.primaryTextColor()

@Composable
fun bodyTextColor(): Color = ThemeColors.primaryTextColor()

@Composable
fun contentTextColor(): Color = ThemeColors.primaryTextColor()

@Composable
fun primaryContentColor(): Color = ThemeColors.primaryTextColor()

/**
 * Goes through ThemeColors.textColor(), which is onSurface, the same value as primaryTextColor()
 * here.
 */
@Composable
fun textColor(): Color = ThemeColors.textColor()

@Composable
fun labelTextColor(): Color = ThemeColors.primaryTextColor()

@Composable
fun secondaryTextColor(): Color = ThemeColors.secondaryTextColor()

@Composable
fun colorTextSecondary(): Color = ThemeColors.secondaryTextColor()

val textSecondaryColor: Color
    @Composable get() = ThemeColors.secondaryTextColor()

@Composable
fun secondaryContentColor(): Color = ThemeColors.secondaryTextColor()

@Composable
fun subtitleTextColor(): Color = ThemeColors.secondaryTextColor()

/**
 * Translucent, unlike colorSurfaceVariant, so it shows whatever lies underneath; inactiveColor()
 * returns the same value.
 */
@Composable
fun disabledTextColor(): Color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.disabled)

@Composable
fun inactiveColor(): Color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.disabled)

@Composable
fun iconTint(): Color = ThemeColors.iconColor()

@Composable
fun dividerColor(): Color = ThemeColors.dividerColor()

@Composable
fun buttonTextColor(): Color = ThemeColors.buttonTextColor()

@Composable
fun buttonBackgroundColor(): Color = ThemeColors.buttonBackgroundColor()

/**
 * Reads surface directly, the same value as ThemeColors.buttonBackgroundColor().
 */
@Composable
fun secondaryButtonColor(): Color = MaterialTheme.colors.surface

@Composable
fun selectedTabColor(): Color = ThemeColors.accentColor()

@Composable
fun unselectedTabColor(): Color = ThemeColors.secondaryTextColor()

/** The background of the collection rules and add items buttons. */
@Composable
fun CollectionRulesButtonColors(): Color = MaterialTheme.colors.secondary.copy(alpha = 0.12f)

/**
 * Only the colour of body2 is replaced; font, size and the other style fields stay as the theme
 * sets them.
 */
@Composable
fun itemCountTextStyle(): TextStyle = MaterialTheme.typography.body2.copy(color = ThemeColors.secondaryTextColor())

val switchColors: SwitchColors
    /**
     * Only the checked thumb changes to secondary; every other switch colour keeps the
     * SwitchDefaults value for the current theme.
     */
    @Composable get() = SwitchDefaults.colors(checkedThumbColor = ThemeColors.accentColor())

/** Colours under their View-theme names, for code written against those. */
object AppColors {
    // Uses the ThemeColors.iconColor() function, not its property of the same name; both give
    // onSurface.
    val iconTint: Color
        @Composable get() = ThemeColors.iconColor()
}
