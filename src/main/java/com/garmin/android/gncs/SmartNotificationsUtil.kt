package com.garmin.android.gncs

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import android.service.notification.StatusBarNotification
import com.garmin.android.gncs.mms.GNCSMediaRequest
import com.garmin.android.gncs.settings.SmartNotificationsConfig
import com.garmin.android.util.GNCSCoreUtil
import system.notifications.cancelNotification
import system.notifications.showServiceNotEnabledNotification
import java.io.ByteArrayOutputStream

/**
 * Helpers of the smart notifications: the notification access state, the images sent to the
 * device, and log text that hides notification content unless the configuration allows it.
 */
object SmartNotificationsUtil {

    private const val ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners"

    /** Lowest JPEG quality tried when an image must shrink to the requested size. */
    private const val MIN_QUALITY = 10

    /** Whether the user has given this app notification access in the system settings. */
    @JvmStatic
    fun isNotificationAccessEnabled(context: Context): Boolean {
        val listeners = Settings.Secure.getString(context.contentResolver, ENABLED_NOTIFICATION_LISTENERS) ?: return false
        return listeners.split(':').any { ComponentName.unflattenFromString(it)?.packageName == context.packageName }
    }

    /**
     * Whether the notification access is granted and the system has bound the listener service.
     * [message] is logged with the outcome.
     */
    @JvmStatic
    fun isNotifPermissionGrantedAndServiceConnected(message: String): Boolean {
        val appContext = GNCSListenerService.getConfig()?.appContext
        val granted = appContext != null && isNotificationAccessEnabled(appContext)
        val connected = GNCSListenerService.isServiceConnected()
        GNCSCoreUtil.logDebug("$message\n * notification access granted: $granted, service connected: $connected")
        return granted && connected
    }

    /**
     * Posts the notice that asks for notification access; with [skipIfGranted] the notice is
     * withdrawn instead when access is granted and the service is bound. Access that is granted
     * while the service is not bound is reported as terminated.
     */
    @JvmStatic
    fun notifyNotificationAccessRequired(context: Context?, postNotice: Boolean, skipIfGranted: Boolean) {
        val appContext = context?.applicationContext ?: return
        val granted = isNotificationAccessEnabled(appContext)
        if (skipIfGranted && granted && GNCSListenerService.isServiceConnected()) {
            cancelNotification(appContext)
            return
        }
        if (postNotice) {
            showServiceNotEnabledNotification(appContext, granted)
        }
    }

    /** The app's label, or the package name when the package is not installed. */
    @JvmStatic
    fun getPackageDisplayName(context: Context, packageName: String): String {
        val packageManager = context.packageManager
        return try {
            packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            packageName
        }
    }

    /** Whether the notification has any text to show. */
    @JvmStatic
    fun isNotEmptyNotification(notificationInfo: GNCSNotificationInfo): Boolean =
        !notificationInfo.title.isNullOrEmpty() || !notificationInfo.subTitle.isNullOrEmpty() || !notificationInfo.message.isNullOrEmpty()

    /** Logs the parsed notification next to the posted one, its text hidden as configured. */
    @JvmStatic
    fun dumpNotificationInfo(sbn: StatusBarNotification, notificationInfo: GNCSNotificationInfo) {
        GNCSCoreUtil.logDebug(
            "notification [${sbn.key}] package [${notificationInfo.packageName}] type [${notificationInfo.type}]" +
                " status [${notificationInfo.status}] category [${notificationInfo.category}] priority [${notificationInfo.priority}]" +
                " flags [${notificationInfo.notificationFlags}] title [${obfuscateIfNeeded(notificationInfo.title)}]" +
                " subTitle [${obfuscateIfNeeded(notificationInfo.subTitle)}] message [${obfuscateIfNeeded(notificationInfo.message)}]" +
                " actions [${notificationInfo.actions.size}] images [${notificationInfo.images.size}]"
        )
    }

    /** The text itself, or only its length when the configuration hides notification content. */
    @JvmStatic
    fun obfuscateIfNeeded(text: String?): String = when {
        text == null -> "null"
        isObfuscating() -> "<${text.length} chars>"
        else -> text
    }

    /** The bytes in hex, or only their count when the configuration hides notification content. */
    @JvmStatic
    fun obfuscatePayloadIfNeeded(payload: ByteArray?): String = when {
        payload == null -> "null"
        isObfuscating() -> "<${payload.size} bytes>"
        else -> payload.joinToString("") { String.format("%02X", it) }
    }

    /** The image at [uri], encoded as the request asks; null when it can't be read. */
    @JvmStatic
    fun getImageFromUri(context: Context, uri: Uri, request: GNCSMediaRequest): ByteArray? {
        val bitmap = try {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            GNCSCoreUtil.logError("SmartNotificationsUtil.getImageFromUri", e)
            null
        } ?: return null
        return getImageFromIcon(bitmap, request)
    }

    /**
     * The bitmap scaled to fit the requested width and height and encoded in the requested format.
     * A JPEG over the requested maximum size is encoded again at lower quality; null when it can't
     * get under it.
     */
    @JvmStatic
    fun getImageFromIcon(icon: Bitmap, request: GNCSMediaRequest): ByteArray? {
        val scale = minOf(1f, request.width.toFloat() / icon.width, request.height.toFloat() / icon.height)
        val scaled = if (scale < 1f && scale > 0f) {
            Bitmap.createScaledBitmap(icon, maxOf(1, (icon.width * scale).toInt()), maxOf(1, (icon.height * scale).toInt()), true)
        } else {
            icon
        }
        var quality = request.quality
        while (true) {
            val out = ByteArrayOutputStream()
            scaled.compress(request.type.format, quality, out)
            val bytes = out.toByteArray()
            if (request.maxSize <= 0 || bytes.size <= request.maxSize) {
                return bytes
            }
            if (request.type != GNCSMediaRequest.MediaType.JPEG || quality <= MIN_QUALITY) {
                return null
            }
            quality = maxOf(MIN_QUALITY, quality - 10)
        }
    }

    private fun isObfuscating(): Boolean =
        !SmartNotificationsConfig.isInitialized() || SmartNotificationsConfig.getInstance().isObfuscateLoggingEnabled
}

/** See [SmartNotificationsUtil.obfuscatePayloadIfNeeded]. */
fun ByteArray?.obfuscatePayloadIfNeeded(): String = SmartNotificationsUtil.obfuscatePayloadIfNeeded(this)
