package app.theme

import androidx.compose.material.Shapes
import androidx.compose.material.Colors
import androidx.compose.material.Typography

/**
 * A set of theme parameters used to define the default values for a custom theme.
 *
 * @param colors colors of the theme, or null if not customized
 * @param typography typography of the theme, or null if not customized
 * @param shapes shapes of the theme, or null if not customized
 */

data class ThemeParameters(
    val colors: Colors?,
    val typography: Typography?,
    val shapes: Shapes?)
