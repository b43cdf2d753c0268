package com.garmin.android.music

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.session.PlaybackState
import android.os.SystemClock
import android.util.SparseArray
import android.view.KeyEvent
import app.logging.GloggerApi
import org.slf4j.Logger

/**
 * Keys are appended in ascending PlaybackState constant order, which lets SparseArray.append add
 * each entry at the end without searching; the capacity of 12 matches the entry count.
 */
private val PLAYBACK_STATE_NAMES = SparseArray<String>(12).apply {
    append(PlaybackState.STATE_NONE, "NONE")
    append(PlaybackState.STATE_STOPPED, "STOPPED")
    append(PlaybackState.STATE_PAUSED, "PAUSED")
    append(PlaybackState.STATE_PLAYING, "PLAYING")
    append(PlaybackState.STATE_FAST_FORWARDING, "FAST_FORWARDING")
    append(PlaybackState.STATE_REWINDING, "REWINDING")
    append(PlaybackState.STATE_BUFFERING, "BUFFERING")
    append(PlaybackState.STATE_ERROR, "ERROR")
    append(PlaybackState.STATE_CONNECTING, "CONNECTING")
    append(PlaybackState.STATE_SKIPPING_TO_PREVIOUS, "SKIPPING_TO_PREVIOUS")
    append(PlaybackState.STATE_SKIPPING_TO_NEXT, "SKIPPING_TO_NEXT")
    append(PlaybackState.STATE_SKIPPING_TO_QUEUE_ITEM, "SKIPPING_TO_QUEUE_ITEM")
}

/**
 * Sends the command's key as a down/up media button broadcast to the default music player.
 */
internal fun sendMediaBroadcast(context: Context, command: MusicControlCommand) {
    // Without a resolved player there is no component to address, so nothing is sent.
    val defaultMusicPlayer = getDefaultMusicPlayer(context)
    if (defaultMusicPlayer == null) {
        logger.warn("$command (media broadcast) -> cannot determine default music player")
        return
    }
    // A command with no key code has nothing to press, so no broadcast goes out.
    if (command.keyCode == KeyEvent.KEYCODE_UNKNOWN) {
        logger.warn("$command (media broadcast) -> cannot determine key event")
        return
    }
    logger.warn("$command (media broadcast)")
    // One timestamp is used as both the down time and the event time of both events, so they read
    // as a single instant press.
    val eventTime = SystemClock.uptimeMillis()
    // The component is set explicitly so only the default player receives the event. Initial code
    // -1 equals Activity.RESULT_OK, and there is no result receiver.
    context.applicationContext.sendOrderedBroadcast(
        Intent(Intent.ACTION_MEDIA_BUTTON)
            .putExtra(Intent.EXTRA_KEY_EVENT,
                KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, command.keyCode, 0))
            .setComponent(defaultMusicPlayer),
        null, null, null, -1, null, null
    )
    // The UP must follow the DOWN; a receiver given only the DOWN sees a key that is still held.
    context.applicationContext.sendOrderedBroadcast(
        Intent(Intent.ACTION_MEDIA_BUTTON)
            .putExtra(Intent.EXTRA_KEY_EVENT,
                KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, command.keyCode, 0))
            .setComponent(defaultMusicPlayer),
        null, null, null, -1, null, null
    )
}

/**
 * Dispatches the command's key as a down/up media key event through the audio manager.
 */
internal fun sendMediaKeyEvent(context: Context, command: MusicControlCommand) {
    // A missing audio manager ends the command without dispatching anything.
    val manager = context.audioManager()
    if (manager == null) {
        logger.warn("$command -> no audio manager")
        return
    }
    if (command.keyCode != KeyEvent.KEYCODE_UNKNOWN) {
        logger.debug("$command (media key event)")
        // DOWN then UP, in that order, makes one complete press.
        manager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, command.keyCode))
        manager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, command.keyCode))
    } else {
        logger.error("$command (media key event) -> cannot determine key event")
    }
}

/**
 * The safe cast returns null instead of throwing when the service is absent or of another type.
 */
internal fun Context.audioManager(): AudioManager? =
    applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager


// region private

private val logger: Logger by lazy { GloggerApi.getLogger("MC#MusicCommandRunner") }
// endregion private
