/*
 * Turns phone call-state and voicemail-indicator changes into posted, updated or removed
 * incoming-call notifications, and exposes the current call as callState. enable must be called
 * first: it stores the context and handler, then on that handler registers a PhoneStateListener
 * whose callbacks classify each transition by comparing the new state with the previous one. The
 * answered and started handlers do their cache work one second later on the same handler. enable,
 * disable and the registration block all lock the PhoneCallListener object, so they never
 * interleave.
 */
package com.garmin.android.gncs.telephony

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.ContactsContract
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.garmin.android.ancs.ANCSMessageBase
import com.garmin.android.gncs.GNCSNotificationInfo
import com.garmin.android.gncs.GNCSNotificationManager
import com.garmin.android.apps.explore.R
import com.garmin.android.gncs.persistence.CacheManager
import com.garmin.android.gncs.persistence.GNCSNotificationAction
import com.garmin.android.util.GNCSCoreUtil
import injection.Injector

object PhoneCallListener {
    /**
     * Set by enable and used by the callbacks for string resources and lookups; cleared by disable
     * only on a successful teardown.
     */
    private var appContext: Context? = null
    /**
     * True only after the posted registration block finishes without throwing. While it is true
     * enable returns at once, and disable does the full teardown only when it is true.
     */
    @Volatile
    private var enabled = false
    /**
     * Delayed call work is posted to this handler. The registration block compares against it by
     * identity, so clearing or replacing it cancels a pending registration.
     */
    private var handler: Handler? = null
    private var phoneStateListener: PhoneStateListener? = null
    /**
     * Last TelephonyManager state seen by the listener, starting at IDLE; each transition is
     * judged against it before it is overwritten.
     */
    private var previousCallState = TelephonyManager.CALL_STATE_IDLE
    /**
     * Public view of the current call. Only this object can set it, and every change is logged
     * with its old and new values.
     */
    var callState = CallState.IDLE
        private set(value) {
            GNCSCoreUtil.logDebug("PhoneCallListener.setCallState -> updating state from [$field] to [$value]")
            field = value
        }
    /**
     * Set on RINGING and cleared on an IDLE to OFFHOOK switch, so that an OFFHOOK to IDLE end can
     * be told apart as incoming or outgoing.
     */
    private var isIncomingCall = false

