/*
 * Translates contact sync messages between the protobuf classes and the app's model classes, in
 * both directions. Enum mappers pair constants of the same name, and message mappers read each
 * optional proto field only when its has-check reports it set. Model-to-proto mappers write only
 * the model fields that are non-null. toModelService and toProtoService choose a converter by
 * which sub-message the service envelope carries. toSmart and fromSmart wrap and unwrap that
 * envelope through createSmart and extractService, and the class keeps no fields, so calls need no
 * set order.
 */
package contactsync

import app.geo.toDate
import app.geo.toUnsignedSeconds
import com.garmin.dataformat.Epoch
import com.garmin.explore.devicedefs.smart.ContactSyncModel
import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel
import com.garmin.proto.generated.GDIInReachContactSync
import com.garmin.proto.generated.GDISmartProto
import device.pairing.toJavaUuid
import device.pairing.toProtoUuid
import smart.createSmart
import status.extractService
import java.util.concurrent.TimeUnit

/**
 * Mappers for converting between Contact Sync protos and models.
 */
class ContactSyncConverter {

    /**
     * Converts from [SyncDataType] proto to model.
     */
    fun toModelDataType(dataType: GDIInReachContactSync.SyncRequestInfo.SyncDataType) = when(dataType) {
        // Each proto data type maps to the model constant of the same name. Because the when is
        // used as an expression, a constant added to either enum needs a branch here and in
        // toProtoDataType before the code compiles.
        GDIInReachContactSync.SyncRequestInfo.SyncDataType.CONTACT -> ContactSyncModel.SyncRequestInfo.SyncDataType.CONTACT
        GDIInReachContactSync.SyncRequestInfo.SyncDataType.PRESET_MESSAGE -> ContactSyncModel.SyncRequestInfo.SyncDataType.PRESET_MESSAGE
        GDIInReachContactSync.SyncRequestInfo.SyncDataType.QUICK_TEXT -> ContactSyncModel.SyncRequestInfo.SyncDataType.QUICK_TEXT
    }

    /**
     * Converts from [ContactSyncModel.SyncRequestInfo.SyncDataType] model to proto.
     */
    fun toProtoDataType(dataType: ContactSyncModel.SyncRequestInfo.SyncDataType) = when(dataType) {
        ContactSyncModel.SyncRequestInfo.SyncDataType.CONTACT -> GDIInReachContactSync.SyncRequestInfo.SyncDataType.CONTACT
        ContactSyncModel.SyncRequestInfo.SyncDataType.PRESET_MESSAGE -> GDIInReachContactSync.SyncRequestInfo.SyncDataType.PRESET_MESSAGE
        ContactSyncModel.SyncRequestInfo.SyncDataType.QUICK_TEXT -> GDIInReachContactSync.SyncRequestInfo.SyncDataType.QUICK_TEXT
    }

    /**
     * Converts from [GDIInReachContactSync.SyncRequestInfo.SyncType] proto to model.
     */
    fun toModelSyncType(syncType: GDIInReachContactSync.SyncRequestInfo.SyncType) = when(syncType) {
        // Maps each of the two sync types by name; toProtoSyncType below is the exact inverse, so
        // a round trip returns the same constant.
        GDIInReachContactSync.SyncRequestInfo.SyncType.FULL -> ContactSyncModel.SyncRequestInfo.SyncType.FULL
        GDIInReachContactSync.SyncRequestInfo.SyncType.INCREMENTAL -> ContactSyncModel.SyncRequestInfo.SyncType.INCREMENTAL
    }

    /**
     * Converts from [ContactSyncModel.SyncRequestInfo.SyncType] model to proto.
     */
    fun toProtoSyncType(syncType: ContactSyncModel.SyncRequestInfo.SyncType) = when(syncType) {
        ContactSyncModel.SyncRequestInfo.SyncType.FULL -> GDIInReachContactSync.SyncRequestInfo.SyncType.FULL
        ContactSyncModel.SyncRequestInfo.SyncType.INCREMENTAL -> GDIInReachContactSync.SyncRequestInfo.SyncType.INCREMENTAL
    }

