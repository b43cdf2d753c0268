/*
 * Converts Android playback state and media metadata into EntityPlayerStateData and
 * EntityTrackData, then turns each of those into a list of EntityUpdate records with fixed numeric
 * identifiers and string values. Every converter accepts a null receiver and fills in zero or null
 * fields instead of failing.
 */
package com.garmin.android.music

import android.media.MediaMetadata
import android.media.session.PlaybackState

fun PlaybackState?.toEntityPlayerStateData(): EntityPlayerStateData {
    // Maps the Android playback state to the entity's player state code
    val isPlaying = when (this?.state ?: PlaybackState.STATE_NONE) {
        PlaybackState.STATE_PLAYING -> 1
        PlaybackState.STATE_FAST_FORWARDING -> 3
        PlaybackState.STATE_REWINDING -> 2
        else -> 0
    }
    // Speed is forced to 0 whenever the mapped state is 0, so a paused session that reports speed
    // 1.0 still gives 0.
    val playbackSpeed = if (isPlaying == 0) {
        0f
    } else if (this != null) {
        this.playbackSpeed
    } else {
        0f
    }
    val playbackPositionInSeconds = if (this != null) {
        // Position arrives in milliseconds, so 12500 becomes 12.5 seconds.
        this.position / 1000f
    } else {
        0f
    }
    return EntityPlayerStateData(isPlaying, playbackSpeed, playbackPositionInSeconds)
}

fun MediaMetadata?.toEntityTrackData(): EntityTrackData {
    // An empty display title falls back to the plain title. Duration uses integer division by
    // 1000, so 215999 ms becomes 215 seconds.
    return EntityTrackData(
        this?.getString(MediaMetadata.METADATA_KEY_ARTIST),
        this?.getString(MediaMetadata.METADATA_KEY_ALBUM),
        this?.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE)?.takeIf { it.isNotEmpty() }
                ?: this?.getString(MediaMetadata.METADATA_KEY_TITLE),
        if (this == null) 0 else (this.getLong(MediaMetadata.METADATA_KEY_DURATION) / 1000)
    )
}

fun EntityTrackData?.toEntityUpdates(): List<EntityUpdate> {
    return listOf(
        EntityUpdate(
            2,
            0, 0,
            this?.artist
        ),
        EntityUpdate(
            2,
            1, 0,
            this?.album
        ),
        EntityUpdate(
            2,
            2, 0,
            this?.title
        ),
        EntityUpdate(
            2,
            3, 0,
            (this?.durationInSeconds ?: 0L).toString()
        )
    )
}

/**
 * Packs state, speed and position into one comma-separated string, for example "1,1.0,12.5". A
 * null receiver gives "0,0.0,0.0".
 */
fun EntityPlayerStateData?.toEntityUpdates(): List<EntityUpdate> {
    return listOf(
        EntityUpdate(
            0,
            1, 0,
            "${this?.playbackState ?: 0},${this?.playbackSpeed ?: 0f},${this?.playbackPositionInSeconds ?: 0f}"
        )
    )
}
