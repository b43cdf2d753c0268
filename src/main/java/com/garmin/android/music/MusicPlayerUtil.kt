package com.garmin.android.music

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.session.MediaController
import android.os.Handler
import android.view.KeyEvent
import app.logging.GloggerApi.getLogger
import java.util.concurrent.atomic.AtomicReference

private const val MUSIC_PLAYER_UTIL_LOG_PREFIX = "MC#MusicPlayerUtil"
private const val GOOGLE_PLAY_MUSIC_PACKAGE_NAME = "com.google.android.music"
private const val YOUTUBE_MUSIC_PACKAGE_NAME = "com.google.android.apps.youtube.music"
private const val OPPO_MUSIC_PACKAGE_NAME = "com.oppo.music"

/**
 * Packages listed here resume playback on a play/pause key broadcast. Every other player is
 * launched through its activity instead.
 */
private val appsResumeByPlayPauseMediaKey = listOf(
    GOOGLE_PLAY_MUSIC_PACKAGE_NAME,
    OPPO_MUSIC_PACKAGE_NAME
)

/**
 * Resolution order: user preference, then last used player, then the system default activity for
 * ACTION_MEDIA_BUTTON. After that come the media button receivers, preferring YouTube Music, then
 * Google Play Music, then the first package MusicConfig does not flag as a non-player. Returns
 * null when every step fails.
 */
fun Context.getDefaultMusicPlayer(): ComponentName? {
    var source = "user preferred"
    // The safe-call apply only relabels the source when a last used player was actually found.
    val defaultPlayer = MusicControlsSharedPrefs.getUserPreferredPlayer(this) ?:
        MusicControlsSharedPrefs.getLastUsedPlayer(this)?.apply { source = "last known" } ?:
        applicationContext.packageManager.resolveActivity(
                Intent(Intent.ACTION_MEDIA_BUTTON),
                PackageManager.MATCH_DEFAULT_ONLY)?.run {
            source = "system default"
            ComponentName(activityInfo.packageName, activityInfo.name)
        } ?:
        applicationContext.packageManager.queryBroadcastReceivers(
            Intent(Intent.ACTION_MEDIA_BUTTON), PackageManager.GET_RESOLVED_FILTER
        ).let { receivers ->
            receivers.find { it.activityInfo.packageName == YOUTUBE_MUSIC_PACKAGE_NAME }?.activityInfo ?:
            receivers.find { it.activityInfo.packageName == GOOGLE_PLAY_MUSIC_PACKAGE_NAME }?.activityInfo ?:
            receivers.find { MusicConfig.getInstance().notMusicPlayer(it.activityInfo.packageName) == false }?.activityInfo
        }?.run {
            // the resolved receiver's package is reported as the source
            source = packageName
            // For a receiver match, the logged source is the package name rather than a label.
            ComponentName(packageName, name)
        }

    getLogger(MUSIC_PLAYER_UTIL_LOG_PREFIX)
        .apply {
            if (defaultPlayer == null) {
                warn("getDefaultMusicPlayer -> null")
            } else {
                debug("getDefaultMusicPlayer -> source [$source]: ${defaultPlayer.toShortString()}")
            }
        }
    return defaultPlayer
}

/**
 * On success, playMusic runs 5 s after the activity starts. When key events are tried first, that
 * can be up to 10 s after this call.
 */
fun Context.launchMusicPlayer(
    activeMediaController: AtomicReference<MediaController>,
    handler: Handler,
    playMusic: () -> Unit) {
    // check the current default music player used via user preference, last known, system default
    val launchMusicPlayerMsgPrefix = "launchMusicPlayer"
    // if default music app is not known then exit early
    val defaultPlayer = this.getDefaultMusicPlayer()
        ?: let {
            getLogger(MUSIC_PLAYER_UTIL_LOG_PREFIX).error(
                "$launchMusicPlayerMsgPrefix -> no known music player exists"
            )
            // This returns from launchMusicPlayer itself, so nothing is sent or launched.
            return
        }
    // not all apps resume on the play / pause key action so need to check and send the correct
    // action to play music
    if (!appsResumeByPlayPauseMediaKey.contains(defaultPlayer.packageName)) {
        // default music player is not one known to resume on pause key so
        // just launch it which should retrigger play music flow
        getLogger(MUSIC_PLAYER_UTIL_LOG_PREFIX).debug(
            "$launchMusicPlayerMsgPrefix -> directly start activity of '${defaultPlayer.packageName}'")
        this.startMusicPlayerActivity(
            defaultPlayer,
            handler,
            playMusic
        )
    } else {
        // else send the media key events and post a delayed task that launches the activity
        // only if the media session is still not active
        getLogger(MUSIC_PLAYER_UTIL_LOG_PREFIX).debug(
            "$launchMusicPlayerMsgPrefix -> send key events to '${defaultPlayer.packageName}'")
        // A key press is a down/up pair, so DOWN must precede UP. setPackage confines each
        // broadcast to the chosen player.
        this.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON).apply {
            putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
            setPackage(defaultPlayer.packageName)
        })
        this.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON).apply {
            putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
            setPackage(defaultPlayer.packageName)
        })
        // After 5 s, a missing active media controller is taken to mean the key events did not
        // start playback, so the app is launched instead.
        handler.postDelayed(
            {
                // check if previous command was successful which is tracked by whether an active
                // media controller exists
                if (activeMediaController.get() == null) {
                    getLogger(MUSIC_PLAYER_UTIL_LOG_PREFIX).debug(
                        "$launchMusicPlayerMsgPrefix -> the media session is still not active so start media player activity "
                    )
                    // The player is resolved again here. If none resolves now, nothing is launched
                    // and playMusic never runs.
                    this.getDefaultMusicPlayer()?.let {
                        this.startMusicPlayerActivity(
                            it,
                            handler,
                            playMusic
                        )
                    }
                } else {
                    getLogger(MUSIC_PLAYER_UTIL_LOG_PREFIX).debug(
                        "$launchMusicPlayerMsgPrefix -> media session is active so cancel start media player activity task"
                    )
                }
            }, 5000L
        )

    }
}

@SuppressLint("QueryPermissionsNeeded")
private fun Context.startMusicPlayerActivity(
    component: ComponentName,
    handler: Handler,
    playMusic: () -> Unit
) {
    // Only the package is used, so the app's main launch activity opens, not the resolved
    // component's class.
    val launchIntent = this.applicationContext.packageManager.getLaunchIntentForPackage(
        component.packageName
    )
    if (launchIntent == null) {
        getLogger(MUSIC_PLAYER_UTIL_LOG_PREFIX).warn(
            "startMusicPlayerActivity -> unable to create launch intent for '${component.packageName}'")
        return
    }
    try {
        this.startActivity(launchIntent)
        getLogger(MUSIC_PLAYER_UTIL_LOG_PREFIX).debug(
            "startMusicPlayerActivity -> started activity for '${component.packageName}', waiting 5 seconds to issue play command")
    } catch (e: Exception) {
        getLogger(MUSIC_PLAYER_UTIL_LOG_PREFIX).warn(
            "startMusicPlayerActivity -> failed to start activity for '${component.packageName}'", e)
    }
    // This is posted even when startActivity threw. It is skipped only when no launch intent
    // exists.
    handler.postDelayed(
        {
            // now send the play event
            playMusic()
        }, 5000L
    )
}
