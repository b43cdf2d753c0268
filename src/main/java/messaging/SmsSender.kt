package messaging

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.SmsManager

/**
 * Sends a text message through the phone's SMS service, split into parts where it is too long for
 * one message.
 */
class SmsSender(private val context: Context) {

    /** The outcome of [send]; [errorCode] is 0 when the message was handed to the SMS service. */
    class Result(val errorCode: Int) {
        fun hasError(): Boolean = errorCode != NO_ERROR
    }

    fun send(receiverNumber: String, text: String, sentIntent: PendingIntent?, deliveryIntent: PendingIntent?): Result {
        if (context.checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            return Result(ERROR_NO_PERMISSION)
        }
        if (receiverNumber.isBlank()) {
            return Result(ERROR_NO_RECEIVER)
        }
        if (text.isEmpty()) {
            return Result(ERROR_EMPTY_TEXT)
        }
        return try {
            @Suppress("DEPRECATION")
            val smsManager = context.getSystemService(SmsManager::class.java) ?: SmsManager.getDefault()
            val parts = smsManager.divideMessage(text)
            if (parts.size <= 1) {
                smsManager.sendTextMessage(receiverNumber, null, text, sentIntent, deliveryIntent)
            } else {
                smsManager.sendMultipartTextMessage(
                    receiverNumber, null, parts,
                    ArrayList(List(parts.size) { sentIntent }), ArrayList(List(parts.size) { deliveryIntent })
                )
            }
            Result(NO_ERROR)
        } catch (e: Exception) {
            Result(ERROR_SEND_FAILED)
        }
    }

    companion object {
        const val NO_ERROR = 0
        const val ERROR_NO_RECEIVER = 1
        const val ERROR_EMPTY_TEXT = 2
        const val ERROR_SEND_FAILED = 3

        /** The SEND_SMS permission is not granted. */
        const val ERROR_NO_PERMISSION = 5
    }
}
