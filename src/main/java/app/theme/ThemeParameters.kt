package app.theme

import h0.i0_2
import h0.i_2
import h0.w0_2

/**
 * A set of theme parameters used to define the default values for a custom theme.
 *
 * @param colors colors of the theme, or null if not customized
 * @param typography typography of the theme, or null if not customized
 * @param shapes shapes of the theme, or null if not customized
 */

data class ThemeParameters(
    val colors: i_2?,
    val typography: w0_2?,
    val shapes: i0_2?)
