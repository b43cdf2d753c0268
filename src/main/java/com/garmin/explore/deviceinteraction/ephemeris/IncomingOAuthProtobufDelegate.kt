/*
 * Answers incoming Smart requests that carry a GC OAuth credentials request by replying with the
 * unit's stored OAuth data as a proto. sendSmartRequest filters with isGcOauthRequest, loads the
 * data through the ConduitHelper, checks it with isOauthDataComplete and only then lets the
 * adapter build the reply; every other path yields EmptyResponse.
 */
package com.garmin.explore.deviceinteraction.ephemeris

import android.text.TextUtils
import com.garmin.proto.generated.GDICredentials
import com.garmin.proto.generated.GDISmartProto.Smart
import conduit.ConduitHelper
import garmin.credentials.CredentialsExtensions
import devicelink.SmartRequestClient
import devicelink.SmartRequestClient.SmartResponse
import device.unit.UnitId
import app.inreach.model.EphemerisAuth

internal class IncomingOAuthProtobufDelegate(
    private val ephemerisOauthManager: ConduitHelper,
    private val adapter: EphemerisOauthModelAdapter,
) : SmartRequestClient {

    override suspend fun sendSmartRequest(
        unitId: UnitId,
        macAddress: String,
        request: Smart
    ): SmartResponse =
        if (isGcOauthRequest(request)) {
            // OAuth data that can't be loaded is replaced by an empty set, which fails the check below
            val deviceOauthData = try {
                ephemerisOauthManager.fetchUnit(unitId) ?: EphemerisAuth.EphemerisOauthData()
            } catch (e: Throwable) {
                // Any Throwable from fetchUnit is caught, so a failed load ends as EmptyResponse
                // instead of propagating.
                EphemerisAuth.EphemerisOauthData()
            }
            if (isOauthDataComplete(deviceOauthData)) {
                SmartResponse.Response(with(adapter) { deviceOauthData.toProto() })
            } else {
                SmartResponse.EmptyResponse
            }
        } else {
            SmartResponse.EmptyResponse
        }

    /**
     * TextUtils.isEmpty treats null and empty strings alike, so one missing field, such as
     * tokenSecret, makes this false.
     */
    fun isOauthDataComplete(deviceOauthData: EphemerisAuth.EphemerisOauthData): Boolean =
        !TextUtils.isEmpty(deviceOauthData.consumerKey) &&
                !TextUtils.isEmpty(deviceOauthData.consumerSecret) &&
                !TextUtils.isEmpty(deviceOauthData.token) && !TextUtils.isEmpty(deviceOauthData.tokenSecret)

    fun isGcOauthRequest(request: Smart): Boolean {
        val service: GDICredentials.CredentialsService? = CredentialsExtensions.extractCredentials(request)
        // A request with no credentials service never matches.
        return service != null && service.hasGcOauthRequest()
    }
}
