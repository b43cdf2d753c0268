package com.garmin.explore.deviceinteraction.ephemeris

import com.garmin.proto.generated.GDICredentials
import com.garmin.proto.generated.GDISmartProto
import conduit.ConduitHelperDelegate
import app.inreach.model.EphemerisAuth
import garmin.credentials.CredentialsExtensions

/**
 * A class to adapt from a set of Ephemeris OAuth data to a proper [GDISmartProto.Smart] model.
 */
internal class EphemerisOauthModelAdapter(
    private val conduitHelperDelegate: ConduitHelperDelegate,
) {

    /**
     * A method to take this OAuth data and build a [GDISmartProto.Smart] instance to send to
     * the paired device.
     *
     * @return The Smart instance that can be sent to the paired device.
     */
    suspend fun EphemerisAuth.EphemerisOauthData.toProto(): GDISmartProto.Smart {
        // token and tokenSecret fill the OAuth token and secret fields, and the consumer key and
        // secret are copied as they are.
        val credentials = GDICredentials.OAuthCredentials.newBuilder()
            .setConsumerKey(consumerKey)
            .setConsumerSecret(consumerSecret)
            .setOauthToken(token)
            .setOauthSecret(tokenSecret)
            .build()

        // The GCS location sent with the credentials is the one Conduit reports.
        val gcsLocation = conduitHelperDelegate.fetchGcsLocation()

        // The response pairs the credentials with the location from Conduit's suspending fetch,
        // which is why toProto must run in a coroutine.
        val response = GDICredentials.GCOAuthCredentialsResponse.newBuilder()
            .setOauthCredentials(credentials)
            .setGcsLocation(gcsLocation)
            .build()
        // The service stays an unbuilt builder because createSmart takes it in that form.
        val credentialsService = GDICredentials.CredentialsService.newBuilder()
            .setGcOauthResponse(response)
        return CredentialsExtensions.buildSmart(credentialsService)
    }
}
