/*
 * Converts between the app's WifiSetupEvent model and the GDIWifiSetup protobuf messages carried
 * inside a GDISmartProto.Smart envelope. Outbound, toProto fills a WifiSetupService builder
 * through applyModelToService, which picks a converter per event type, then wraps the builder with
 * createSmart. Inbound, fromSmart locates the service and toModel picks a converter from whichever
 * message field is present. Nested helpers convert agents, devices, access points, limits,
 * credentials and enums; an unset proto field becomes null in the model, and a null model field is
 * left unset in the proto. The class keeps no state, and its members are extension functions, so
 * callers need an instance in scope.
 */
package com.garmin.explore.deviceinteraction.wifi

import com.garmin.explore.devicedefs.smart.WifiSetupModel.ConnectionStatus
import com.garmin.explore.devicedefs.smart.WifiSetupModel.GcsLocationType
import com.garmin.explore.devicedefs.smart.WifiSetupModel.SecurityType
import com.garmin.proto.generated.GDISmartProto
import com.garmin.proto.generated.GDIWifiSetup
import com.garmin.proto.generated.WifiSetup
import com.google.protobuf.ByteString
import app.wifisetup.agentFromUpdateRequest
import app.wifisetup.agentFromVerifyNotification
import app.wifisetup.checkUnitId
import app.wifisetup.deviceFromConnectionStatus
import app.wifisetup.deviceFromScanNotification
import app.wifisetup.deviceFromStoredResponse
import app.wifisetup.deviceFromUpdateResponse
import app.wifisetup.setWifiSetupAgentOnUpdateRequest
import app.wifisetup.setWifiSetupAgentOnVerifyNotification
import app.inreach.model.Limits
import app.inreach.model.OAuthCredentials
import app.inreach.model.ScannedAccessPoint
import app.inreach.model.StoredAccessPoint
import app.inreach.model.WifiSetupAgent
import app.inreach.model.WifiSetupDevice
import app.inreach.model.WifiSetupEvent
import smart.createSmart
import smart.findWifiSetupService
import device.unit.UnitId

class WifiSetupServiceModelAdapter {

    /**
     * Four event types set one message field on the receiver and return it. The five response and
     * notification types return a new empty builder instead, so the receiver is dropped and the
     * service carries no message. CancelRequest sets an empty VerifyConnectionRequest. Because the
     * when has no else branch and every branch is listed, adding a WifiSetupEvent subtype stops
     * compilation until it gets a branch here.
     */
    fun GDIWifiSetup.WifiSetupService.Builder.applyModelToService(
        deviceUnitId: UnitId,
        model: WifiSetupEvent
    ): GDIWifiSetup.WifiSetupService.Builder {
        return when (model) {
            is WifiSetupEvent.ScanRequest ->
                setAccessPointRequest(model.toStoredAccessPointRequestProto())
            is WifiSetupEvent.ConnectionRequest ->
                setAccessPointStartScanNotification(model.toStartScanNotificationProto())
            is WifiSetupEvent.VerifyConnectionNotification ->
                setVerifyConnectionNotification(model.toVerifyConnectionNotificationProto(deviceUnitId))
            is WifiSetupEvent.UpdateAccessPointRequest ->
                setUpdateAccessPointRequest(model.toUpdateAccessPointRequestProto(deviceUnitId))
            is WifiSetupEvent.ConnectionVerificationStatusNotification -> GDIWifiSetup.WifiSetupService.newBuilder()
            is WifiSetupEvent.UpdateAccessPointResponse -> GDIWifiSetup.WifiSetupService.newBuilder()
            is WifiSetupEvent.StoredAccessPointResponse -> GDIWifiSetup.WifiSetupService.newBuilder()
            is WifiSetupEvent.AccessPointScanCompleteNotification -> GDIWifiSetup.WifiSetupService.newBuilder()
            is WifiSetupEvent.VerifyConnectionResponse -> GDIWifiSetup.WifiSetupService.newBuilder()
            is WifiSetupEvent.CancelRequest -> setVerifyConnectionRequest(GDIWifiSetup.VerifyConnectionRequest.newBuilder())
        }
    }

    /**
     * The builder is passed to createSmart unbuilt, so createSmart is responsible for building it
     * into the Smart envelope.
     */
    fun WifiSetupEvent.toProto(deviceUnitId: UnitId): GDISmartProto.Smart {
        return createSmart(
            GDIWifiSetup.WifiSetupService.newBuilder().applyModelToService(deviceUnitId, this)
        )
    }