    /**
     * Converts from [SyncRequestInfo] proto to model.
     */
    fun toModelSyncRequestInfo(proto: GDIInReachContactSync.SyncRequestInfo): ContactSyncModel.SyncRequestInfo {
        // An unset field becomes null rather than the proto default, so the model can tell "not
        // sent" from zero or the first enum value. The protocol version is read as unsigned, so a
        // wire value of -1 becomes 4294967295u.
        val protocolVersion = if(proto.hasProtocolVersion()) proto.protocolVersion.toUInt() else null
        val appUuid = if(proto.hasAppUuid()) proto.appUuid.toJavaUuid() else null
        val syncType = if(proto.hasSyncType()) toModelSyncType(proto.syncType) else null
        val dataType = if(proto.hasDataType()) toModelDataType(proto.dataType) else null
        return ContactSyncModel.SyncRequestInfo(protocolVersion, appUuid, syncType, dataType)
    }

    /**
     * Converts from [ContactSyncModel.SyncRequestInfo] model to proto.
     */
    fun toProtoSyncRequestInfo(model: ContactSyncModel.SyncRequestInfo): GDIInReachContactSync.SyncRequestInfo {
        val bldr = GDIInReachContactSync.SyncRequestInfo.newBuilder()
        // toInt keeps the same 32-bit pattern, so 4294967295u is written as -1 and
        // toModelSyncRequestInfo reads it back unchanged. A null model field leaves the proto
        // field unset.
        model.protocolVersion?.let { bldr.protocolVersion = it.toInt() }
        model.appUuid?.let { bldr.appUuid = it.toProtoUuid() }
        model.syncType?.let { toProtoSyncType(it)?.let { v -> bldr.syncType = v } }
        model.dataType?.let { toProtoDataType(it)?.let { v -> bldr.dataType = v } }
        return bldr.build()
    }

    /**
     * Converts from [ContactUpdatedNotification] proto to model.
     */
    fun toModelContactUpdated(proto: GDIInReachContactSync.ContactUpdatedNotification): ContactSyncServiceModel.ContactUpdateNotification {
        // An absent uuid or deleted flag becomes null, so a missing flag is not confused with an
        // explicit false.
        val contactUuid = if(proto.hasUuid()) proto.uuid.toJavaUuid() else null
        val wasDeleted = if(proto.hasDeleted()) proto.deleted else null
        return ContactSyncServiceModel.ContactUpdateNotification(contactUuid, wasDeleted)
    }

    /**
     * Converts from [ContactSyncServiceModel.ContactUpdateNotification] model to a proto builder.
     */
    fun toProtoContactUpdated(model: ContactSyncServiceModel.ContactUpdateNotification): GDIInReachContactSync.ContactUpdatedNotification.Builder {
        // Returns the unbuilt builder; toProtoService hands it straight to
        // setContactUpdatedNotification, which builds it there.
        val bldr = GDIInReachContactSync.ContactUpdatedNotification.newBuilder()
        model.contactUuid?.let { bldr.uuid = it.toProtoUuid() }
        model.wasDeleted?.let { bldr.deleted = it }
        return bldr
    }

    /**
     * Converts from [GDIInReachContactSync.SubscribeResponse.Status] proto to model.
     */
    fun toModelSubscribeStatus(status: GDIInReachContactSync.SubscribeResponse.Status) = when(status) {
        GDIInReachContactSync.SubscribeResponse.Status.OK -> ContactSyncServiceModel.ContactUpdateSubscribeResponse.Status.OK
        GDIInReachContactSync.SubscribeResponse.Status.GENERIC_ERROR -> ContactSyncServiceModel.ContactUpdateSubscribeResponse.Status.GENERIC_ERROR
    }

    /**
     * Converts from [ContactSyncServiceModel.ContactUpdateSubscribeResponse.Status] model to proto.
     */
    fun toProtoSubscribeStatus(status: ContactSyncServiceModel.ContactUpdateSubscribeResponse.Status) = when(status) {
        ContactSyncServiceModel.ContactUpdateSubscribeResponse.Status.OK -> GDIInReachContactSync.SubscribeResponse.Status.OK
        ContactSyncServiceModel.ContactUpdateSubscribeResponse.Status.GENERIC_ERROR -> GDIInReachContactSync.SubscribeResponse.Status.GENERIC_ERROR
    }

