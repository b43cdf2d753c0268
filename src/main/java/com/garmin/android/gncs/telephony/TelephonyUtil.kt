/*
 * Answers and rejects ringing calls and counts missed calls through a chain of platform-specific
 * strategies. answerCall and rejectCall try their strategies in a fixed order and stop at the
 * first one that returns true. If none does, they fall back to sending key events to the telecom
 * media session, and that fallback's result is ignored. Every strategy catches Throwable and logs
 * it, so a failure becomes a false result or a silent return instead of propagating. rejectCall
 * also fires the reject action of a dialer notification when one is passed in.
 */
package com.garmin.android.gncs.telephony

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.session.MediaSessionManager
import android.net.Uri
import android.os.Build
import android.provider.CallLog
import android.service.notification.StatusBarNotification
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import android.view.KeyEvent

import com.android.internal.telephony.ITelephony
import com.garmin.android.gncs.GNCSListenerService
import com.garmin.android.gncs.datamappers.DialerDataMapper
import com.garmin.android.util.GNCSCoreUtil

/**
 * Re-queries the package manager on every call, so an installed or removed dialer shows up at
 * once; an empty list from a failed query makes this false for every package.
 */
fun isDialerPackage(context: Context, packageName: String): Boolean = packageName in loadDialerPackages(context)

/**
 * Loads the list of dialer package names.
 *
 * @param context Context
 */
fun loadDialerPackages(context: Context): List<String> = try {
    val appContext = context.applicationContext
    val packageManager = appContext.packageManager
    val dialIntent = Intent(Intent.ACTION_DIAL)
    // Flags 0 returns every activity that handles ACTION_DIAL; an app with several matching
    // activities appears more than once, which does not affect the membership test.
    val resolveInfoList = packageManager.queryIntentActivities(dialIntent, 0)
    // One specific package is removed from the result, so its notifications are never treated as
    // dialer notifications.
    resolveInfoList.filter {
        "com.zing.zalo" != it.activityInfo.packageName
    }.map { it.activityInfo.packageName }
} catch (t: Throwable) {
    // Any failure, including a null activityInfo, yields an empty list, so every package then
    // counts as a non-dialer.
    emptyList()
}

/**
 * Rejects ringing call by using the provided action from a call notification.
 */
private fun Context.rejectCallByNotification(notification: StatusBarNotification) {
    // A null or empty package name ends the function early; the return inside let exits
    // rejectCallByNotification itself, not just the lambda.
    val packageName = notification.packageName
        ?.takeIf { it.isNotEmpty() }
        ?: let {
            GNCSCoreUtil.logDebug("TelephonyUtil: rejectCallByNotification -> failed to get package name from the notification")
            return
        }

    if (!isDialerPackage(this, packageName)) {
        GNCSCoreUtil.logDebug("TelephonyUtil: rejectCallByNotification -> notification '$packageName' does not belong to dialer package")
        return
    }

    // A missing or empty actions array leaves nothing to send, so the function returns.
    val actions = notification.notification?.actions?.takeIf { it.isNotEmpty() } ?: let {
        GNCSCoreUtil.logDebug("TelephonyUtil: rejectCallByNotification -> failed to get actions from the notification")
        return
    }

    // The mapper supplies the index for this action count; any value below 0 or at or past
    // actions.size, for example 2 for a two-action notification, is refused below instead of
    // risking an out-of-bounds access.
    val actionIndex = DialerDataMapper.getIncomingCallNotificationActionIndex(false, actions.size)
    if (actionIndex < 0 || actionIndex >= actions.size) {
        GNCSCoreUtil.logDebug("TelephonyUtil: rejectCallByNotification -> failed to get reject action index from the notification")
        return
    }

    try {
        // Sends the PendingIntent with code 0 and no completion callback; a null action or intent
        // skips the send silently, while a cancelled intent throws and is logged.
        actions[actionIndex]?.actionIntent?.send(this, 0, null)
    } catch (t: Throwable) {
        GNCSCoreUtil.logThrowable(
            "TelephonyUtil: rejectCallByNotification -> failed to send reject action",
            t
        )
    }
}

/**
 * Returns count of missed calls.
 *
 * @param context
 *
 * @return Count of missed calls. Returns -1 if 'android.permission.READ_CALL_LOG' permission is not
 *         granted or in case of any error.
 */
