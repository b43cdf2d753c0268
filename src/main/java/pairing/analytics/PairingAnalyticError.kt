/*
 * Turns a pairing failure into an analytics record holding a group name, a domain-style type, a
 * message and a stack trace. fromPairingException starts from defaults (registering domain,
 * network group) and lets each failure type override them. It then builds the message from the
 * most specific failure code available plus an optional extra description. Several failure types
 * share one group, so the group alone does not identify the cause; the message carries that
 * detail.
 */
package pairing.analytics

import com.garmin.device.pairing.PairingException
import com.garmin.device.pairing.SetupFailureType

internal data class PairingAnalyticError(
    val errorGroupName: String,
    val errorType: String,
    val errorMessage: String,
    val errorStackTrace: String
) {
        companion object {
        /**
         * Pure mapping: reads the exception and returns a new record, changing nothing else.
         */
        fun fromPairingException(pairingError: PairingException): PairingAnalyticError {
            // Used as the type only if the failure matches no branch of the when below.
            var errorType = "com.garmin.deviceRegisteringDomain"

            // Initial strings -> will be confirmed from PairingException
            var errorGroup = "network"
            // Stays null for branches that add no description, such as BAD_BLUETOOTH, and the
            // message then shows "none".
            var internalErrorMessage: String? = null
            // Never reassigned, so every record built here carries an empty stack trace.
            var errorStackTrace = ""

            // The failure code wins when present; otherwise the failure itself is interpolated
            // into the message.
            val verySpecificFailureCodeMsg = if (pairingError.getFailureCode() != null) {
                pairingError.getFailureCode()
            } else {
                pairingError.getFailure()
            }

            // Branches only override the defaults; NO_INTERNET_CONNECTION and NETWORK set no
            // group, so they keep "network".
            when (pairingError.failure) {
                SetupFailureType.BAD_BLUETOOTH -> {
                    errorGroup = "badbluetooth"
                    errorType = "com.garmin.deviceConnectingDomain"
                }
                SetupFailureType.PASSKEY_TIMEOUT -> {
                    errorGroup = "passkeytimeout"
                    errorType = "com.garmin.deviceConnectingDomain"
                }
                SetupFailureType.CONNECTION_TIMED_OUT -> {
                    errorGroup = "connectingdevicetimeout"
                    errorType = "com.garmin.deviceConnectingDomain"
                }
                SetupFailureType.CONNECTION_FAILURE -> {
                    errorGroup = "connectingfailure"
                    errorType = "com.garmin.deviceConnectingDomain"
                }
                SetupFailureType.DISCONNECTION -> {
                    errorGroup = "disconnecteddevice"
                    errorType = "com.garmin.deviceConnectingDomain"
                    internalErrorMessage = "Device disconnected during pairing"
                }
                SetupFailureType.RESET_FAILURE -> {
                    errorGroup = "resetfailure"
                    errorType = "com.garmin.deviceResettingDomain"
                    internalErrorMessage = "Reset operation failed"
                }
                SetupFailureType.DEVICE_INFO_OBJ_NULL -> {
                    errorGroup = "deviceinfonull"
                    errorType = "com.garmin.devicePairingOtherDomain"
                    internalErrorMessage = "Device info object (created after handshake) is NULL"
                }
                // INVALID_UNIT_ID, HTTP_CONFLICT_409, HTTP_INTERNAL_ERROR_500 and
                // NULL_OR_EMPTY_DEVICE_XML_BYTES all use this group and differ only in their
                // message text.
                SetupFailureType.INVALID_UNIT_ID -> {
                    errorGroup = "deviceregistrationfailure"
                    errorType = "com.garmin.deviceRegisteringDomain"
                    internalErrorMessage = "Invalid device unit id during registration"
                }
                SetupFailureType.HTTP_CONFLICT_409 -> {
                    errorGroup = "deviceregistrationfailure"
                    errorType = "com.garmin.deviceRegisteringDomain"
                    internalErrorMessage = "HTTP_CONFLICT_409 during registration"
                }
                SetupFailureType.HTTP_INTERNAL_ERROR_500 -> {
                    errorGroup = "deviceregistrationfailure"
                    errorType = "com.garmin.deviceRegisteringDomain"
                    internalErrorMessage = "HTTP_INTERNAL_ERROR_500 during registration"
                }
                // Shares the registration group but is filed under the other-pairing domain, not
                // the registering one.
                SetupFailureType.NULL_OR_EMPTY_DEVICE_XML_BYTES -> {
                    errorGroup = "deviceregistrationfailure"
                    errorType = "com.garmin.devicePairingOtherDomain"
                    internalErrorMessage = "NULL_OR_EMPTY_DEVICE_XML_BYTES during registration"
                }
                // Sets no description, so the message ends with "Extra Info = [none]".
                SetupFailureType.XML_DOWNLOAD_FAILURE -> {
                    errorGroup = "devicexmldownloadfailure"
                    errorType = "com.garmin.devicePairingOtherDomain"
                }
                SetupFailureType.JSON_PARSING_EXCEPTION -> {
                    errorGroup = "jsonParsingException"
                    errorType = "com.garmin.devicePairingOtherDomain"
                    internalErrorMessage = "Error parsing JSON during pairing server operations"
                }
                SetupFailureType.NO_INTERNET_CONNECTION -> {
                    errorType = "com.garmin.devicePairingOtherDomain"
                    internalErrorMessage = "No internet connection"
                }
                SetupFailureType.NETWORK -> {
                    errorType = "com.garmin.devicePairingOtherDomain"
                    internalErrorMessage = "General network error"
                }
                SetupFailureType.SYNC_FAILURE -> {
                    errorGroup = "syncfailure"
                    errorType = "com.garmin.deviceSyncingDomain"
                    internalErrorMessage = "Sync failed at the end of the pairing setup"
                }
                SetupFailureType.ABORTED -> {
                    errorGroup = "pairaborted"
                    errorType = "com.garmin.devicePairingOtherDomain"
                    internalErrorMessage = "User aborted the pairing setup"
                }
                // Sets no description, so only the failure code identifies the cause.
                SetupFailureType.OTHER_FATAL -> {
                    errorGroup = "otherfatal"
                    errorType = "com.garmin.devicePairingOtherDomain"
                }
                SetupFailureType.DISCOVERY_FAILURE -> {
                    errorGroup = "discoveryfailure"
                    errorType = "com.garmin.devicePairingOtherDomain"
                    internalErrorMessage = "Failed to Discover device"
                }
            }

            // For example, BAD_BLUETOOTH gives group "badbluetooth", type
            // "com.garmin.deviceConnectingDomain" and a message ending "Extra Info = [none]".
            return PairingAnalyticError(
                errorGroupName = errorGroup,
                errorType = errorType,
                errorMessage = "Failure Code = [$verySpecificFailureCodeMsg] - Extra Info = [${internalErrorMessage ?: "none"}]",
                errorStackTrace = errorStackTrace

            )
        }
    }
}
