/*
 * Listens to a MediaController and relays volume, metadata and playback-state changes, plus
 * session teardown, to the MusicManager singleton; the other callbacks only log. The shared
 * AtomicReference is read only to label log lines with a package name, so each label shows
 * whatever controller the reference holds when the callback runs. Each forwarding callback catches
 * every Throwable and logs it, so a failure inside MusicManager does not escape into the
 * framework's callback dispatch.
 */
package com.garmin.android.music

import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Bundle
import app.logging.GloggerApi
import org.slf4j.Logger
import java.util.concurrent.atomic.AtomicReference

class MediaControllerCallback(
    private val activeMediaController: AtomicReference<MediaController>
) : MediaController.Callback() {

    private val logger: Logger by lazy { GloggerApi.getLogger("MC#MediaControllerCallback") }

    private fun getPackageName(): String {
        // Falls back to a placeholder when the reference is empty, so building the log label does
        // not fail on null.
        return activeMediaController.get()?.packageName ?: "unknown package name"
    }

    override fun onAudioInfoChanged(info: MediaController.PlaybackInfo) {
        super.onAudioInfoChanged(info)
        try {
            logger.debug("onAudioInfoChanged -> [${getPackageName()}]: ${info.toString() ?: ""}")
            // Current and maximum volume are forwarded together, unlike the broadcast receiver,
            // which supplies only the current value.
            MusicManager.getInstance().setCurrentAndMaxVolume(info.currentVolume, info.maxVolume)
        } catch (t: Throwable) {
            logger.error("onAudioInfoChanged", t)
        }
    }

    override fun onExtrasChanged(extras: Bundle?) {
        super.onExtrasChanged(extras)
        logger.debug("onExtrasChanged -> [${getPackageName()}]")
    }

    override fun onMetadataChanged(metadata: MediaMetadata?) {
        super.onMetadataChanged(metadata)
        try {
            logger.debug("onMetadataChanged -> [${getPackageName()}]")
            MusicManager.getInstance().setMetadata(metadata)
        } catch (t: Throwable) {
            logger.error("onMetadataChanged", t)
        }
    }

    override fun onPlaybackStateChanged(state: PlaybackState?) {
        super.onPlaybackStateChanged(state)
        try {
            logger.debug("onPlaybackStateChanged -> [${getPackageName()}]: ${state?.toString() ?: "'null'"}")
            MusicManager.getInstance().setPlaybackState(state)
        } catch (t: Throwable) {
            logger.error("onPlaybackStateChanged", t)
        }
    }

    override fun onQueueChanged(queue: MutableList<MediaSession.QueueItem>?) {
        super.onQueueChanged(queue)
        logger.debug("onQueueChanged -> [${getPackageName()}]: queue ${queue?.let { "${it.size} items" } ?: "'null'"}")
    }

    override fun onQueueTitleChanged(title: CharSequence?) {
        super.onQueueTitleChanged(title)
        logger.debug("onQueueTitleChanged -> [${getPackageName()}]: ${title ?: "'null'"}")
    }

    override fun onSessionDestroyed() {
        super.onSessionDestroyed()
        try {
            // Clearing runs before logging, so if clear throws, the debug line is skipped and only
            // the error is logged.
            MusicManager.getInstance().clear()
            logger.debug("onSessionDestroyed -> [${getPackageName()}]")
        } catch (t: Throwable) {
            logger.error("onSessionDestroyed", t)
        }
    }

    override fun onSessionEvent(event: String, extras: Bundle?) {
        super.onSessionEvent(event, extras)
        logger.debug("onSessionEvent -> [${getPackageName()}]: $event")
    }
}
