/*
 * Carries out one music-control command as a Runnable and chooses how to reach the player. run
 * logs the controller and playback state, then sends volume commands to adjustVolume and all other
 * commands to executeCommand. executeCommand picks transport controls, a media key event through
 * the audio manager, or a media-button broadcast to the default player, based on whether a
 * controller exists and on per-package MusicConfig flags. Volume moves one step at a time through
 * the controller's playback info when available, otherwise through the audio manager's music
 * stream.
 */
package com.garmin.android.music

import android.content.Context
import android.media.AudioManager
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.content.Intent
import android.os.SystemClock
import android.util.SparseArray
import android.view.KeyEvent
import app.logging.GloggerApi
import org.slf4j.Logger

/**
 * The controller is captured at construction and may be null; each method checks it before use.
 */
class MusicCommandRunner(
    private val appContext: Context,
    private val command: MusicControlCommand,
    private val activeMediaController: MediaController?
) : Runnable {

    /**
     * Moves volume one step up or down within 0..max. A step that would cross either bound is
     * logged and skipped instead of applied.
     */
    private fun adjustVolume(increase: Boolean) {
        // These let blocks are inline, so the returns inside them exit adjustVolume itself. The
        // audio manager fallback below therefore runs only when there is no controller or it
        // reports no playback info.
        activeMediaController?.let { mediaController ->
            mediaController.playbackInfo?.let { playbackInfo ->
                val currentVolume = playbackInfo.currentVolume
                val maxVolume = playbackInfo.maxVolume
                val newVolume: Int
                if (increase) {
                    // For example, with current 15 and max 15 an increase stops here, while with
                    // current 7 it sets 8.
                    if (currentVolume >= maxVolume) {
                        logger.warn("${command.toString()} (MediaController) -> already maxed out at '$maxVolume'")
                        return
                    }
                    newVolume = currentVolume + 1
                } else {
                    if (currentVolume <= 0) {
                        logger.warn("${command.toString()} (MediaController) -> already at lowest level '$currentVolume'")
                        return
                    }
                    newVolume = currentVolume - 1
                }
                // Flags 0 requests none of the optional volume flags, such as showing the system
                // volume UI.
                mediaController.setVolumeTo(newVolume, 0)
                logger.debug("${command.toString()} (MediaController) -> from '$currentVolume' to '$newVolume' (max '$maxVolume')")
                return
            }
        }

        // Fall back to the audio manager when no media controller playback info is available
        val audioManager = appContext.audioManager()
        if (audioManager == null) {
            logger.warn("${command.toString()} -> no active media controller nor audio manager")
            return
        }

        // This path repeats the controller path step for step, but works on the music stream.
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val newVolume: Int
        if (increase) {
            if (currentVolume >= maxVolume) {
                logger.warn("${command.toString()} (AudioManager) -> already maxed out at '$maxVolume'")
                return
            }
            newVolume = currentVolume + 1
        } else {
            if (currentVolume <= 0) {
                logger.warn("${command.toString()} (AudioManager) -> already at lowest level '$currentVolume'")
                return
            }
            newVolume = currentVolume - 1
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0)
        logger.debug("${command.toString()} (AudioManager) -> from '$currentVolume' to '$newVolume' (max '$maxVolume')")
    }

    /**
     * Routes a non-volume command. MusicConfig flags are looked up by the controller's package,
     * and when both flags are set the legacy flag wins, so that package gets a key event instead
     * of a broadcast.
     */
    private fun executeCommand(command: MusicControlCommand) {
        // Without a controller, the only route left is a broadcast to the default player.
        if (activeMediaController == null) {
            sendMediaBroadcast(appContext, command)
            return
        }

        val shouldUseLegacyCommandHandling =
            MusicConfig.getInstance().shouldUseLegacyCommandHandling(activeMediaController.packageName)
        val forbidUseTransportControl =
            MusicConfig.getInstance().forbidUseTransportControl(activeMediaController.packageName)
        if (shouldUseLegacyCommandHandling || forbidUseTransportControl) {
            if (shouldUseLegacyCommandHandling) {
                sendMediaKeyEvent(appContext, command)
            } else {
                sendMediaBroadcast(appContext, command)
            }
            return
        }

        // Use MediaController transport controls
        logger.debug("${command.toString()} (transport controls)")
        when (command) {
            MusicControlCommand.TOGGLE_PLAY_PAUSE -> {
                // With no playback state the toggle does nothing. Any state other than playing,
                // including paused or buffering, resolves to play.
                activeMediaController.playbackState?.let {
                    if (PlaybackState.STATE_PLAYING == it.state) {
                        activeMediaController.transportControls.pause()
                    } else {
                        activeMediaController.transportControls.play()
                    }
                }
            }
            MusicControlCommand.VOLUME_UP,
            MusicControlCommand.VOLUME_DOWN -> {
                // run sends both volume commands to adjustVolume first, so this branch is reached
                // only if a caller bypasses run.
                throw IllegalStateException("Should call adjustVolume()")
            }
            MusicControlCommand.SKIP_TO_NEXT_ITEM -> {
                activeMediaController.transportControls.skipToNext()
            }
            MusicControlCommand.SKIP_TO_PREVIOUS_ITEM -> {
                activeMediaController.transportControls.skipToPrevious()
            }
            MusicControlCommand.PLAY -> {
                activeMediaController.transportControls.play()
            }
            MusicControlCommand.PAUSE -> {
                activeMediaController.transportControls.pause()
            }
            MusicControlCommand.SKIP_FORWARD -> {
                activeMediaController.transportControls.fastForward()
            }
            MusicControlCommand.SKIP_BACKWARDS -> {
                activeMediaController.transportControls.rewind()
            }
            else -> {
            }
        }
    }

    /**
     * Logging happens before dispatch, so each command is recorded with the app and state it ran
     * against even if the command then fails.
     */
    override fun run() {
        activeMediaController?.let {
            it.playbackState?.let { playbackState ->
                logger.debug(
                    "app '${it.packageName}', " +
                            "current playback state '${playbackState.state}=${
                                PLAYBACK_STATE_NAMES.get(playbackState.state, "unknown")
                            }', " +
                            "running '${command}'..."
                )
            } ?: run {
                logger.debug(
                    "app '${it.packageName}', " +
                            "no current playback state, " +
                            "running '${command}'..."
                )
            }
        } ?: run {
            logger.warn("no active controller, running '${command}'...")
        }

        // Volume commands are split off here because executeCommand throws for them.
        when (command) {
            MusicControlCommand.VOLUME_UP -> {
                adjustVolume(true)
            }
            MusicControlCommand.VOLUME_DOWN -> {
                adjustVolume(false)
            }
            else -> {
                executeCommand(command)
            }
        }
    }
}

