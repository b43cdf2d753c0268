/*
 * Models a batch of changed waypoints: each Change pairs a UUID with its list of parts, mapped to
 * the Changed, UUID and Parts JSON keys.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.UUID

@JsonClass(generateAdapter = true)
public data class WebWaypointsModelImpl @JvmOverloads public constructor(
	@Json(name = "Changed")
	public val changed: List<Change>,
) {
	@JsonClass(generateAdapter = true)
	public data class Change @JvmOverloads public constructor(
		@Json(name = "UUID")
		public val id: UUID,
		@Json(name = "Parts")
		public val parts: List<WebWaypointPartJson>,
	)
}
