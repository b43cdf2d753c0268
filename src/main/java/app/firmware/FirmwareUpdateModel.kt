/*
 * Gson target for one firmware update record, which nests release notes, a Deliverable and an
 * Installation. Only partNumber, productName, version, isPrimaryFirmware and releaseNotes are
 * readable from outside; the private fields still count in equals, hashCode and toString.
 */
package app.firmware

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields reflectively, so a non-null property can still hold null when its JSON key is
 * missing.
 */
data class FirmwareUpdateModel(
    @SerializedName("partNumber") val partNumber: String,
    @SerializedName("productName") val productName: String,
    @SerializedName("version") val version: String,
    @SerializedName("isPrimaryFirmware") val isPrimaryFirmware: Boolean,
    @SerializedName("dataType") private val dataType: String,
    @SerializedName("description") private val description: String?,
    @SerializedName("locale") private val locale: String?,
    @SerializedName("severity") private val severity: String?,
    @SerializedName("eulaUrl") private val eulaUrl: String?,
    @SerializedName("releaseState") private val releaseState: String?,
    @SerializedName("deliveryRestrictions") private val deliveryRestrictions: List<String>,
    @SerializedName("releaseNotes") val releaseNotes: List<ReleaseNote>,
    @SerializedName("deliverable") private val deliverable: Deliverable,
    @SerializedName("installation") private val installation: Installation
)
