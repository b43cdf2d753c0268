package com.garmin.android.music

import android.content.Context
import android.media.AudioManager
import android.media.session.MediaController
import android.media.session.PlaybackState

/**
 * Executes one command. With a null controller, playback commands go out as media broadcasts and
 * volume goes straight to AudioManager.
 */
class MusicCommandRunner(
    private val appContext: Context,
    private val command: MusicControlCommand,
    private val activeMediaController: MediaController?
) : Runnable {

    /**
     * Moves the volume by exactly one step, staying within 0..max. At either bound it only logs
     * and changes nothing. The controller's playback info is preferred over the music stream.
     */
    private fun adjustVolume(increase: Boolean) {
        activeMediaController?.let { mediaController ->
            mediaController.playbackInfo?.let { playbackInfo ->
                val currentVolume = playbackInfo.currentVolume
                val maxVolume = playbackInfo.maxVolume
                val newVolume: Int
                if (increase) {
                    if (currentVolume >= maxVolume) {
                        getLogger().warn("${command.toString()} (MediaController) -> already maxed out at '$maxVolume'")
                        return
                    }
                    newVolume = currentVolume + 1
                } else {
                    if (currentVolume <= 0) {
                        getLogger().warn("${command.toString()} (MediaController) -> already at lowest level '$currentVolume'")
                        return
                    }
                    newVolume = currentVolume - 1
                }
                // Flags 0 means no flags are set, so FLAG_SHOW_UI is not requested.
                mediaController.setVolumeTo(newVolume, 0)
                getLogger().debug("${command.toString()} (MediaController) -> from '$currentVolume' to '$newVolume' (max '$maxVolume')")
                // Returning here stops the AudioManager path from adjusting the volume a second
                // time.
                return
            }
        }

        // Fall back to the audio manager when no media controller playback info is available
        val audioManager = audioManager(appContext)
        // audioManager() can return null. In that case the command is dropped after a warning.
        if (audioManager == null) {
            getLogger().warn("${command.toString()} -> no active media controller nor audio manager")
            return
        }

        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val newVolume: Int
        if (increase) {
            if (currentVolume >= maxVolume) {
                getLogger().warn("${command.toString()} (AudioManager) -> already maxed out at '$maxVolume'")
                return
            }
            newVolume = currentVolume + 1
        } else {
            if (currentVolume <= 0) {
                getLogger().warn("${command.toString()} (AudioManager) -> already at lowest level '$currentVolume'")
                return
            }
            newVolume = currentVolume - 1
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0)
        getLogger().debug("${command.toString()} (AudioManager) -> from '$currentVolume' to '$newVolume' (max '$maxVolume')")
    }

    /**
     * Routing order: no controller sends a broadcast. Legacy handling for the package sends a
     * media key event, which wins when the forbid flag is also set. A forbid alone sends a
     * broadcast. Otherwise transport controls are used.
     */
    private fun executeCommand(command: MusicControlCommand) {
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
        getLogger().debug("${command.toString()} (transport controls)")
        when (command) {
            MusicControlCommand.TOGGLE_PLAY_PAUSE -> {
                // With no playback state, the toggle does nothing.
                activeMediaController.playbackState?.let {
                    if (PlaybackState.STATE_PLAYING == it.state) {
                        activeMediaController.transportControls.pause()
                    } else {
                        activeMediaController.transportControls.play()
                    }
                }
            }
            // run() sends volume commands to adjustVolume, so they only arrive here if that
            // dispatch is bypassed.
            MusicControlCommand.VOLUME_UP,
            MusicControlCommand.VOLUME_DOWN -> {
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
     * Logs the controller's current state, then dispatches. Volume commands never reach
     * executeCommand from here.
     */
    override fun run() {
        activeMediaController?.let {
            it.playbackState?.let { playbackState ->
                getLogger().debug(
                    "app '${it.packageName}', " +
                            "current playback state '${playbackState.state}=${
                                PLAYBACK_STATE_NAMES.get(playbackState.state, "unknown")
                            }', " +
                            "running '${command}'..."
                )
            } ?: run {
                getLogger().debug(
                    "app '${it.packageName}', " +
                            "no current playback state, " +
                            "running '${command}'..."
                )
            }
        } ?: run {
            getLogger().warn("no active controller, running '${command}'...")
        }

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