    /**
     * Returns null in two cases: the Smart message has no wifi setup service, or toModel
     * recognises none of its fields.
     */
    fun GDISmartProto.Smart.fromSmart(deviceUnitId: UnitId): WifiSetupEvent? {

        return if (findWifiSetupService(this) != null) {
            findWifiSetupService(this)!!.toModel(deviceUnitId)
        } else {
            null
        }
    }

    /**
     * The unit id passes through convertUnitId and is handed, with the converted agent, to
     * setWifiSetupAgentOnUpdateRequest, which fills the request builder.
     */
    fun WifiSetupEvent.UpdateAccessPointRequest.toUpdateAccessPointRequestProto(deviceUnitId: UnitId): GDIWifiSetup.UpdateAccessPointRequest {
        val unitId = convertUnitId(deviceUnitId)
        return GDIWifiSetup.UpdateAccessPointRequest.newBuilder().setWifiSetupAgentOnUpdateRequest(
            unitId,
            wifiSetupAgent.toWifiSetupAgentProto()
        ).build()
    }

    /**
     * Same shape as the update request, but uses setWifiSetupAgentOnVerifyNotification.
     */
    fun WifiSetupEvent.VerifyConnectionNotification.toVerifyConnectionNotificationProto(deviceUnitId: UnitId): GDIWifiSetup.VerifyConnectionNotification {
        val unitId = convertUnitId(deviceUnitId)
        return GDIWifiSetup.VerifyConnectionNotification.newBuilder().setWifiSetupAgentOnVerifyNotification(
            unitId,
            wifiSetupAgent.toWifiSetupAgentProto()
        ).build()
    }

    /**
     * The fields are checked in the order listed, and the first one present decides the result. A
     * service with none of these eight fields, such as one carrying only a
     * VerifyConnectionRequest, yields null. Each decoder that takes deviceUnitId receives it
     * unchanged.
     */
    fun GDIWifiSetup.WifiSetupService.toModel(deviceUnitId: UnitId): WifiSetupEvent? {
        return when {
            this.hasAccessPointRequest() -> accessPointRequest.getStoredAccessPointRequestModel()
            this.hasAccessPointResponse() -> accessPointResponse.toStoredAccessPointResponseModel(deviceUnitId)
            this.hasAccessPointStartScanNotification() -> accessPointStartScanNotification.getStartScanModel()
            this.hasAccessPointScanCompleteNotification() -> accessPointScanCompleteNotification.toScanCompleteModel(
                deviceUnitId
            )
            this.hasVerifyConnectionNotification() -> verifyConnectionNotification.toVerifyConnectionNotificationModel(
                deviceUnitId
            )
            this.hasConnectionVerificationStatusNotification() -> connectionVerificationStatusNotification.toVerificationStatusModel(
                deviceUnitId
            )
            this.hasUpdateAccessPointRequest() -> updateAccessPointRequest.toUpdateAccessPointRequestModel(
                deviceUnitId
            )
            this.hasUpdateAccessPointResponse() -> updateAccessPointResponse.toUpdateAccessPointResponseModel(
                deviceUnitId
            )
            else -> null
        }
    }

    /**
     * The request's contents are ignored, and the same ScanRequest object is always returned.
     */
    fun GDIWifiSetup.StoredAccessPointRequest.getStoredAccessPointRequestModel(): WifiSetupEvent.ScanRequest {
        return WifiSetupEvent.ScanRequest
    }

    /**
     * Builds an empty message, the inverse of getStoredAccessPointRequestModel.
     */
    fun WifiSetupEvent.ScanRequest.toStoredAccessPointRequestProto(): GDIWifiSetup.StoredAccessPointRequest {
        return GDIWifiSetup.StoredAccessPointRequest.newBuilder().build()
    }

    /**
     * Like the stored access point request, this ignores the message contents and always returns
     * the ConnectionRequest object.
     */
    fun GDIWifiSetup.AccessPointStartScanNotification.getStartScanModel(): WifiSetupEvent.ConnectionRequest {
        return WifiSetupEvent.ConnectionRequest
    }

    fun WifiSetupEvent.ConnectionRequest.toStartScanNotificationProto(): GDIWifiSetup.AccessPointStartScanNotification {
        return GDIWifiSetup.AccessPointStartScanNotification.newBuilder().build()
    }