    @Synchronized
    fun disable() {
        // When not enabled, only the handler is cleared, so a registration block still pending from
        // enable exits without registering. If READ_PHONE_STATE has been revoked, it returns early
        // and everything stays enabled.
        if (!enabled) {
            this.handler = null
            return
        }
        if (ContextCompat.checkSelfPermission(
                appContext!!, Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            GNCSCoreUtil.logWarning("PhoneCallListener.disable -> " + Manifest.permission.READ_PHONE_STATE + " not granted")
            return
        }
        try {
            // The listener is unregistered with LISTEN_NONE before the fields are reset. If that
            // throws, the catch leaves enabled and the other fields as they were.
            if (phoneStateListener != null) {
                val telephonyManager = appContext?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                telephonyManager?.listen(
                    phoneStateListener, PhoneStateListener.LISTEN_NONE
                )
            }
            phoneStateListener = null
            enabled = false
            appContext = null
            handler = null
            GNCSCoreUtil.logDebug("PhoneCallListener.disable -> success")
        } catch (ex: Throwable) {
            GNCSCoreUtil.logThrowable("PhoneCallListener.disable", ex)
        }
    }

    @Synchronized
    fun enable(appContext: Context, handler: Handler) {
        if (enabled) {
            return
        }
        // Context and handler are stored before the permission check, so even when
        // READ_PHONE_STATE is denied, a later disable, seeing enabled false, clears the handler.
        this.appContext = appContext
        this.handler = handler
        if (ContextCompat.checkSelfPermission(
                appContext, Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            GNCSCoreUtil.logWarning("PhoneCallListener.enable -> '" + Manifest.permission.READ_PHONE_STATE + "' not granted")
            return
        }
        // Registration runs on the handler's thread under the same lock as enable and disable. The
        // identity check drops the block if disable cleared the handler, or a second enable stored
        // another one, before the block ran.
        handler.post { synchronized(PhoneCallListener) {
            if (PhoneCallListener.handler !== handler) return@post
            try {
                // An existing listener is not registered again, but enabled is still set to true
                // below.
                if (phoneStateListener == null) {
                    phoneStateListener = object : PhoneStateListener() {
                        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
                            GNCSCoreUtil.logDebug(
                                "PhoneCallListener.onCallStateChanged -> from [" + callStateToString(
                                    previousCallState
                                ) + "] to [" + callStateToString(state) + "]"
                            )
                            // Repeated reports of the same state are ignored, so no handler fires
                            // twice for one transition.
                            if (previousCallState == state) {
                                return
                            }
                            // Worked transitions: IDLE, RINGING, IDLE is a missed call; IDLE,
                            // RINGING, OFFHOOK, IDLE is an incoming call answered and then ended;
                            // IDLE, OFFHOOK, IDLE is an outgoing call started and then ended.
                            when (state) {
                                TelephonyManager.CALL_STATE_IDLE -> if (previousCallState == TelephonyManager.CALL_STATE_RINGING) {
                                    // missed incoming call
                                    onIncomingCallMissed()
                                } else {
                                    if (isIncomingCall) {
                                        onIncomingCallEnded()
                                    } else {
                                        onOutgoingCallEnded()
                                    }
                                }
                                TelephonyManager.CALL_STATE_RINGING -> {
                                    isIncomingCall = true
                                    onIncomingCallStarted(incomingNumber)
                                }
                                // OFFHOOK straight from IDLE is an outgoing call; from any other
                                // state it counts as an answered incoming call.
                                TelephonyManager.CALL_STATE_OFFHOOK -> if (previousCallState == TelephonyManager.CALL_STATE_IDLE) {
                                    isIncomingCall = false
                                    onOutgoingCallStarted()
                                } else {
                                    // answered incoming call
                                    onIncomingCallAnswered()
                                }
                            }
                            // Updated last, after the when has compared against the old value.
                            previousCallState = state
                        }

                        override fun onMessageWaitingIndicatorChanged(mwi: Boolean) {
                            // here we can get messages about Voicemail received
                            onVoiceMailIndicatorChanged(mwi)
                        }
                    }
                    // If the telephony service is unavailable, the block returns before enabled is
                    // set.
                    val telephonyManager = appContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return@post
                    telephonyManager.listen(
                        phoneStateListener,
                        PhoneStateListener.LISTEN_CALL_STATE or PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR
                    )
                }
                GNCSCoreUtil.logDebug("PhoneCallListener.enable -> success")
                enabled = true
            } catch (ex: Throwable) {
                GNCSCoreUtil.logThrowable("PhoneCallListener.enable", ex)
                enabled = false
            }
        } }
    }

    @SuppressLint("Range")
    private fun findContactName(context: Context, incomingNumber: String?): String {
        // Null, empty or whitespace-only numbers give an empty title. Without READ_CONTACTS, with
        // no match, or on any error, the raw number is returned instead.
        if (incomingNumber.isNullOrBlank()) {
            GNCSCoreUtil.logDebug("PhoneCallListener.findContactName -> incoming number is empty, returning empty string")
            return ""
        }

        val hasReadContactsPermission = ContextCompat.checkSelfPermission(
            context, Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED
        if (!hasReadContactsPermission) {
            GNCSCoreUtil.logDebug("PhoneCallListener.findContactName -> READ_CONTACTS permission not granted, returning phone number")
            return incomingNumber
        }

        return try {
            // Looks the number up through the PhoneLookup filter URI and reads DISPLAY_NAME from
            // the first row only. use closes the cursor, and a null cursor or an empty result
            // leaves contactName null.
            val contactName = context.contentResolver.query(
                Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(incomingNumber)
                ),
                arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME), null, null, null
            )?.use {
                if (it.moveToFirst()) {
                    it.getString(it.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME))
                } else {
                    null
                }
            }

            if (contactName != null) {
                GNCSCoreUtil.logDebug("PhoneCallListener.findContactName -> contact name found using phone number")
                contactName
            } else {
                GNCSCoreUtil.logDebug("PhoneCallListener.findContactName -> no contact matches phone number, returning phone number")
                // contact not found, return incoming number
                incomingNumber
            }
        } catch (throwable: Throwable) {
            GNCSCoreUtil.logThrowable("PhoneCallListener.findContactName -> error occurred, returning phone number", throwable)
            incomingNumber
        }
    }

    /**
     * Logs the id, package, category and type of each active notification in category "call", then
     * returns the list unchanged.
     */
    private fun getActiveNotificationsOfCallCategory(): List<GNCSNotificationInfo> {
        val notifs: List<GNCSNotificationInfo> = CacheManager.getActiveNotificationsOfCategory("call")
        val activeCallNotifs = StringBuffer("PhoneCallListener.getActiveNotificationsOfCallCategory => \n").apply {
            append("There are ${notifs.size} active notifications of category call  \n")

            for (info in notifs) {
                append("Id: [" + info.cacheId + "]  Package: [" + info.packageName + "]  Category: [" + info.category + "]  Type: [" + info.type.name+"] \n")
            }

            append("End of active notifications category call \n")
        }
        GNCSCoreUtil.logDebug(activeCallNotifs.toString())
        return notifs
    }

    private fun onIncomingCallAnswered() {
        GNCSCoreUtil.logDebug("PhoneCallListener.onIncomingCallAnswered")
        callState = CallState.INCOMING_ANSWERED
        // The state changes at once, but the removal runs one second later on the handler, and
        // nothing is scheduled if the handler is null.
        handler?.postDelayed({
            // remove incoming call notification if it exists
            val incomingCallNotification = CacheManager.getActiveNotifications(
                GNCSNotificationInfo.NotificationType.INCOMING_CALL
            ).firstOrNull()

            if (incomingCallNotification == null) {
                GNCSCoreUtil.logDebug("PhoneCallListener.onIncomingCallAnswered -> no active INCOMING_CALL notification found")

                // On OnePlus, when no INCOMING_CALL entry exists, the first OTHER notification
                // from com.android.dialer is retyped in place to INCOMING_CALL and then removed;
                // if none is found the block ends.
                if (Build.MANUFACTURER.equals("OnePlus", ignoreCase = true)) {
                    // Workaround for OnePlus devices
                    val onePlusIncomingCallNotification = CacheManager.getActiveNotifications(
                        GNCSNotificationInfo.NotificationType.OTHER
                    ).firstOrNull { it.packageName == "com.android.dialer" } ?: return@postDelayed

                    GNCSCoreUtil.logDebug("PhoneCallListener.onIncomingCallAnswered-> special handling for OnePlus")
                    onePlusIncomingCallNotification.apply {
                        type = GNCSNotificationInfo.NotificationType.INCOMING_CALL
                        postTime = System.currentTimeMillis()
                        `when` = 0
                    }
                    Injector.get(GNCSNotificationManager::class.java).removeNotification(onePlusIncomingCallNotification)
                }
            } else {
                GNCSCoreUtil.logDebug("PhoneCallListener.onIncomingCallAnswered -> removing incoming call notification [${incomingCallNotification.cacheKey}]")
                Injector.get(GNCSNotificationManager::class.java).removeNotification(
                    GNCSNotificationInfo().apply {
                        cacheId = incomingCallNotification.cacheId
                        cacheKey = incomingCallNotification.cacheKey
                        type = GNCSNotificationInfo.NotificationType.INCOMING_CALL
                        packageName = incomingCallNotification.packageName
                        postTime = System.currentTimeMillis()
                        `when` = 0
                    }
                )
            }
        }, 1000L)
    }

    /**
     * Runs at once, not delayed. It builds the key of this object's own incoming-call notification
     * and removes that notification only if the cache holds it, reusing the cached id.
     */
    private fun onIncomingCallMissed() {
        GNCSCoreUtil.logDebug("PhoneCallListener.onIncomingCallMissed")
        callState = CallState.INCOMING_MISSED
        // cancel incoming call notification if it exists
        val info = GNCSNotificationInfo()
        info.cacheKey = GNCSNotificationInfo.createKey("", "com.garmin.gncs.phone.incoming")
        info.type = GNCSNotificationInfo.NotificationType.INCOMING_CALL
        info.packageName = "com.garmin.gncs.phone.incoming"
        info.postTime = System.currentTimeMillis()
        info.`when` = 0
        // Empty when appContext has been cleared.
        info.negativeAction = appContext?.getString(R.string.clear_missed_call) ?: ""
        val existingIncomingCallNotification = CacheManager.getNotification(info.cacheKey)
        if (existingIncomingCallNotification != null) {
            info.cacheId = existingIncomingCallNotification.cacheId
            Injector.get(GNCSNotificationManager::class.java).removeNotification(info)
        }
    }

    private fun onIncomingCallStarted(incomingNumber: String?) {
        // Only the trimmed length of the number is logged, never the digits, and a null number
        // logs 0.
        GNCSCoreUtil.logDebug("PhoneCallListener.onIncomingCallStarted -> incomingNumber length [${incomingNumber?.trim()?.length ?: 0}] digits")
        callState = CallState.INCOMING_STARTED
        handler?.postDelayed({
            // Both fields are read again when the block runs, so a disable within the one-second
            // delay makes the block a no-op.
            val context = appContext ?: return@postDelayed
            val handler = handler ?: return@postDelayed

            val activeIncomingCallNotifications = CacheManager.getActiveNotifications(
                GNCSNotificationInfo.NotificationType.INCOMING_CALL
            )

            if (activeIncomingCallNotifications.isNotEmpty()) {
                //If some notification of type INCOMING_CALL exists
                GNCSCoreUtil.logDebug("PhoneCallListener.onIncomingCallStarted -> already have incoming call notification, only update phone number")
                // Existing entries are updated in place and saved rather than reposted. For
                // example, a null number clears PHONE_NUMBER_AVAILABLE with an and-not that keeps
                // every other bit, while a non-empty number sets it.
                activeIncomingCallNotifications.forEach {
                    it.phoneNumber = incomingNumber
                    if (incomingNumber.isNullOrEmpty()) {
                        // turn off phone number available flag
                        it.extraFlags = it.extraFlags and
                            ANCSMessageBase.FeatureFlag.PHONE_NUMBER_AVAILABLE.flag.inv()
                    } else {
                        // turn on phone number available flag
                        it.extraFlags = it.extraFlags or
                            ANCSMessageBase.FeatureFlag.PHONE_NUMBER_AVAILABLE.flag
                    }
                    CacheManager.saveNotification(it)
                }
            } else {

                val notificationsOfCallCategory =  getActiveNotificationsOfCallCategory()

                // Any active notification in category "call" suppresses posting a second one.
                if (notificationsOfCallCategory.isNotEmpty()) {
                    GNCSCoreUtil.logDebug("PhoneCallListener.onIncomingCallStarted -> already have  notification of type call  . So not posting one.")
                    return@postDelayed
                }

                // Post incoming call notification
                GNCSCoreUtil.logDebug("PhoneCallListener.onIncomingCallStarted -> no incoming call notification available, posting new notification")
                val notificationInfo =
                    GNCSNotificationInfo().apply {
                        type = GNCSNotificationInfo.NotificationType.INCOMING_CALL
                        packageName = "com.garmin.gncs.phone.incoming"
                        // The title is the contact name, the raw number, or an empty string for a
                        // blank number, as findContactName decides.
                        title = findContactName(context, incomingNumber)
                        subTitle = ""
                        message = context.getString(R.string.incoming_call)
                        postTime = System.currentTimeMillis()
                        `when` = 0
                        phoneNumber = incomingNumber
                        // extraFlags gets PHONE_NUMBER_AVAILABLE only for a non-empty number;
                        // HAS_ANDROID_ACTIONS is OR-ed in below either way.
                        if (!incomingNumber.isNullOrEmpty()) {
                            extraFlags = ANCSMessageBase.FeatureFlag.PHONE_NUMBER_AVAILABLE.flag
                        }
                        negativeAction = context.getString(R.string.decline_call)
                        // The action indices equal the positions of accept (0) and decline (1) in
                        // actions.
                        negativeActionIndex = 1
                        positiveAction = context.getString(R.string.accept_call)
                        positiveActionIndex = 0
                        // accept, decline and reply actions
                        actions = listOf(
                            GNCSNotificationAction(
                                96,
                                context.getString(R.string.accept_call),
                                false,
                                GNCSNotificationAction.ActionType.POSITIVE
                            ),
                            GNCSNotificationAction(
                                97,
                                context.getString(R.string.decline_call),
                                false,
                                GNCSNotificationAction.ActionType.NEGATIVE
                            ),
                            GNCSNotificationAction(
                                95,
                                context.getString(R.string.reply_call),
                                true,
                                GNCSNotificationAction.ActionType.NEUTRAL
                            )
                        )
                        extraFlags = extraFlags or ANCSMessageBase.FeatureFlag.HAS_ANDROID_ACTIONS.flag
                    }

                // post notification
                Injector.get(GNCSNotificationManager::class.java).postNotification(notificationInfo, null, handler)
            }
        }, 1000L)
    }

    /**
     * Whether the indicator turns on or off, any cached voicemail notification under this key is
     * removed, and nothing is posted here.
     */
    private fun onVoiceMailIndicatorChanged(showing: Boolean) {
        GNCSCoreUtil.logDebug("PhoneCallListener.onVoiceMailIndicatorChanged -> changed to " + if (showing) "showing" else "not showing")
        // cancel incoming voicemail notification if it exists
        val info = GNCSNotificationInfo()
        info.cacheKey = GNCSNotificationInfo.createKey("", "com.garmin.gncs.voicemail")
        info.type = GNCSNotificationInfo.NotificationType.INCOMING_CALL
        info.packageName = "com.garmin.gncs.voicemail"
        info.postTime = System.currentTimeMillis()
        info.`when` = 0
        info.negativeAction = appContext?.getString(R.string.clear_missed_call) ?: ""
        val existingVoicemailNotification = CacheManager.getNotification(info.cacheKey)
        if (existingVoicemailNotification != null) {
            info.cacheId = existingVoicemailNotification.cacheId
            Injector.get(GNCSNotificationManager::class.java).removeNotification(info)
        }
    }

    /**
     * Used only for logging; any value other than the three known states prints UNKNOWN.
     */
    private fun callStateToString(callState: Int): String {
        return when (callState) {
            TelephonyManager.CALL_STATE_IDLE -> "IDLE"
            TelephonyManager.CALL_STATE_RINGING -> "RINGING"
            TelephonyManager.CALL_STATE_OFFHOOK -> "OFFHOOK"
            else -> "UNKNOWN"
        }
    }

    /**
     * Both end handlers reset callState to IDLE; they differ only in which transition reached
     * them.
     */
    private fun onIncomingCallEnded() {
        callState = CallState.IDLE
    }

    private fun onOutgoingCallEnded() {
        callState = CallState.IDLE
    }

    private fun onOutgoingCallStarted() {
        callState = CallState.OUTGOING_STARTED
    }

    /**
     * INCOMING_MISSED and INCOMING_ANSWERED persist until the next transition sets another value;
     * an answered call that ends goes back to IDLE.
     */
    enum class CallState {
        IDLE,
        INCOMING_STARTED,
        INCOMING_MISSED,
        INCOMING_ANSWERED,
        OUTGOING_STARTED
    }
}
