/*
 * Receives a broadcast carrying a volume-stream value extra and passes that integer to the
 * MusicManager singleton through setCurrentVolume. Intents without the extra are logged as errors
 * and ignored.
 */
package com.garmin.android.music

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.logging.GloggerApi
import org.slf4j.Logger

class AndroidVolumeChangedBroadcastReceiver : BroadcastReceiver() {

    private val logger: Logger by lazy { GloggerApi.getLogger("MC#AndroidVolumeChangedBroadcastReceiver") }

    override fun onReceive(context: Context, intent: Intent) {
        // The check matters because getIntExtra would otherwise return its default 0, which looks
        // the same as a real zero volume.
        if (!intent.hasExtra(ANDROID_CURRENT_VOLUME_INTENT_EXTRA)) {
            logger.error("intent missing extra [$ANDROID_CURRENT_VOLUME_INTENT_EXTRA]")
            return
        }

        val currentVolume = intent.getIntExtra(ANDROID_CURRENT_VOLUME_INTENT_EXTRA, 0)
        logger.debug("updating volume to $currentVolume")
        MusicManager.getInstance().setCurrentVolume(currentVolume)
    }

    companion object {
        private const val ANDROID_CURRENT_VOLUME_INTENT_EXTRA = "android.media.EXTRA_VOLUME_STREAM_VALUE"
    }
}
