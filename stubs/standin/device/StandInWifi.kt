// Part of the stand-in device (StandInDevice.kt): its Wi-Fi setup service. It keeps the access points that the app
// stores on it (none at first) and reports them, each payload encrypted for its unit id as the app's Wi-Fi setup
// code encrypts them. The stand-in has no radio: a scan finds no network, and a stored network counts as connected
// when it comes with what its security needs (a password, unless it is open).
package standin.device

import app.wifisetup.PayloadCodec
import com.garmin.proto.generated.GDISmartProto
import com.garmin.proto.generated.GDIWifiSetup
import com.garmin.proto.generated.WifiSetup
import com.google.protobuf.ByteString
import standin.device.StandInProtobuf.Answer

class StandInWifi(private val device: StandInDevice) {
    /** The access points stored on the device, in the order the app gave them. */
    val stored = mutableListOf<WifiSetup.StoredAccessPoint>()

    fun serve(service: GDIWifiSetup.WifiSetupService): Answer? = when {
        service.hasAccessPointRequest() ->
            reply { setAccessPointResponse(GDIWifiSetup.StoredAccessPointResponse.newBuilder().setEncryptedWifiProtobuf(state())) }
        service.hasUpdateAccessPointRequest() -> {
            take(service.updateAccessPointRequest.encryptedWifiProtobuf)
            reply { setUpdateAccessPointResponse(GDIWifiSetup.UpdateAccessPointResponse.newBuilder().setEncryptedWifiProtobuf(state())) }
        }
        // The app asks for a stored network to be tried: the device answers, then reports how its networks connect.
        service.hasVerifyConnectionNotification() -> {
            Answer(smart(GDIWifiSetup.WifiSetupService.newBuilder().setVerifyConnectionResponse(GDIWifiSetup.VerifyConnectionResponse.getDefaultInstance()))) {
                device.protobuf.notify(smart(GDIWifiSetup.WifiSetupService.newBuilder().setConnectionVerificationStatusNotification(
                    GDIWifiSetup.ConnectionVerificationStatusNotification.newBuilder().setEncryptedWifiProtobuf(state()))))
            }
        }
        service.hasVerifyConnectionRequest() ->
            reply { setVerifyConnectionResponse(GDIWifiSetup.VerifyConnectionResponse.getDefaultInstance()) }
        // A scan, which the app starts without waiting for an answer: its end is reported.
        service.hasAccessPointStartScanNotification() -> Answer(null) {
            device.protobuf.notify(smart(GDIWifiSetup.WifiSetupService.newBuilder().setAccessPointScanCompleteNotification(
                GDIWifiSetup.AccessPointScanCompleteNotification.newBuilder().setEncryptedWifiProtobuf(state()))))
        }
        else -> null
    }

    /**
     * The app's agent: its list of access points replaces the device's (a network left out is forgotten); a network
     * that it sends without a password keeps the one the device holds.
     */
    private fun take(encrypted: ByteString) {
        val agent = WifiSetup.WifiSetupAgent.parseFrom(PayloadCodec.decrypt(device.unitId, encrypted.toByteArray()))
        synchronized(stored) {
            val held = stored.associateBy { it.ssid }
            stored.clear()
            agent.storedApsList.forEach { given ->
                val ap = held[given.ssid]?.takeIf { given.password.isEmpty }?.let { given.toBuilder().setPassword(it.password).build() } ?: given
                val connects = ap.securityType == WifiSetup.SecurityType.OPEN || ap.passwordLen > 0 || !ap.password.isEmpty
                stored += ap.toBuilder()
                    .setStatusType(if (connects) WifiSetup.StatusType.ConnectionSuccess else WifiSetup.StatusType.InvalidCredentials)
                    .setTimestamp(StandInProtobuf.now()).build()
            }
        }
    }

    /** What the device reports: its stored networks (passwords withheld), no scanned ones, and its limit. */
    private fun state(): ByteString {
        val state = WifiSetup.WifiSetupDevice.newBuilder().setLimits(WifiSetup.Limits.newBuilder().setMaxAccessPoints(MAX_ACCESS_POINTS))
        synchronized(stored) { stored.forEach { state.addStoredAps(it.toBuilder().clearPassword()) } }
        return ByteString.copyFrom(PayloadCodec.encrypt(device.unitId, state.build().toByteArray()))
    }

    private fun reply(fill: GDIWifiSetup.WifiSetupService.Builder.() -> GDIWifiSetup.WifiSetupService.Builder) =
        Answer(smart(GDIWifiSetup.WifiSetupService.newBuilder().fill()))

    private fun smart(service: GDIWifiSetup.WifiSetupService.Builder): GDISmartProto.Smart =
        GDISmartProto.Smart.newBuilder().setExtension(GDIWifiSetup.wifiSetupService, service.build()).build()

    private companion object {
        const val MAX_ACCESS_POINTS = 7
    }
}
