package app.analytics

/**
 * The cached events that one upload request carries (com/garmin/net/omtanalytics/impl/upload/Uploader).
 */
data class AnalyticEventBatch(val events: List<GenericAnalyticEvent>)
