/*
 * Hours, minutes and seconds as split out by secondsToTimeData.
 */
package timepicker

data class TimeData(
  val hours: Int,
  val minutes: Int,
  val seconds: Int,
)
