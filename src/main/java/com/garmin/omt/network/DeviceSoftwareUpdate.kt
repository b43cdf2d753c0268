package com.garmin.omt.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A reported software update.
 */
@JsonClass(generateAdapter = true)
data class DeviceSoftwareUpdate(
    /** Part number of the software. */
    @Json(name = "partNumber") val partNumber: String,

    /** Product name of the software. */
    @Json(name = "productName") val productName: String,

    /** Version of the software. */
    @Json(name = "version") val version: String,

    /** Indicates whether the software is the primary firmware for the device. */
    @Json(name = "isPrimaryFirmware") val isPrimaryFirmware: Boolean,

    /** Data type indicator. */
    @Json(name = "dataType") val dataType: String,

    /** Description of the software update. */
    @Json(name = "description") val description: String?,

    /** Software locale. */
    @Json(name = "locale") val locale: String?,

    /** Severity indicator. */
    @Json(name = "severity") val severity: String?,

    /** EULA Url. */
    @Json(name = "eulaUrl") val eulaUrl: String?,

    /** Release state. */
    @Json(name = "releaseState") val releaseState: String?,

    /** Delivery restrictions. */
    @Json(name = "deliveryRestrictions") val deliveryRestriction: List<String>,

    /** Release notes associated with the version. */
    @Json(name = "releaseNotes") val releaseNotes: List<ReleaseNote>,

    /** Deliverable information. */
    @Json(name = "deliverable") val deliverable: Deliverable,

    /** Installation information. */
    @Json(name = "installation") val installation: Installation,
) {

    /**
     * A value indicating whether or not the software update is optional.
     */
    val isOptional: Boolean
        get() {
            // Only an exact, case-sensitive match counts as optional. A null severity, or any
            // other spelling such as "optional" or "OPTIONAL", makes this false, so the update is
            // then treated as not optional.
            return this.severity == "Optional"
        }
}