    /**
     * Converts from [SubscribeRequest] proto to model.
     */
    fun toModelSubscribeRequest(proto: GDIInReachContactSync.SubscribeRequest): ContactSyncServiceModel.ContactUpdateSubscribeRequest {
        // Reads the field without a has-check, so an unset field yields the proto default value
        // instead of null.
        return ContactSyncServiceModel.ContactUpdateSubscribeRequest(proto.wantContactUpdated)
    }

    /**
     * Converts from [ContactUpdateSubscribeRequest] model to proto.
     */
    fun toProtoSubscribeRequest(model: ContactSyncServiceModel.ContactUpdateSubscribeRequest): GDIInReachContactSync.SubscribeRequest {
        return GDIInReachContactSync.SubscribeRequest.newBuilder().apply {
            // Copies the model's wantUpdates flag into wantContactUpdated; it is always set, even
            // when the flag is false.
            wantContactUpdated = model.wantUpdates
        }.build()
    }

    /**
     * Converts from [GDIInReachContactSync.SubscribeResponse] proto to model.
     */
    fun toModelSubscribeResponse(proto: GDIInReachContactSync.SubscribeResponse): ContactSyncServiceModel.ContactUpdateSubscribeResponse {
        // A response with no status is treated as GENERIC_ERROR, so the model status is never null
        // and callers need no separate "missing" case.
        val status = if(proto.hasStatus()) toModelSubscribeStatus(proto.status) else ContactSyncServiceModel.ContactUpdateSubscribeResponse.Status.GENERIC_ERROR
        return ContactSyncServiceModel.ContactUpdateSubscribeResponse(status)
    }

    /**
     * Converts from [SubscribeResponse] model to proto.
     */
    fun toProtoSubscribeResponse(model: ContactSyncServiceModel.ContactUpdateSubscribeResponse): GDIInReachContactSync.SubscribeResponse {
        return GDIInReachContactSync.SubscribeResponse.newBuilder().apply {
            // Status is always written, since the model status cannot be null after
            // toModelSubscribeResponse.
            status = toProtoSubscribeStatus(model.status)
        }.build()
    }

    /**
     * Converts from [SyncRequest] proto to model.
     */
    fun toModelSyncRequest(proto: GDIInReachContactSync.SyncRequest): ContactSyncServiceModel.SyncRequest {
        // requestInfo is converted first because its dataType decides below which of the two
        // optional fields is kept.
        val requestInfo = if(proto.hasRequestInfo()) toModelSyncRequestInfo(proto.requestInfo) else null
        val endingTransactionId = if(proto.hasEndingTransactionId()) proto.endingTransactionId.toUInt() else null
        // The wire timestamp is read as unsigned seconds since the Unix epoch and turned into a
        // date by toDate; if it is absent, the timestamp is null.
        val timestamp = (if(proto.hasTimestamp()) proto.timestamp else null)?.let { toDate(it.toUInt(), TimeUnit.SECONDS, Epoch.UNIX) }

        // Only the field that fits the data type is kept. CONTACT keeps endingTransactionId and
        // drops any timestamp, while PRESET_MESSAGE and QUICK_TEXT keep the timestamp and drop the
        // id. For example, dataType CONTACT with id 7 and a timestamp gives
        // ContactComponentInfo(7u). No requestInfo or no dataType gives null component info, and
        // both fields are lost.
        val info = when(requestInfo?.dataType) {
            null -> null
            ContactSyncModel.SyncRequestInfo.SyncDataType.CONTACT -> ContactSyncServiceModel.SyncRequest.ComponentInfo.ContactComponentInfo(endingTransactionId)
            ContactSyncModel.SyncRequestInfo.SyncDataType.PRESET_MESSAGE, ContactSyncModel.SyncRequestInfo.SyncDataType.QUICK_TEXT -> ContactSyncServiceModel.SyncRequest.ComponentInfo.PresetOrQuickTextInfo(timestamp)
        }

        // Component info may be null even when requestInfo is present, namely when dataType was
        // not sent.
        return ContactSyncServiceModel.SyncRequest(requestInfo, info)
    }

