package app.firmware

import vp.c_2

/**
 * Gson ignores Kotlin nullability: a key missing from the JSON leaves a non-null property null, or
 * false for a Boolean. Only the public fields are readable outside.
 */
data class FirmwareUpdateModel(
    @c_2("partNumber") val partNumber: String,
    @c_2("productName") val productName: String,
    @c_2("version") val version: String,
    @c_2("isPrimaryFirmware") val isPrimaryFirmware: Boolean,
    @c_2("dataType") private val dataType: String,
    @c_2("description") private val description: String?,
    @c_2("locale") private val locale: String?,
    @c_2("severity") private val severity: String?,
    @c_2("eulaUrl") private val eulaUrl: String?,
    @c_2("releaseState") private val releaseState: String?,
    @c_2("deliveryRestrictions") private val deliveryRestrictions: List<String>,
    @c_2("releaseNotes") val releaseNotes: List<ReleaseNote>,
    @c_2("deliverable") private val deliverable: Deliverable,
    @c_2("installation") private val installation: Installation
)