/**
 * Maps PlaybackState constants to names for log output only. run looks names up with an "unknown"
 * default, so a state missing from this table still logs.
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
    // The broadcast is addressed explicitly to this component, so when no default player is found
    // nothing is sent.
    val defaultMusicPlayer = context.getDefaultMusicPlayer()
    if (defaultMusicPlayer == null) {
        logger.warn("$command (media broadcast) -> cannot determine default music player")
        return
    }
    // KEYCODE_UNKNOWN marks a command that has no media key and so cannot be sent as a button
    // press.
    if (command.keyCode == KeyEvent.KEYCODE_UNKNOWN) {
        logger.warn("$command (media broadcast) -> cannot determine key event")
        return
    }
    logger.warn("$command (media broadcast)")
    // One timestamp serves as both down time and event time for both events, so the pair reads as
    // an instantaneous press.
    val eventTime = SystemClock.uptimeMillis()
    // The trailing arguments pass no permission, result receiver or handler, an initial code of
    // -1, and no initial data or extras.
    context.applicationContext.sendOrderedBroadcast(
        Intent(Intent.ACTION_MEDIA_BUTTON)
            .putExtra(Intent.EXTRA_KEY_EVENT,
                KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, command.keyCode, 0))
            .setComponent(defaultMusicPlayer),
        null, null, null, -1, null, null
    )
    // Sent after the down event so the two broadcasts together form one complete press.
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
    // Uses the same null-manager and unknown-key guards as the broadcast path, but dispatches
    // through the audio manager instead of targeting a component.
    val manager = context.audioManager()
    if (manager == null) {
        logger.warn("$command -> no audio manager")
        return
    }
    if (command.keyCode != KeyEvent.KEYCODE_UNKNOWN) {
        logger.debug("$command (media key event)")
        // Down is dispatched before up so the pair forms one key press.
        manager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, command.keyCode))
        manager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, command.keyCode))
    } else {
        logger.error("$command (media key event) -> cannot determine key event")
    }
}

/**
 * Returns null when the service is missing or is not an AudioManager, because the safe cast turns
 * a failed cast into null. Callers log and give up in that case.
 */
internal fun Context.audioManager(): AudioManager? =
    applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager


// region private

private val logger: Logger by lazy { GloggerApi.getLogger("MC#MusicCommandRunner") }
// endregion private