    /**
     * Converts from [SyncRequest] model to proto.
     */
    fun toProtoSyncRequest(model: ContactSyncServiceModel.SyncRequest): GDIInReachContactSync.SyncRequest {
        return GDIInReachContactSync.SyncRequest.newBuilder().apply {
            // The subtype of componentInfo decides which proto field is written: a contact
            // component sets endingTransactionId, a preset or quick-text component sets timestamp,
            // and the other field stays unset.
            model.requestInfo?.let { requestInfo = toProtoSyncRequestInfo(it) }
            (model.componentInfo as? ContactSyncServiceModel.SyncRequest.ComponentInfo.ContactComponentInfo)?.endingTransactionId?.let{ endingTransactionId = it.toInt() }

            // The date goes back to unsigned seconds since the Unix epoch, and toInt keeps the
            // 32-bit pattern that toModelSyncRequest reads with toUInt. this@apply is needed
            // because the local val timestamp shadows the builder property.
            val timestamp = (model.componentInfo as? ContactSyncServiceModel.SyncRequest.ComponentInfo.PresetOrQuickTextInfo)?.timestamp
            timestamp?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, Epoch.UNIX) }?.toInt()?.let { this@apply.timestamp = it }
        }.build()
    }

    /**
     * Converts from [SyncResponse.Status] proto to model.
     */
    fun toModelSyncResponseStatus(status: GDIInReachContactSync.SyncResponse.Status) = when(status) {
        // Each of the seven proto statuses maps to the model status of the same name;
        // toProtoSyncResponseStatus is the exact inverse.
        GDIInReachContactSync.SyncResponse.Status.OK -> ContactSyncServiceModel.SyncResponse.Status.OK
        GDIInReachContactSync.SyncResponse.Status.UP_TO_DATE -> ContactSyncServiceModel.SyncResponse.Status.UP_TO_DATE
        GDIInReachContactSync.SyncResponse.Status.GENERIC_ERROR -> ContactSyncServiceModel.SyncResponse.Status.GENERIC_ERROR
        GDIInReachContactSync.SyncResponse.Status.BUSY -> ContactSyncServiceModel.SyncResponse.Status.BUSY
        GDIInReachContactSync.SyncResponse.Status.UNSUPPORTED_PROTOCOL_VERSION -> ContactSyncServiceModel.SyncResponse.Status.UNSUPPORTED_PROTOCOL_VERSION
        GDIInReachContactSync.SyncResponse.Status.UNSUPPORTED_DATA_TYPE -> ContactSyncServiceModel.SyncResponse.Status.UNSUPPORTED_DATA_TYPE
        GDIInReachContactSync.SyncResponse.Status.MISSING_INFO -> ContactSyncServiceModel.SyncResponse.Status.MISSING_INFO
    }

    /**
     * Converts from [SyncResponse.Status] model to proto.
     */
    fun toProtoSyncResponseStatus(status: ContactSyncServiceModel.SyncResponse.Status) = when(status) {
        // As an expression, this when fails to compile if the model enum gains a status without a
        // branch here.
        ContactSyncServiceModel.SyncResponse.Status.OK -> GDIInReachContactSync.SyncResponse.Status.OK
        ContactSyncServiceModel.SyncResponse.Status.UP_TO_DATE -> GDIInReachContactSync.SyncResponse.Status.UP_TO_DATE
        ContactSyncServiceModel.SyncResponse.Status.GENERIC_ERROR -> GDIInReachContactSync.SyncResponse.Status.GENERIC_ERROR
        ContactSyncServiceModel.SyncResponse.Status.BUSY -> GDIInReachContactSync.SyncResponse.Status.BUSY
        ContactSyncServiceModel.SyncResponse.Status.UNSUPPORTED_PROTOCOL_VERSION -> GDIInReachContactSync.SyncResponse.Status.UNSUPPORTED_PROTOCOL_VERSION
        ContactSyncServiceModel.SyncResponse.Status.UNSUPPORTED_DATA_TYPE -> GDIInReachContactSync.SyncResponse.Status.UNSUPPORTED_DATA_TYPE
        ContactSyncServiceModel.SyncResponse.Status.MISSING_INFO -> GDIInReachContactSync.SyncResponse.Status.MISSING_INFO
    }

    /**
     * Converts from [SyncResponse] proto to model.
     */
    fun toModelSyncResponse(proto: GDIInReachContactSync.SyncResponse): ContactSyncServiceModel.SyncResponse {
        // A missing status falls back to GENERIC_ERROR, as in toModelSubscribeResponse, so the
        // result always holds a status.
        val status = if(proto.hasStatus()) toModelSyncResponseStatus(proto.status) else ContactSyncServiceModel.SyncResponse.Status.GENERIC_ERROR
        return ContactSyncServiceModel.SyncResponse(status)
    }

    /**
     * Converts from [SyncResponse] model to proto.
     */
    fun toProtoSyncResponse(model: ContactSyncServiceModel.SyncResponse): GDIInReachContactSync.SyncResponse {
        return GDIInReachContactSync.SyncResponse.newBuilder().apply {
            // Always sets status, since the model cannot carry a null one.
            status = toProtoSyncResponseStatus(model.status)
        }.build()
    }

    /**
     * Converts from [InReachContactSyncService] proto to model.
     */
    fun toModelService(proto: GDIInReachContactSync.InReachContactSyncService): ContactSyncServiceModel? {
        // Sub-messages are checked in a fixed order and only the first present one is converted.
        // If the envelope carries none of the five, the result is null.
        return when {
            proto.hasSyncRequest() -> toModelSyncRequest(proto.syncRequest)
            proto.hasSyncResponse() -> toModelSyncResponse(proto.syncResponse)
            proto.hasSubscribeRequest() -> toModelSubscribeRequest(proto.subscribeRequest)
            proto.hasSubscribeResponse() -> toModelSubscribeResponse(proto.subscribeResponse)
            proto.hasContactUpdatedNotification() -> toModelContactUpdated(proto.contactUpdatedNotification)
            else -> null
        }
    }

    /**
     * Converts from [ContactSyncServiceModel] model to a proto builder.
     */
    fun toProtoService(model: ContactSyncServiceModel): GDIInReachContactSync.InReachContactSyncService.Builder {
        // The when is a statement, so a model that matches none of the branches returns a builder
        // with no sub-message set. The builder itself is returned, and toSmart passes it on
        // without building it.
        return GDIInReachContactSync.InReachContactSyncService.newBuilder().apply {
            when(model) {
                is ContactSyncServiceModel.SyncRequest -> {
                    // toProtoSyncRequest writes only the fields that fit the request's component
                    // info.
                    val request = toProtoSyncRequest(model)
                    syncRequest = request
                }
                is ContactSyncServiceModel.SyncResponse -> {
                    syncResponse = toProtoSyncResponse(model)
                }
                is ContactSyncServiceModel.ContactUpdateSubscribeRequest -> {
                    subscribeRequest = toProtoSubscribeRequest(model)
                }
                is ContactSyncServiceModel.ContactUpdateSubscribeResponse -> {
                    subscribeResponse = toProtoSubscribeResponse(model)
                }
                is ContactSyncServiceModel.ContactUpdateNotification -> {
                    // The builder from toProtoContactUpdated is passed through the setter, so it
                    // is built inside this envelope.
                    setContactUpdatedNotification(toProtoContactUpdated(model))
                }
            }
        }
    }

    /**
     * Converts from contact service model
     */
    fun toSmart(model: ContactSyncServiceModel): GDISmartProto.Smart {
        // The unbuilt envelope builder goes to createSmart, which produces the outer Smart
        // message.
        val proto = toProtoService(model)
        val smart = createSmart(proto)
        return smart
    }
    /**
     * Converts from [Smart] proto to model.
     */
    fun fromSmart(smart: GDISmartProto.Smart): ContactSyncServiceModel? {
        // The result is null in two cases: extractService gives null for this Smart message, or
        // toModelService finds no known sub-message in the extracted envelope.
        return extractService(smart)?.let { toModelService(it) }
    }
}