fun countOfMissedCalls(context: Context): Int {
    return try {
        // Querying the call log without READ_CALL_LOG throws a SecurityException, so a missing
        // permission is reported as -1 up front.
        if (context.checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            GNCSCoreUtil.logWarning("TelephonyUtil: countOfMissedCalls -> '${Manifest.permission.READ_CALL_LOG}' not granted")
            return -1
        }
        // A null content resolver, a null cursor and a thrown error all map to -1, so callers
        // cannot tell these cases apart from a missing permission.
        context.applicationContext.contentResolver?.let { cr ->
            try {
                val callUri: Uri = Uri.parse("content://call_log/calls")
                // Selects rows that are missed and still flagged new, and the cursor's row count
                // is the result; for example, three unseen missed calls give 3. The sort order has
                // no effect on the count.
                cr.query(
                    callUri,
                    null,
                    "${CallLog.Calls.TYPE} = ${CallLog.Calls.MISSED_TYPE} AND ${CallLog.Calls.NEW} = 1",
                    null,
                    "${CallLog.Calls.DATE} DESC"
                )?.use {
                    it.count
                }
                    ?: -1
            } catch (t: Throwable) {
                GNCSCoreUtil.logThrowable("TelephonyUtil: countOfMissedCalls", t)
                -1
            }
        } ?: -1
    } catch (t: Throwable) {
        GNCSCoreUtil.logThrowable("TelephonyUtil: countOfMissedCalls", t)
        -1
    }
}


// region Answer call

/**
 * Answers ringing call.
 */
fun answerCall(context: Context) {
    // On API 28 both the Oreo and pre-Q strategies qualify, but pre-Q runs only if Oreo returns
    // false. The media-session fallback runs whenever both return false, and its result is
    // discarded.
    val appContext = context.applicationContext
    if (appContext.answerCallOreo()) return
    if (appContext.answerCallPreQ()) return
    appContext.answerCallLollipop()
}


/**
 * Answers ringing call by Pre-Q.
 */
private fun Context.answerCallPreQ(): Boolean =
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
        // Reflection invokes the hidden getITelephony method on the TelephonyManager's runtime
        // class; a missing method, a failed cast or a denied call throws and yields false.
        try {
            (getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
                ?.run {
                    // ITelephony is hidden, so it is obtained through reflection
                    val telephonyClass = Class.forName(javaClass.name)
                    telephonyClass.getDeclaredMethod("getITelephony").also { it.isAccessible = true }
                        .invoke(this) as ITelephony
                }
                ?.run {
                    // The ringer is silenced before answering; here a failure to silence skips
                    // answering, and the strategy reports false.
                    silenceRinger()

                    answerRingingCall()

                    GNCSCoreUtil.logDebug("TelephonyUtil: answerCallPreQ -> ringing call accepted")
                    // answerRingingCall returns nothing, so true only means that no exception
                    // occurred.
                    true
                }
                ?: false
        } catch (t: Throwable) {
            GNCSCoreUtil.logThrowable("TelephonyUtil: answerCallPreQ", t)
            false
        }


    } else {
        false
    }

/**
 * Answers ringing call by Oreo.
 */
@TargetApi(Build.VERSION_CODES.O)
@SuppressLint("MissingPermission")
private fun Context.answerCallOreo(): Boolean =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
            (getSystemService(Context.TELECOM_SERVICE) as? TelecomManager)
                ?.run {
                    // acceptRingingCall gives no result, so true means a TelecomManager was found
                    // and the call did not throw.
                    acceptRingingCall()
                    GNCSCoreUtil.logDebug("TelephonyUtil: answerCallOreo -> ringing call accepted")
                    true
                }
        } catch (t: Throwable) {
            GNCSCoreUtil.logThrowable("TelephonyUtil: answerCallOreo", t)
            false
        }
            ?: false
    } else {
        false
    }

/**
 * Answers ringing call by Lollipop.
 */
private fun Context.answerCallLollipop(): Boolean =
    try {
        (getSystemService(Context.MEDIA_SESSION_SERVICE) as? MediaSessionManager)
            ?.getActiveSessions(ComponentName(this, GNCSListenerService::class.java))
            ?.find { "com.android.server.telecom" == it.packageName }
            ?.run {
                // Only a key-up HEADSETHOOK event is sent, and only to the telecom session among
                // those visible to GNCSListenerService. getActiveSessions throws unless that
                // component is an enabled notification listener, and the catch then returns false.
                dispatchMediaButtonEvent(
                    KeyEvent(
                        KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_HEADSETHOOK
                    )
                )
                GNCSCoreUtil.logDebug("TelephonyUtil: answerCallLollipop -> KEYCODE_HEADSETHOOK sent")
                true
            }
            ?: false
    } catch (t: Throwable) {
        GNCSCoreUtil.logThrowable("TelephonyUtil: answerCallLollipop", t)
        false
    }

