package com.garmin.device.discovery

/**
 * Failure types when discovery fails. Matches formats seen in
 * [android.bluetooth.le.ScanCallback]
 * @param osErrorCode `null` for all failures that do not directly correspond to an OS error code
 * @param isPreReq `true` for [DISCOVERY_PRE_REQS_NOT_MET_BT] and [DISCOVERY_PRE_REQS_NOT_MET_LOCATION]
 */
enum class DiscoveryFailure private constructor(val osErrorCode: Int?, val isPreReq: Boolean) {

    /**
     * See [ScanCallback.SCAN_FAILED_ALREADY_STARTED]
     */
    SCAN_FAILED_ALREADY_STARTED(1, false),

    /**
     * See [ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED]
     */
    SCAN_FAILED_APPLICATION_REGISTRATION_FAILED(2, false),

    /**
     * See [ScanCallback.SCAN_FAILED_INTERNAL_ERROR]
     */
    SCAN_FAILED_INTERNAL_ERROR(3, false),

    /**
     * See [ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED]
     */
    SCAN_FAILED_FEATURE_UNSUPPORTED(4, false),

    /**
     * Matches any error code passed to the callbacks which isn't explicitly handled. Refer to
     * ScanCallback for newer codes.
     */
    SCAN_FAILED_UNKNOWN_OS_CODE(null, false),

    /**
     * When BT is turned off or cannot be turned on
     */
    DISCOVERY_PRE_REQS_NOT_MET_BT(null, true),

    /**
     * Matches GPS permissions or location settings missing.
     */
    DISCOVERY_PRE_REQS_NOT_MET_LOCATION(null, true),

    /**
     * Discovery scanning timed out
     */
    DISCOVERY_TIMEOUT(null, false);

    companion object {

        /**
         * Generate a discovery failure from the error code seen in `onScanFailed`
         * @param errorCode the code seen in the callback
         * @return The [DiscoveryFailure] whose [osErrorCode] matches the code,
         * or [SCAN_FAILED_UNKNOWN_OS_CODE] if the code was not recognized.
         */
        fun fromOsErrorCode(errorCode: Int): DiscoveryFailure {
            // Entries with a null osErrorCode are skipped, so only the four OS-backed failures can
            // match here. Codes are unique, so the first match is the only one.
            values().forEach { failure ->
                failure.osErrorCode?.let { code ->
                    if (code == errorCode) return failure
                }
            }

            // Any code without a mapping lands here. For example, 5 or -1 returns
            // SCAN_FAILED_UNKNOWN_OS_CODE, which is never returned for the pre-requisite or
            // timeout failures.
            return SCAN_FAILED_UNKNOWN_OS_CODE
        }
    }
}
