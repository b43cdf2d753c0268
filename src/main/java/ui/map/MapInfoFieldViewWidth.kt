/*
 * Lists the two widths a map info field view can take; MapInfoFieldModel defaults to Thin and
 * parcels the width by constant name.
 */
package ui.map

enum class MapInfoFieldViewWidth {
    Thin,
    Wide
}