// endregion Answer call


// region Reject call

/**
 * Rejects ringing call.
 */
fun rejectCall(context: Context, notification: StatusBarNotification?) {
    val appContext = context.applicationContext
    // Pie covers API 28 and up, so on API 28 itself the reflection path runs only if Pie returns
    // false. Pie reports the result of endCall when a TelecomManager exists and endCall does not
    // throw.
    if (appContext.rejectCallPie()) return
    // The reflection path is limited to API 28 and below, so on API 29 and above a false from the
    // Pie strategy goes straight to the key-event fallback.
    if (appContext.rejectCallPreQ()) return
    // The notification is handled inside the fallback after the key events, as a second reject
    // attempt.
    appContext.rejectCallLollipop(notification)
}

/**
 * Rejects ringing call by Pre-Q.
 */
private fun Context.rejectCallPreQ(): Boolean =
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
        try {
            (getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
                ?.run {
                    // ITelephony is hidden, so it is obtained through reflection
                    val telephonyClass = Class.forName(javaClass.name)
                    telephonyClass.getDeclaredMethod("getITelephony").also { it.isAccessible = true }
                        .invoke(this) as ITelephony
                }
                ?.run {
                    // A failure to silence is logged and then ignored, so endCall is still
                    // attempted, unlike in answerCallPreQ, where it aborts answering.
                    try {
                        silenceRinger()
                    } catch (t: Throwable) {
                        GNCSCoreUtil.logThrowable("TelephonyUtil.rejectCallPreQ -> silence ringer failed", t)
                    }
                    // endCall's boolean becomes the strategy result, so false here lets rejectCall
                    // continue to the fallback.
                    endCall()
                        .let { result ->
                            GNCSCoreUtil.logDebug("TelephonyUtil: rejectCallPreQ -> ${if (result) "ringing call rejected" else "failed to reject ringing call"}")
                            result
                        }
                }
                ?: false
        } catch (t: Throwable) {
            GNCSCoreUtil.logThrowable("TelephonyUtil.rejectCallPreQ", t)
            false
        }

    } else {
        false
    }

/**
 * Rejects ringing call by Pie.
 */
@SuppressLint("MissingPermission")
private fun Context.rejectCallPie(): Boolean =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        try {
            (getSystemService(Context.TELECOM_SERVICE) as? TelecomManager)
                ?.run {
                    // A null TelecomManager makes run yield null, which the elvis operator after
                    // the try turns into false.
                    endCall()
                        .also { result ->
                            GNCSCoreUtil.logDebug("TelephonyUtil: rejectCallPie -> ${if (result) "ringing call rejected" else "failed to reject ringing call"}")
                        }
                }
        } catch (t: Throwable) {
            GNCSCoreUtil.logThrowable("TelephonyUtil: rejectCallPie", t)
            false
        }
            ?: false
    } else {
        false
    }

/**
 * Rejects ringing call by Lollipop.
 */
private fun Context.rejectCallLollipop(notification: StatusBarNotification?) {
    try {
        (getSystemService(Context.MEDIA_SESSION_SERVICE) as? MediaSessionManager)
            ?.getActiveSessions(ComponentName(this, GNCSListenerService::class.java))
            ?.find { "com.android.server.telecom" == it.packageName }
            ?.run {
                // A down event and then an up event for ENDCALL are sent in that order, forming
                // one complete key press on the telecom session.
                dispatchMediaButtonEvent(
                    KeyEvent(
                        KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_ENDCALL
                    )
                )
                dispatchMediaButtonEvent(
                    KeyEvent(
                        KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_ENDCALL
                    )
                )
                GNCSCoreUtil.logDebug("TelephonyUtil: rejectCallLollipop -> KEYCODE_HEADSETHOOK sent")
            }
    } catch (t: Throwable) {
        GNCSCoreUtil.logThrowable("TelephonyUtil: rejectCallLollipop", t)
    }

    // Runs whether or not the key events were sent, even after a caught failure, so a dialer
    // notification's reject action is also fired whenever a notification is given.
    notification?.let { rejectCallByNotification(it) }
}

// endregion Reject call
