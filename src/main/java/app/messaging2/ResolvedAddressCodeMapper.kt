package app.messaging2

import com.garmin.explore.devicedefs.smart.MessageServiceModel
import com.garmin.proto.generated.GDIInReachMessaging

/**
 * Conversions between the ResolvedAddressCode protobuf message and the ResolvedAddressCode domain model.
 * A ResolvedAddressCode maps an address code to its resolved addresses.
 */

/**
 * Converts ResolvedAddressCode protobuf to ResolvedAddressCode domain model.
 *
 * @return ResolvedAddressCode domain model
 */
fun GDIInReachMessaging.ResolvedAddressCode.toAddressCodeModel(): MessageServiceModel.ResolvedAddressCode {
    // The proto's repeated addresses field becomes the model's address list, keeping order.
    return MessageServiceModel.ResolvedAddressCode(
        addressCode = addressCode,
        addresses = addressesList
    )
}

/**
 * Converts ResolvedAddressCode domain model to ResolvedAddressCode protobuf.
 *
 * @return ResolvedAddressCode Protocol Buffer message
 */
fun MessageServiceModel.ResolvedAddressCode.toProtoAddressCode(): GDIInReachMessaging.ResolvedAddressCode {
    // The builder starts empty, so the message holds exactly the model's addresses in the same
    // order.
    return GDIInReachMessaging.ResolvedAddressCode.newBuilder()
        .setAddressCode(addressCode)
        .addAllAddresses(addresses)
        .build()
}

/**
 * Non-extension forms that delegate to the extension functions above.
 */
fun fromProto(code: GDIInReachMessaging.ResolvedAddressCode) = code.toAddressCodeModel()
fun toProto(model: MessageServiceModel.ResolvedAddressCode) = model.toProtoAddressCode()
