/*
 * Moves Wi-Fi setup protobufs through a unit's encryptedWifiProtobuf field. Outgoing agent
 * messages are serialized and passed to PayloadCodec with the unit id as an unsigned long.
 * Incoming bytes are decoded with that same unit id argument and parsed as agent or device
 * messages.
 */
package app.wifisetup

import com.garmin.proto.generated.GDIWifiSetup
import com.garmin.proto.generated.WifiSetup
import com.google.protobuf.ByteString
import com.google.protobuf.Message
import device.unit.UnitId
import device.unit.unitIdUnsignedLong

/** Returns the given unit id unchanged. */
@Suppress("NOTHING_TO_INLINE")
inline fun checkUnitId(unitId: UnitId): UnitId = unitId

/** Encrypts the serialized message for the given unit. */
fun <T : Message> encryptMessage(unitId: UnitId, message: T): ByteString {
    // Serializes the whole message, runs it through PayloadCodec and copies the result into a
    // ByteString for the protobuf field.
    return ByteString.copyFrom(PayloadCodec.encrypt(unitId.unitIdUnsignedLong(), message.toByteArray()))
}

/**
 * Both builder helpers write the encoded agent into encryptedWifiProtobuf and return the builder,
 * so calls can be chained.
 */
fun GDIWifiSetup.UpdateAccessPointRequest.Builder.setWifiSetupAgentOnUpdateRequest(unitId: UnitId, wifiSetupAgent: WifiSetup.WifiSetupAgent): GDIWifiSetup.UpdateAccessPointRequest.Builder {
    return setEncryptedWifiProtobuf(encryptMessage(unitId, wifiSetupAgent))
}

fun GDIWifiSetup.VerifyConnectionNotification.Builder.setWifiSetupAgentOnVerifyNotification(unitId: UnitId, wifiSetupAgent: WifiSetup.WifiSetupAgent): GDIWifiSetup.VerifyConnectionNotification.Builder {
    return setEncryptedWifiProtobuf(encryptMessage(unitId, wifiSetupAgent))
}

/**
 * Malformed decoded bytes make parseFrom throw rather than return a partial agent.
 */
fun decryptWifiSetupAgent(unitId: UnitId, encryptedWifiProtobuf: ByteString): WifiSetup.WifiSetupAgent {
    val decrypted = PayloadCodec.decrypt(unitId.unitIdUnsignedLong(), encryptedWifiProtobuf.toByteArray())
    return WifiSetup.WifiSetupAgent.parseFrom(decrypted)
}

/**
 * Same steps as decryptWifiSetupAgent, but the bytes are parsed as a WifiSetupDevice, the type
 * read from scan, status and response messages below.
 */
fun decryptWifiSetupDevice(unitId: UnitId, encryptedWifiProtobuf: ByteString): WifiSetup.WifiSetupDevice {
    val decrypted = PayloadCodec.decrypt(unitId.unitIdUnsignedLong(), encryptedWifiProtobuf.toByteArray())
    return WifiSetup.WifiSetupDevice.parseFrom(decrypted)
}

/**
 * Agent extractors pair with the two builders above; the device extractors below read the other
 * messages.
 */
fun agentFromUpdateRequest(unitId: UnitId, request: GDIWifiSetup.UpdateAccessPointRequest): WifiSetup.WifiSetupAgent {
    return decryptWifiSetupAgent(unitId, request.encryptedWifiProtobuf)
}

fun agentFromVerifyNotification(unitId: UnitId, notification: GDIWifiSetup.VerifyConnectionNotification): WifiSetup.WifiSetupAgent {
    return decryptWifiSetupAgent(unitId, notification.encryptedWifiProtobuf)
}

fun deviceFromScanNotification(unitId: UnitId, notification: GDIWifiSetup.AccessPointScanCompleteNotification): WifiSetup.WifiSetupDevice {
    return decryptWifiSetupDevice(unitId, notification.encryptedWifiProtobuf)
}

fun deviceFromConnectionStatus(unitId: UnitId, notification: GDIWifiSetup.ConnectionVerificationStatusNotification): WifiSetup.WifiSetupDevice {
    return decryptWifiSetupDevice(unitId, notification.encryptedWifiProtobuf)
}

fun deviceFromStoredResponse(unitId: UnitId, response: GDIWifiSetup.StoredAccessPointResponse): WifiSetup.WifiSetupDevice {
    return decryptWifiSetupDevice(unitId, response.encryptedWifiProtobuf)
}

fun deviceFromUpdateResponse(unitId: UnitId, response: GDIWifiSetup.UpdateAccessPointResponse): WifiSetup.WifiSetupDevice {
    return decryptWifiSetupDevice(unitId, response.encryptedWifiProtobuf)
}
