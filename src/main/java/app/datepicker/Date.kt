/*
 * Holds a calendar date as separate month, day and year integers, unvalidated.
 */
package app.datepicker

data class Date (val month: Int, val day: Int, val year: Int) {
}
