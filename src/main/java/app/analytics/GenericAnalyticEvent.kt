/*
 * Holds one analytics event for Gson, mapping each property to its capitalized JSON key through
 * field-level SerializedName.
 */
package app.analytics

import com.google.gson.annotations.SerializedName

data class GenericAnalyticEvent(
    @field:SerializedName("EventType") val eventType: String,
    @field:SerializedName("ZippedPayload") val payload: String,
    @field:SerializedName("TimeStamp") val timestamp: Long,
) {
    companion object
}
