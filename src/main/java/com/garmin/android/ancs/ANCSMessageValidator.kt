package com.garmin.android.ancs

/**
 * Checks a control point message from the device by parsing it as the command its first byte names, and tells
 * which error, if any, the device gets back for it.
 */
object ANCSMessageValidator {
    @JvmStatic
    fun validateControlPointMessage(ancsMessage: ByteArray): ANCSMessageBase.AncsError {
        if (ancsMessage.isEmpty()) return ANCSMessageBase.AncsError.INVALID_COMMAND
        val commandId = try {
            ANCSMessageBase.CommandID.fromId(ancsMessage[0])
        } catch (e: IllegalArgumentException) {
            return ANCSMessageBase.AncsError.UNKNOWN_COMMAND
        }
        return try {
            when (commandId) {
                ANCSMessageBase.CommandID.GET_NOTIFICATION_ATTRIBUTES -> ANCSGetNotificationAttributesRequest(ancsMessage)
                ANCSMessageBase.CommandID.GET_APP_ATTRIBUTES -> ANCSGetAppAttributesRequest(ancsMessage)
                ANCSMessageBase.CommandID.PERFORM_NOTIFICATION_ACTION -> ANCSPerformNotificationAction(ancsMessage)
                ANCSMessageBase.CommandID.PERFORM_ANDROID_ACTION -> ANCSPerformAndroidAction(ancsMessage)
            }
            ANCSMessageBase.AncsError.NO_ERROR
        } catch (e: ANCSInvalidCommandException) {
            ANCSMessageBase.AncsError.UNKNOWN_COMMAND
        } catch (e: ANCSInvalidFormatException) {
            ANCSMessageBase.AncsError.INVALID_COMMAND
        } catch (e: ANCSInvalidParameterException) {
            ANCSMessageBase.AncsError.INVALID_PARAMETER
        }
    }
}