    /**
     * The agent is extracted by agentFromUpdateRequest using the converted unit id, then mapped
     * with toWifiSetupAgentModel. The four decoders below follow the same pattern for device
     * payloads, using toDeviceModel.
     */
    fun GDIWifiSetup.UpdateAccessPointRequest.toUpdateAccessPointRequestModel(deviceUnitId: UnitId): WifiSetupEvent.UpdateAccessPointRequest {
        return WifiSetupEvent.UpdateAccessPointRequest(agentFromUpdateRequest(convertUnitId(deviceUnitId), this).toWifiSetupAgentModel())
    }

    fun GDIWifiSetup.VerifyConnectionNotification.toVerifyConnectionNotificationModel(
        deviceUnitId: UnitId
    ): WifiSetupEvent.VerifyConnectionNotification {
        return WifiSetupEvent.VerifyConnectionNotification(agentFromVerifyNotification(convertUnitId(deviceUnitId), this).toWifiSetupAgentModel())
    }

    fun GDIWifiSetup.StoredAccessPointResponse.toStoredAccessPointResponseModel(
        deviceUnitId: UnitId
    ): WifiSetupEvent.StoredAccessPointResponse {
        return WifiSetupEvent.StoredAccessPointResponse(deviceFromStoredResponse(convertUnitId(deviceUnitId), this).toDeviceModel())
    }

    fun GDIWifiSetup.AccessPointScanCompleteNotification.toScanCompleteModel(deviceUnitId: UnitId): WifiSetupEvent.AccessPointScanCompleteNotification {
        return WifiSetupEvent.AccessPointScanCompleteNotification(deviceFromScanNotification(convertUnitId(deviceUnitId), this).toDeviceModel())
    }

    fun GDIWifiSetup.ConnectionVerificationStatusNotification.toVerificationStatusModel(
        deviceUnitId: UnitId
    ): WifiSetupEvent.ConnectionVerificationStatusNotification {
        return WifiSetupEvent.ConnectionVerificationStatusNotification(deviceFromConnectionStatus(convertUnitId(deviceUnitId), this).toDeviceModel())
    }

    fun GDIWifiSetup.UpdateAccessPointResponse.toUpdateAccessPointResponseModel(deviceUnitId: UnitId): WifiSetupEvent.UpdateAccessPointResponse {
        return WifiSetupEvent.UpdateAccessPointResponse(deviceFromUpdateResponse(convertUnitId(deviceUnitId), this).toDeviceModel())
    }

    /**
     * Every encode and decode path goes through this method, so changing how the unit id is
     * checked affects all of them at once.
     */
    fun convertUnitId(unitId: UnitId): UnitId {
        return checkUnitId(unitId)
    }

    /**
     * ssid, securityType, passwordLen and passwordIsHex are copied without presence checks, so an
     * unset field takes the getter's default. The other five fields become null when unset. The
     * password and MAC bytes are copied out of their ByteStrings.
     */
    fun WifiSetup.StoredAccessPoint.toStoredAccessPointModel(): StoredAccessPoint {
        return StoredAccessPoint(
            ssid = ssid,
            securityType = securityType.toSecurityTypeModel(),
            passwordLength = passwordLen,
            passwordIsHex = passwordIsHex,
            isFavorite = if (hasFavorite()) favorite else null,
            timeStamp = if (hasTimestamp()) timestamp else null,
            password = if (hasPassword()) password.toByteArray() else null,
            macAddress = if (hasMacAddress()) macAddress.toByteArray() else null,
            connectionStatus = if (hasStatusType()) statusType.toConnectionStatusModel() else null
        )
    }

    /**
     * This when is exhaustive with no else branch, so adding a constant to the proto enum breaks
     * compilation until a branch is added. The same holds for the other enum mappers here.
     */
    fun WifiSetup.SecurityType.toSecurityTypeModel(): SecurityType {
        return when (this) {
            WifiSetup.SecurityType.OPEN -> SecurityType.Open
            WifiSetup.SecurityType.WEP -> SecurityType.Wep
            WifiSetup.SecurityType.WPA -> SecurityType.Wpa
            WifiSetup.SecurityType.WPA2 -> SecurityType.Wpa2
        }
    }

