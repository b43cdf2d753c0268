package weather.model

import android.content.Context

/**
 * The caller's identity that weather requests send along: the app context, the device's unit id, software part number
 * and firmware version, the user's access token, and the language for the forecast texts. Optional values that are
 * null are left out of the request.
 */
class GarminData(
    private val context: Context,
    private val unitId: String? = null,
    private val partNumber: String? = null,
    private val softwareVersion: String? = null,
    private val accessToken: String,
    private val languageTag: String? = null,
) {
    fun getContext(): Context = context

    fun getAccessToken(): String = accessToken

    fun getLanguage(): String? = languageTag

    fun getFirmwareVersion(): String? = softwareVersion

    fun getSwPartNumber(): String? = partNumber

    fun getUnitId(): String? = unitId
}
