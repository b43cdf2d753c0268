/*
 * Holds the track's artist, album and title, plus its duration in whole seconds.
 */
package com.garmin.android.music

data class EntityTrackData(
    val artist: String?,
    val album: String?,
    val title: String?,
    val durationInSeconds: Long
)