    /**
     * Maps each proto status to the model constant of the same name, one to one.
     */
    fun WifiSetup.StatusType.toConnectionStatusModel(): ConnectionStatus {
        return when (this) {
            WifiSetup.StatusType.Unknown -> ConnectionStatus.Unknown
            WifiSetup.StatusType.ConnectionSuccess -> ConnectionStatus.ConnectionSuccess
            WifiSetup.StatusType.InvalidCredentials -> ConnectionStatus.InvalidCredentials
            WifiSetup.StatusType.NotFound -> ConnectionStatus.NotFound
            WifiSetup.StatusType.NoDHCP -> ConnectionStatus.NoDHCP
            WifiSetup.StatusType.NoInternet -> ConnectionStatus.NoInternet
            WifiSetup.StatusType.CaptivePortal -> ConnectionStatus.CaptivePortal
        }
    }

    /**
     * The stored access point list is always mapped in order, and an empty list gives an empty
     * model list. Credentials, limits and location become null when unset, which mirrors
     * toWifiSetupAgentProto.
     */
    fun WifiSetup.WifiSetupAgent.toWifiSetupAgentModel(): WifiSetupAgent {
        return WifiSetupAgent(
            credentials = if (hasCredentials()) credentials.toOAuthModel() else null,
            storedAccessPoints = storedApsList.map { it.toStoredAccessPointModel() },
            limits = if (hasLimits()) limits.toLimitsModel() else null,
            gcsLocationType = if (hasGcsLocation()) gcsLocation.toGcsLocationTypeModel() else null
        )
    }

    /**
     * Scanned and stored lists keep their order. needsCredentials is kept as null rather than
     * false when the field is unset.
     */
    fun WifiSetup.WifiSetupDevice.toDeviceModel(): WifiSetupDevice {
        return WifiSetupDevice(
            scannedAccessPoints = scannedApsList.map { it.toScannedAccessPointModel() },
            storedAccessPoints = storedApsList.map { it.toStoredAccessPointModel() },
            limits = if (hasLimits()) limits.toLimitsModel() else null,
            needsCredentials = if (hasNeedsCredentials()) needsCredentials else null
        )
    }

    /**
     * Only signalStrength has a presence check. macAddress is always copied from whatever the
     * getter returns.
     */
    fun WifiSetup.ScannedAccessPoint.toScannedAccessPointModel(): ScannedAccessPoint {
        return ScannedAccessPoint(
            ssid = ssid,
            securityType = securityType.toSecurityTypeModel(),
            macAddress = macAddress.toByteArray(),
            signalStrength = if (hasSignalStrength()) signalStrength else null
        )
    }

    /**
     * This is the inverse of toGcsLocationTypeModel, so the two must change together to keep round
     * trips stable.
     */
    fun GcsLocationType.toGcsLocationTypeProto(): WifiSetup.GcsLocationType {
        return when (this) {
            GcsLocationType.Production -> WifiSetup.GcsLocationType.PRODUCTION
            GcsLocationType.China -> WifiSetup.GcsLocationType.CHINA
            GcsLocationType.Test -> WifiSetup.GcsLocationType.TEST
            GcsLocationType.Stage -> WifiSetup.GcsLocationType.STAGE
        }
    }

    fun WifiSetup.GcsLocationType.toGcsLocationTypeModel(): GcsLocationType {
        return when (this) {
            WifiSetup.GcsLocationType.PRODUCTION -> GcsLocationType.Production
            WifiSetup.GcsLocationType.CHINA -> GcsLocationType.China
            WifiSetup.GcsLocationType.TEST -> GcsLocationType.Test
            WifiSetup.GcsLocationType.STAGE -> GcsLocationType.Stage
        }
    }

    /**
     * All four credential strings are always set; there are no optional fields here.
     */
    fun OAuthCredentials.toOAuthProto(): WifiSetup.OAuthCredentials {
        return WifiSetup.OAuthCredentials.newBuilder()
            .setConsumerKey(consumerKey)
            .setConsumerSecret(consumerSecret)
            .setOauthToken(oauthToken)
            .setOauthSecret(oauthSecret).build()
    }

    fun WifiSetup.OAuthCredentials.toOAuthModel(): OAuthCredentials {
        return OAuthCredentials(
            consumerKey = consumerKey,
            consumerSecret = consumerSecret,
            oauthToken = oauthToken,
            oauthSecret = oauthSecret
        )
    }

