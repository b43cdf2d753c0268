package app.theme

import b2.i_2
import b2.u_2

/**
 * Data class that holds a font family along with an optional
 * font weight
 */
data class FontFamilyWithWeight(
    val fontFamily: i_2,
    val weight: u_2 = u_2.Normal
)
