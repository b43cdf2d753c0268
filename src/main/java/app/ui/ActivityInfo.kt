/*
 * Groups exactly three display fields, each a value string with a unit.
 */
package app.ui

data class ActivityInfo(
    val first: InfoField,
    val second: InfoField,
    val third: InfoField,
)
