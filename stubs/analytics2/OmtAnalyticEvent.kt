// Stand-in for the analytics host service's event class: only the timestamp pattern that the app's
// OMT event attributes are formatted with (ISO 8601, UTC offset).
package analytics2

object OmtAnalyticEvent {
    const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
}
