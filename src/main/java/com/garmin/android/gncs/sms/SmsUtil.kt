/*
 * Finds installed packages that request all three of RECEIVE_MMS, RECEIVE_SMS and READ_SMS, tells
 * whether a package is the default SMS app, and sends a text after checking SEND_SMS and the
 * inputs. A missing permission, whether found before sending or reported by the sender, leads to
 * the missing-permission notification instead of a send.
 */
package com.garmin.android.gncs.sms

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.provider.Telephony
import androidx.core.content.ContextCompat
import com.garmin.android.util.GNCSCoreUtil
import messaging.SmsSender
import system.notifications.showMissingSmsPermissionNotification

private const val MIN_PHONE_NUMBER_LENGTH = 3

/**
 * A package counts only if it requests all three permissions. A null or empty permission list
 * gives false, and the loop stops as soon as all three have been seen.
 */
private fun isSmsPackage(packageInfo: PackageInfo): Boolean {
    val requestedPermissions = packageInfo.requestedPermissions
    if (requestedPermissions == null || requestedPermissions.isEmpty()) {
        return false
    }
    var hasReceiveMms = false
    var hasReceiveSms = false
    var hasReadSms = false
    for (permission in requestedPermissions) {
        if (!hasReceiveMms && Manifest.permission.RECEIVE_MMS == permission) {
            hasReceiveMms = true
        }
        if (!hasReceiveSms && Manifest.permission.RECEIVE_SMS == permission) {
            hasReceiveSms = true
        }
        if (!hasReadSms && Manifest.permission.READ_SMS == permission) {
            hasReadSms = true
        }
        if (hasReceiveMms && hasReceiveSms && hasReadSms) {
            break
        }
    }
    return hasReceiveMms && hasReceiveSms && hasReadSms
}

@SuppressLint("QueryPermissionsNeeded")
fun loadSmsPackages(context: Context) = try {
    context.applicationContext
        .packageManager
        .getInstalledPackages(PackageManager.GET_PERMISSIONS)
        .filter(::isSmsPackage)
        .map { it.packageName }
} catch (e: Exception) {
    emptyList()
}

fun sendSms(appContext: Context, receiverNumber: String, text: String) {
    if (ContextCompat.checkSelfPermission(
            appContext, Manifest.permission.SEND_SMS
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        GNCSCoreUtil.logDebug("SmsHelper: sendSms -> missing SEND_SMS permission")
        showMissingSmsPermissionNotification(appContext)
        return
    } else if (receiverNumber.length < MIN_PHONE_NUMBER_LENGTH) {
        GNCSCoreUtil.logDebug("SmsHelper: sendSms -> invalid receiver number")
        return
    } else if (text.isEmpty()) {
        GNCSCoreUtil.logDebug("SmsHelper: sendSms -> empty text")
        return
    }

    val sender = SmsSender(appContext)
    val sendResult = sender.send(receiverNumber, text, null, null)

    // error code 5 means the SEND_SMS permission is missing
    if (sendResult.hasError() && sendResult.errorCode == 5) {
        showMissingSmsPermissionNotification(appContext)
    }
}

/**
 * False when there is no default SMS app, because a non-null package name never equals null.
 */
fun isDefaultSmsPackage(context: Context, packageName: String) =
    packageName == Telephony.Sms.getDefaultSmsPackage(context.applicationContext)
