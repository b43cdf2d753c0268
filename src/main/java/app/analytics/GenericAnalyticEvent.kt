package app.analytics

import vp.c_2

data class GenericAnalyticEvent(
    @field:c_2("EventType") val eventType: String,
    @field:c_2("ZippedPayload") val payload: String,
    @field:c_2("TimeStamp") val timestamp: Long,
) {
    /**
     * The empty companion lets extension functions be declared on GenericAnalyticEvent.Companion.
     */
    companion object
}
