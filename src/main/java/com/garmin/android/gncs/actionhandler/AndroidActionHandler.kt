/*
 * Carries out one action on a notification the listener service holds, chosen by a numeric action
 * ID. Reserved IDs go to service calls or to local handlers that block the app or send an SMS
 * reply. Any other ID fires that entry of the live notification's action list through its
 * PendingIntent, adding the reply text as RemoteInput results when an action accepts free-form
 * input. The live notification is looked up from the service by its key each time.
 * performAndroidAction catches every Exception, so a failure is only logged and never reaches the
 * caller.
 */
package com.garmin.android.gncs.actionhandler

import android.app.Notification
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import com.garmin.android.gncs.GNCSApplicationInfo
import com.garmin.android.gncs.GNCSListenerService
import com.garmin.android.gncs.GNCSNotificationInfo
import com.garmin.android.gncs.SmartNotificationsUtil
import com.garmin.android.gncs.persistence.CacheManager
import com.garmin.android.gncs.settings.GNCSSettings
import com.garmin.android.gncs.settings.SmartNotificationsConfig
import com.garmin.android.gncs.sms.sendSms
import com.garmin.android.util.GNCSCoreUtil

fun performAndroidAction(
    service: GNCSListenerService,
    notificationInfo: GNCSNotificationInfo,
    actionId: Int,
    replyText: String?
) {
    try {
        // IDs 94..99 are reserved app actions; any other value is an index into the notification's actions
        when (actionId) {
            98 -> service.dismiss(notificationInfo)

            99 -> blockApp(notificationInfo)

            97 -> service.rejectIncomingCall(notificationInfo)

            96 -> service.answerIncomingCall()

            95 -> replyIncomingCall(
                service,
                notificationInfo,
                replyText
            )

            94 -> replyTextMessage(
                service,
                notificationInfo,
                replyText
            )

            else -> handleAction(service, notificationInfo, actionId, replyText)
        }
    } catch (e: Exception) {
       // PendingIntent.CanceledException from handleAction is swallowed here as well.
       GNCSCoreUtil.logError("performAndroidAction -> ${e.message}", e)
    }
}

@Throws(PendingIntent.CanceledException::class)
private fun handleAction(
    service: GNCSListenerService,
    info: GNCSNotificationInfo,
    actionIndex: Int,
    replyText: String?
) {
    val activeNotifications =
        service.getActiveNotifications(arrayOf(info.notificationKey))
    // A notification that is no longer active makes the call do nothing.
    val sbNotification = activeNotifications.firstOrNull() ?: return
    val notification = sbNotification.notification ?: return
    // The package's config picks the list. With only-wearable, the wearable list is used even when
    // it is null, and then nothing fires. With prefer-wearable, the wearable list is used unless
    // it is null or empty, and the regular actions are the fallback. Otherwise the order is
    // reversed.
    val actions =  when {
        SmartNotificationsConfig.getInstance().onlyUseWearableActions(info.packageName) ->
            notification.getWearableActions()

        SmartNotificationsConfig.getInstance().preferWearableActions(info.packageName) ->
            notification.getWearableActions().takeUnless { it.isNullOrEmpty() }
                ?: notification.getActions()

        else ->
            notification.getActions().takeUnless { it.isNullOrEmpty() }
                ?: notification.getWearableActions()
    }
    // An index past the end is a silent no-op. For example, index 3 against two actions gives null
    // and returns.
    val action = actions?.getOrNull(actionIndex) ?: return
    // Remote inputs are only considered when there is non-empty reply text, so a null or empty
    // reply fires the action without a fill-in intent.
    val remoteInputs = action.remoteInputs?.takeIf { replyText.isNullOrEmpty().not() }
    // The text goes under the key of the first free-form input only, but the results are attached
    // for all of the action's remote inputs.
    val replyIntent = remoteInputs?.find { it.allowFreeFormInput }?.let { remoteInput ->
        Intent().also { intent ->
            RemoteInput.addResultsToIntent(action.remoteInputs,
                intent, Bundle().also {
                    it.putString(remoteInput.resultKey, replyText)
                })
        }
    }
    // A null replyIntent sends the PendingIntent unchanged, with request code 0.
    action.actionIntent?.send(service.applicationContext, 0, replyIntent)
}

@Suppress("DEPRECATION")
private fun Notification.getActions() = actions?.toList()

/**
 * Any Throwable from reading the wearable extras yields null, which the callers treat as no
 * wearable actions.
 */
private fun Notification.getWearableActions(): List<Notification.Action>? {
    return try{
        Notification.WearableExtender(this).actions
    } catch(e: Throwable) {
        null
    }
}

private fun blockApp(info: GNCSNotificationInfo) {
    GNCSCoreUtil.logDebug("performAndroidAction -> block app [" + info.packageName + "]")
    // The app is stored with the false flag under its package name.
    GNCSSettings.getInstance().save(GNCSApplicationInfo(info.packageName, false))
}

private fun replyIncomingCall(
    service: GNCSListenerService,
    info: GNCSNotificationInfo,
    replyText: String?
) {
    val notifications = CacheManager.getNotifications(
        GNCSNotificationInfo.NotificationType.INCOMING_CALL
    )
    // The number comes from the first active cached incoming call that has one, not from info.
    // info.phoneNumber is used only in the log line.
    val activeNotification = notifications.firstOrNull { it.isActive() && it.phoneNumber.isNullOrEmpty().not() }
    val phoneNumber = activeNotification?.phoneNumber
    if (phoneNumber.isNullOrEmpty()) {
        GNCSCoreUtil.logDebug("performAndroidAction -> cannot reply incoming call, phone number is empty")
    } else if (replyText.isNullOrEmpty()){
        GNCSCoreUtil.logDebug("performAndroidAction -> cannot reply incoming call, message is empty")
    } else {
        GNCSCoreUtil.logDebug(
            "performAndroidAction -> reply incoming call performed, sending message ["
                    + SmartNotificationsUtil.obfuscateIfNeeded(replyText)
                    + "] to phone number ["
                    + SmartNotificationsUtil.obfuscateIfNeeded(info.phoneNumber)
                    + "]"
        )
        sendSms(service.applicationContext, phoneNumber, replyText)
    }
    // The call is rejected whether or not the SMS went out.
    service.rejectIncomingCall(info)
}

private fun replyTextMessage(
    service: GNCSListenerService,
    info: GNCSNotificationInfo,
    replyText: String?
) {
    val phoneNumber = info.phoneNumber
    // Checks run in order: the number must be empty-free, then in global format, then the text
    // must be non-empty. The notification is dismissed only after a send.
    if (phoneNumber.isEmpty()) {
        GNCSCoreUtil.logDebug("performAndroidAction -> reply text message not performed, phone number is empty")
    } else if (PhoneNumberUtils.isGlobalPhoneNumber(info.phoneNumber).not()){
        GNCSCoreUtil.logDebug("performAndroidAction -> reply text message not performed, phone number is illegal")
    } else if (replyText.isNullOrEmpty()) {
        GNCSCoreUtil.logDebug("performAndroidAction -> reply text message not performed, message is empty")
    } else{
        GNCSCoreUtil.logDebug(
            "performAndroidAction -> reply text message performed, sending message ["
                    + SmartNotificationsUtil.obfuscateIfNeeded(replyText)
                    + "] to phone number ["
                    + SmartNotificationsUtil.obfuscateIfNeeded(info.phoneNumber)
                    + "]")
        sendSms(service.applicationContext, phoneNumber, replyText)
        service.dismiss(info)
    }
}
