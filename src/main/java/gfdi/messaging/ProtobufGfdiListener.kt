/*
 * A GfdiListener that also receives Smart protobuf messages, split into events, messages,
 * requests, responses and statuses. It can also add protobuf extensions to an
 * ExtensionRegistryLite.
 */
package gfdi.messaging

import com.garmin.proto.generated.GDISmartProto
import com.google.protobuf.ExtensionRegistryLite

interface ProtobufGfdiListener : GfdiListener {
   fun onSmartEvent(transactionId: Int, message: GDISmartProto.Smart?)

   fun onSmartMessage(transactionId: Int, message: GDISmartProto.Smart?)

   fun onSmartRequest(transactionId: Int, message: GDISmartProto.Smart?)

   fun onSmartResponse(transactionId: Int, message: GDISmartProto.Smart?)

   fun onSmartStatus(transactionId: Int, message: GDISmartProto.Smart?)

   fun registerExtensions(registry: ExtensionRegistryLite?)
}