    /**
     * This is the inverse of toSecurityTypeModel.
     */
    fun SecurityType.toSecurityTypeProto(): WifiSetup.SecurityType {
        return when (this) {
            SecurityType.Open -> WifiSetup.SecurityType.OPEN
            SecurityType.Wep -> WifiSetup.SecurityType.WEP
            SecurityType.Wpa -> WifiSetup.SecurityType.WPA
            SecurityType.Wpa2 -> WifiSetup.SecurityType.WPA2
        }
    }

    /**
     * This is the inverse of toConnectionStatusModel, one to one by name.
     */
    fun ConnectionStatus.toStatusTypeProto(): WifiSetup.StatusType {
        return when (this) {
            ConnectionStatus.Unknown -> WifiSetup.StatusType.Unknown
            ConnectionStatus.ConnectionSuccess -> WifiSetup.StatusType.ConnectionSuccess
            ConnectionStatus.InvalidCredentials -> WifiSetup.StatusType.InvalidCredentials
            ConnectionStatus.NotFound -> WifiSetup.StatusType.NotFound
            ConnectionStatus.NoDHCP -> WifiSetup.StatusType.NoDHCP
            ConnectionStatus.NoInternet -> WifiSetup.StatusType.NoInternet
            ConnectionStatus.CaptivePortal -> WifiSetup.StatusType.CaptivePortal
        }
    }

    /**
     * The four required fields are always set. Each optional field is set only when non-null, so a
     * model that came from toStoredAccessPointModel converts back with the same fields present.
     */
    fun StoredAccessPoint.toStoredAccessPointProto(): WifiSetup.StoredAccessPoint {
        val storedAps = WifiSetup.StoredAccessPoint.newBuilder()
            .setSsid(ssid)
            .setSecurityType(securityType.toSecurityTypeProto())
            .setPasswordLen(passwordLength)
            .setPasswordIsHex(passwordIsHex).apply {
                this@toStoredAccessPointProto.isFavorite?.let { setFavorite(it) }
                this@toStoredAccessPointProto.timeStamp?.let { setTimestamp(it) }
                // ByteString.copyFrom copies the array, so later changes to the model's byte array
                // do not reach the built message.
                this@toStoredAccessPointProto.password?.let {
                    password = ByteString.copyFrom(it)
                }
                this@toStoredAccessPointProto.macAddress?.let {
                    macAddress = ByteString.copyFrom(it)
                }
                this@toStoredAccessPointProto.connectionStatus?.let { setStatusType(it.toStatusTypeProto()) }
            }.build()
        return storedAps
    }

    /**
     * Both fields are always set explicitly, even when the model value is null. For example,
     * Limits(maxAccessPoints = null, maxFavorites = 5) becomes a proto with both fields present.
     * Back through toLimitsModel, it gives maxAccessPoints equal to the builder default rather
     * than null.
     */
    fun Limits.toLimitsProto(): WifiSetup.Limits {
        val builder = WifiSetup.Limits.newBuilder()
        // An unset limit falls back to the builder's current value
        return builder.setMaxAccessPoints(maxAccessPoints ?: builder.maxAccessPoints)
            .setMaxFavorites(maxFavorites ?: builder.maxFavorites).build()
    }

    /**
     * Credentials, limits and location are left unset when null. Stored access points are appended
     * in list order, and an empty list adds none.
     */
    fun WifiSetupAgent.toWifiSetupAgentProto(): WifiSetup.WifiSetupAgent {
        return WifiSetup.WifiSetupAgent.newBuilder().apply {
            this@toWifiSetupAgentProto.credentials?.let { setCredentials(it.toOAuthProto()) }
            this@toWifiSetupAgentProto.limits?.let { setLimits(it.toLimitsProto()) }
            this@toWifiSetupAgentProto.gcsLocationType?.let { setGcsLocation(it.toGcsLocationTypeProto()) }
            addAllStoredAps(this@toWifiSetupAgentProto.storedAccessPoints.map { it.toStoredAccessPointProto() })
        }.build()
    }

    /**
     * Each field becomes null only when its presence check fails. For round trips this is
     * asymmetric with toLimitsProto, which always sets both fields.
     */
    fun WifiSetup.Limits.toLimitsModel(): Limits {
        return Limits(
            maxAccessPoints = if (hasMaxAccessPoints()) maxAccessPoints else null,
            maxFavorites = if (hasMaxFavorites()) maxFavorites else null
        )
    }
}
