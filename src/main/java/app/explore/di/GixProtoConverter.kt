/*
 * Converts generic item transfer service messages between the app's GixServiceModel types and the
 * generated protobuf classes, in both directions. Outgoing, toSmartProto has applyModel pick the
 * sub-message that matches the model subtype. It fills that sub-message through builder chains
 * that set each optional field only when the model value is non-null, then hands the service
 * builder to createSmart. Incoming, modelFromSmart extracts the service, finds the first
 * sub-message that is present and rebuilds the model, turning absent optional fields into null and
 * Int values back into UInt. Messaging, contact, weather and tracking payloads travel as protobuf
 * extensions, converted by the injected adapters or by the tracking helpers here, and the class
 * holds no state besides those adapters.
 */
package app.explore.di

import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.proto.generated.GDIGenericItemTransferProto
import com.garmin.proto.generated.GDIInReachContactSync
import com.garmin.proto.generated.GDIInReachMessaging
import com.garmin.proto.generated.GDIInReachTracking
import com.garmin.proto.generated.GDIInReachWeather
import com.garmin.proto.generated.GDISmartProto
import contactsync.ContactSyncMapper
import device.pairing.toJavaUuid
import device.pairing.toProtoUuid
import location.bridge.CoreServiceMapper
import app.messaging.GixMessagingMapper
import smart.createSmart
import smart.serviceFromSmart
import explore.livetrack.di.InReachTrackingConverter
import inject.weather.DeviceWeatherSource

/**
 * The five adapters are read-only vals. Each converts one domain's extension payload, while the
 * envelope fields (session IDs, counts, offsets, statuses) are handled by this class itself.
 */
class GixProtoConverter(
    val messagingModelAdapter: GixMessagingMapper,
    val trackingModelAdapter: InReachTrackingConverter,
    val coreModelAdapter: CoreServiceMapper,
    val contactModelAdapter: ContactSyncMapper,
    val weatherModelAdapter: DeviceWeatherSource
) {
    /**
     * Starts from an empty service builder and lets applyModel set one request, response or
     * notification field. It then passes the unbuilt builder to createSmart, whose result is the
     * outer Smart message.
     */
    fun GixServiceModel.toSmartProto(): GDISmartProto.Smart =
        GDIGenericItemTransferProto.GenericItemTransferService.newBuilder()
        .applyModel(this)
        .let { service -> createSmart(service) }

    /**
     * Returns the same builder with the matching sub-message set. Because this when is an
     * expression with no else branch, a new GixServiceModel subtype will not compile until it gets
     * a branch here. modelFromProto ends in else, so its counterpart has to be added by hand.
     * ItemRequest and ItemResponse go to the item data fields.
     */
    fun GDIGenericItemTransferProto.GenericItemTransferService.Builder.applyModel(
        model: GixServiceModel
    ): GDIGenericItemTransferProto.GenericItemTransferService.Builder = when (model) {
        is GixServiceModel.ArbitraryItemRequest ->
            setArbitraryItemRequest(model.arbitraryRequestToProto())

        is GixServiceModel.ArbitraryItemResponse ->
            setArbitraryItemResponse(model.arbitraryResponseToProto())

        is GixServiceModel.CancelSessionRequest ->
            setCancelSessionRequest(model.cancelSessionRequestToProto())

        is GixServiceModel.CancelSessionResponse ->
            setCancelSessionResponse(model.cancelResponseToProto())

        is GixServiceModel.ItemListRequest ->
            setItemListRequest(model.itemListRequestToProto())

        is GixServiceModel.ItemListResponse ->
            setItemListResponse(model.itemListResponseToProto())

        is GixServiceModel.ItemRequest ->
            setItemDataRequest(model.itemRequestToProto())

        is GixServiceModel.ItemResponse ->
            setItemDataResponse(model.itemResponseToProto())

        is GixServiceModel.SessionCompletedNotification ->
            setSessionCompletedNotification(model.sessionCompletedToProto())
    }

    /**
     * The config is attached only when the model has one; otherwise the builder passes through
     * untouched and the field stays unset rather than empty. itemRequestCount is a UInt narrowed
     * with toInt(), which keeps the bits: 4_000_000_000u is written as -294967296, and toUInt() on
     * the reading side restores 4_000_000_000u.
     */
    fun GixServiceModel.ArbitraryItemRequest.arbitraryRequestToProto() =
        GDIGenericItemTransferProto.ArbitraryItemRequest.newBuilder()
            .let { builder -> config?.dataTypeConfigToProto()?.let(builder::setConfig) ?: builder }
            .setItemRequestCount(itemRequestCount.toInt())
            .build()

    /**
     * Status is always written. dataTypeStatus, sessionId and maxRequestCount are each written
     * only when non-null, using the let { ... } ?: builder pattern that recurs through this class.
     * Every step must hand back the builder so the chain can still reach build().
     */
    fun GixServiceModel.ArbitraryItemResponse.arbitraryResponseToProto() =
        GDIGenericItemTransferProto.ArbitraryItemResponse.newBuilder()
            .setStatus(status.arbitraryResponseStatusToProto())
            .let { builder ->
                dataTypeStatus?.dataTypeStatusToProto()?.let(builder::setDataTypeStatus)
                    ?: builder
            }.let { builder -> sessionId?.let { id -> builder.setSessionId(id.toInt()) } ?: builder }
            .let { builder ->
                maxRequestCount?.let { count ->
                    builder.setMaxRequestCount(count.toInt())
                } ?: builder
            }.build()

    /**
     * One-to-one translation by constant name. As a when expression without else, it stops
     * compiling if the model enum gains a constant not listed here.
     */
    fun GixServiceModel.ArbitraryItemResponse.Status.arbitraryResponseStatusToProto(
    ) = when (this) {
        GixServiceModel.ArbitraryItemResponse.Status.SUCCESS ->
            GDIGenericItemTransferProto.ArbitraryItemResponse.Status.SUCCESS

        GixServiceModel.ArbitraryItemResponse.Status.ABORT ->
            GDIGenericItemTransferProto.ArbitraryItemResponse.Status.ABORT

        GixServiceModel.ArbitraryItemResponse.Status.ERROR ->
            GDIGenericItemTransferProto.ArbitraryItemResponse.Status.ERROR

        GixServiceModel.ArbitraryItemResponse.Status.UNSUPPORTED_DATA_TYPE ->
            GDIGenericItemTransferProto.ArbitraryItemResponse.Status.UNSUPPORTED_DATA_TYPE

        GixServiceModel.ArbitraryItemResponse.Status.UNSUPPORTED_REQUEST_TYPE ->
            GDIGenericItemTransferProto.ArbitraryItemResponse.Status.UNSUPPORTED_REQUEST_TYPE

        GixServiceModel.ArbitraryItemResponse.Status.DATA_TYPE_IS_BUSY ->
            GDIGenericItemTransferProto.ArbitraryItemResponse.Status.DATA_TYPE_IS_BUSY

        GixServiceModel.ArbitraryItemResponse.Status.SYSTEM_IS_BUSY ->
            GDIGenericItemTransferProto.ArbitraryItemResponse.Status.SYSTEM_IS_BUSY

        GixServiceModel.ArbitraryItemResponse.Status.TRANSFER_LIMIT ->
            GDIGenericItemTransferProto.ArbitraryItemResponse.Status.TRANSFER_LIMIT

    }

    /**
     * The model names this field sessionID with a capital D; it is required and always written.
     * reason and dataTypeStatus are optional. The same endReasonToProto mapping also serves
     * SessionCompletedNotification.
     */
    fun GixServiceModel.CancelSessionRequest.cancelSessionRequestToProto() =
        GDIGenericItemTransferProto.CancelSessionRequest.newBuilder()
            .setSessionId(sessionID.toInt())
            .let { builder ->
                reason?.endReasonToProto()?.let { reason -> builder.setReason(reason) }
                    ?: builder
            }.let { builder ->
                dataTypeStatus?.dataTypeStatusToProto()?.let { status ->
                    builder.setDataTypeStatus(status)
                } ?: builder
            }.build()

    /**
     * Carries only a status, so there is no optional field to skip.
     */
    fun GixServiceModel.CancelSessionResponse.cancelResponseToProto() =
        GDIGenericItemTransferProto.CancelSessionResponse.newBuilder()
            .setStatus(status.cancelStatusToProto())
            .build()

    /**
     * Only three statuses exist for cancel responses, and cancelStatusFromProto lists the same
     * three in reverse.
     */
    fun GixServiceModel.CancelSessionResponse.Status.cancelStatusToProto(
    ) = when (this) {
        GixServiceModel.CancelSessionResponse.Status.SUCCESS ->
            GDIGenericItemTransferProto.CancelSessionResponse.Status.SUCCESS
        GixServiceModel.CancelSessionResponse.Status.ERROR ->
            GDIGenericItemTransferProto.CancelSessionResponse.Status.ERROR
        GixServiceModel.CancelSessionResponse.Status.INVALID_SESSION_ID ->
            GDIGenericItemTransferProto.CancelSessionResponse.Status.INVALID_SESSION_ID
    }

    /**
     * Every field here is optional: sessionId, listOffset, maxItemRefCount and config are each
     * written only when non-null. An all-null model therefore builds an empty ItemListRequest, and
     * itemListRequestFromProto turns it back into an all-null model because it checks presence
     * field by field.
     */
    fun GixServiceModel.ItemListRequest.itemListRequestToProto() =
        GDIGenericItemTransferProto.ItemListRequest.newBuilder()
        .let { builder -> sessionId?.let { id -> builder.setSessionId(id.toInt()) } ?: builder }
        .let { builder -> listOffset?.let { offset -> builder.setListOffset(offset.toInt()) } ?: builder }
        .let { builder ->
            maxItemRefCount?.let { max ->
                builder.setMaxItemRefCount(max.toInt())
            } ?: builder
        }.let { builder -> config?.dataTypeConfigToProto()?.let(builder::setConfig) ?: builder }
        .build()

    /**
     * Unlike ItemResponse, a null status here leaves the proto field unset instead of substituting
     * ERROR. The items list is always added, and an empty list adds nothing. Each reference goes
     * through genericItemReferenceToProto, so its extension and UUID are converted the same way as
     * in ItemRequest and invalid item lists.
     */
    fun GixServiceModel.ItemListResponse.itemListResponseToProto() =
        GDIGenericItemTransferProto.ItemListResponse.newBuilder()
            .let { builder -> status?.itemListStatusToProto()?.let(builder::setStatus) ?: builder }
            .let { builder ->
                dataTypeStatus?.dataTypeStatusToProto()?.let(builder::setDataTypeStatus)
                    ?: builder
            }.let { builder -> sessionId?.let { id -> builder.setSessionId(id.toInt()) } ?: builder }
            .addAllItems(items.map { item -> item.genericItemReferenceToProto() })
            .let { builder ->
                maxRequestCount?.let { count ->
                    builder.setMaxRequestCount(count.toInt())
                } ?: builder
            }.let { builder ->
                nextListOffset?.let { offset ->
                    builder.setNextListOffset(offset.toInt())
                } ?: builder
            }.build()

    /**
     * Twelve statuses mapped by name. The model enum is the top-level ItemListResponseStatus,
     * while the proto enum is nested in ItemListResponse.
     */
    fun GixServiceModel.ItemListResponseStatus.itemListStatusToProto(
    ) = when (this) {
        GixServiceModel.ItemListResponseStatus.SUCCESS ->
            GDIGenericItemTransferProto.ItemListResponse.Status.SUCCESS

        GixServiceModel.ItemListResponseStatus.NO_ITEMS ->
            GDIGenericItemTransferProto.ItemListResponse.Status.NO_ITEMS

        GixServiceModel.ItemListResponseStatus.ABORT ->
            GDIGenericItemTransferProto.ItemListResponse.Status.ABORT

        GixServiceModel.ItemListResponseStatus.ERROR ->
            GDIGenericItemTransferProto.ItemListResponse.Status.ERROR

        GixServiceModel.ItemListResponseStatus.INVALID_SESSION_ID ->
            GDIGenericItemTransferProto.ItemListResponse.Status.INVALID_SESSION_ID

        GixServiceModel.ItemListResponseStatus.INVALID_LIST_OFFSET ->
            GDIGenericItemTransferProto.ItemListResponse.Status.INVALID_LIST_OFFSET

        GixServiceModel.ItemListResponseStatus.WRONG_SESSION_TYPE ->
            GDIGenericItemTransferProto.ItemListResponse.Status.WRONG_SESSION_TYPE

        GixServiceModel.ItemListResponseStatus.UNSUPPORTED_DATA_TYPE ->
            GDIGenericItemTransferProto.ItemListResponse.Status.UNSUPPORTED_DATA_TYPE

        GixServiceModel.ItemListResponseStatus.UNSUPPORTED_REQUEST_TYPE ->
            GDIGenericItemTransferProto.ItemListResponse.Status.UNSUPPORTED_REQUEST_TYPE

        GixServiceModel.ItemListResponseStatus.DATA_TYPE_IS_BUSY ->
            GDIGenericItemTransferProto.ItemListResponse.Status.DATA_TYPE_IS_BUSY

        GixServiceModel.ItemListResponseStatus.SYSTEM_IS_BUSY ->
            GDIGenericItemTransferProto.ItemListResponse.Status.SYSTEM_IS_BUSY

        GixServiceModel.ItemListResponseStatus.TRANSFER_LIMIT ->
            GDIGenericItemTransferProto.ItemListResponse.Status.TRANSFER_LIMIT
    }

    /**
     * Each of the four extension steps asks the reference for one kind of extension and sets it
     * only when that accessor returns a value. If several accessors returned values, all of them
     * would be set on the same message. Messaging and contact are converted inside with(adapter),
     * weather through a plain adapter method reference, and tracking locally. The UUID is written
     * last and independently, so a reference can carry both a UUID and an extension.
     */
    fun GixServiceModel.ItemReference.genericItemReferenceToProto(
    ) = GDIGenericItemTransferProto.GenericItemReference.newBuilder()
        .let { builder ->
            asMessagingReferenceExtension()
                ?.let { with(messagingModelAdapter) { it.toGenericItemReferenceProto() } }
                ?.let { extension ->
                    builder.setExtension(GDIInReachMessaging.referenceExt, extension)
                } ?: builder
        }.let { builder ->
            asContactReferenceExtension()
                ?.let { with(contactModelAdapter) { it.toProtoItemReferenceExt() } }
                ?.let { extension ->
                    builder.setExtension(GDIInReachContactSync.itemRefExt, extension)
                } ?: builder
        }.let { builder ->
            asWeatherReferenceExtension()
                ?.let(weatherModelAdapter::toItemReferenceProto)
                ?.let { extension ->
                    builder.setExtension(GDIInReachWeather.itemRefExt, extension)
                } ?: builder
        }.let { builder ->
            asTrackingReferenceExtension()?.trackingReferenceToProto()?.let { extension ->
                builder.setExtension(GDIInReachTracking.referenceExt, extension)
            } ?: builder
        }.let { builder ->
            uuid?.toProtoUuid()?.let(builder::setUuid) ?: builder
        }.build()

    /**
     * The only field is the tracking point, converted by coreModelAdapter into a location proto. A
     * null point yields an empty extension message, which genericItemReferenceToProto still
     * attaches because this function never returns null.
     */
    fun GixServiceModel.ItemReference.ItemReferenceExtension.TrackingReferenceExtension.
        trackingReferenceToProto() = GDIInReachTracking.GenericItemReferenceExt.newBuilder()
            .let { builder ->
                trackingPoint?.let(coreModelAdapter::toLocationDataProto)?.let(builder::setTrackingPoint)
                    ?: builder
            }.build()

    /**
     * Session ID is optional; the item references are always added, in list order.
     */
    fun GixServiceModel.ItemRequest.itemRequestToProto() =
        GDIGenericItemTransferProto.ItemRequest.newBuilder()
            .let { builder -> sessionId?.let { id -> builder.setSessionId(id.toInt()) } ?: builder }
            .addAllItems(items.map { item -> item.genericItemReferenceToProto() })
            .build()

    /**
     * A null status falls back to ERROR, so the outgoing response always carries a status. Full
     * items go through genericItemToProto, while invalidItems are only references and go through
     * genericItemReferenceToProto.
     */
    fun GixServiceModel.ItemResponse.itemResponseToProto() =
        GDIGenericItemTransferProto.ItemResponse.newBuilder()
            .setStatus(
                status?.itemResponseStatusToProto()
                    ?: GDIGenericItemTransferProto.ItemResponse.Status.ERROR
            )
            .let { builder ->
                dataTypeStatus?.dataTypeStatusToProto()?.let(builder::setDataTypeStatus)
                    ?: builder
            }.let { builder -> sessionId?.let { id -> builder.setSessionId(id.toInt()) } ?: builder }
            .addAllItems(items.map { item -> item.genericItemToProto() })
            .addAllInvalidItems(
                invalidItems.map { item -> item.genericItemReferenceToProto() }
            )
            .let { builder ->
                maxRequestCount?.let { max -> builder.setMaxRequestCount(max.toInt()) } ?: builder
            }.build()

    /**
     * Seven statuses, a different set from the item list statuses (INVALID_ITEM and
     * REQUEST_TOO_LARGE exist only here), so the two enums are not interchangeable.
     */
    fun GixServiceModel.ItemResponseStatus.itemResponseStatusToProto(
    ) = when (this) {
        GixServiceModel.ItemResponseStatus.SUCCESS ->
            GDIGenericItemTransferProto.ItemResponse.Status.SUCCESS
        GixServiceModel.ItemResponseStatus.INVALID_ITEM ->
            GDIGenericItemTransferProto.ItemResponse.Status.INVALID_ITEM
        GixServiceModel.ItemResponseStatus.ABORT ->
            GDIGenericItemTransferProto.ItemResponse.Status.ABORT
        GixServiceModel.ItemResponseStatus.ERROR ->
            GDIGenericItemTransferProto.ItemResponse.Status.ERROR
        GixServiceModel.ItemResponseStatus.INVALID_SESSION_ID ->
            GDIGenericItemTransferProto.ItemResponse.Status.INVALID_SESSION_ID
        GixServiceModel.ItemResponseStatus.UNSUPPORTED_REQUEST_TYPE ->
            GDIGenericItemTransferProto.ItemResponse.Status.UNSUPPORTED_REQUEST_TYPE
        GixServiceModel.ItemResponseStatus.REQUEST_TOO_LARGE ->
            GDIGenericItemTransferProto.ItemResponse.Status.REQUEST_TOO_LARGE
    }

    /**
     * Only messaging and contact payloads have a step here, so an item's weather or tracking data
     * has no path into GenericItem. dataTransferId and dataTransferSize are optional UInts
     * narrowed with toInt(). For example, a size of 3_000_000_000u is written as -1294967296 and
     * restored by toUInt() when read back.
     */
    fun GixServiceModel.Item.genericItemToProto() =
        GDIGenericItemTransferProto.GenericItem.newBuilder()
            .let { builder ->
                asMessagingItemExtension()
                    ?.let { with(messagingModelAdapter) { it.toGenericItemProto() } }
                    ?.let { extension ->
                        builder.setExtension(GDIInReachMessaging.itemExt, extension)
                    } ?: builder
            }.let { builder ->
                asContactItemExtension()
                    ?.let { with(contactModelAdapter) { it.toProtoGenericItemExt() } }
                    ?.let { extension ->
                        builder.setExtension(GDIInReachContactSync.itemExt, extension)
                    } ?: builder
            }.let { builder -> dataTransferId?.let { id -> builder.setDataTransferId(id.toInt()) } ?: builder }
            .let { builder ->
                dataTransferSize?.let { s -> builder.setDataTransferSize(s.toInt()) } ?: builder
            }.build()

    /**
     * sessionId and reason are required in the model and always written; only dataTypeStatus is
     * optional.
     */
    fun GixServiceModel.SessionCompletedNotification.sessionCompletedToProto() =
        GDIGenericItemTransferProto.SessionCompletedNotification.newBuilder()
            .setSessionId(sessionId.toInt())
            .setReason(reason.endReasonToProto())
            .let { builder ->
                dataTypeStatus?.dataTypeStatusToProto()?.let(builder::setDataTypeStatus)
                    ?: builder
            }.build()

    /**
     * Shared by cancel requests and session-completed notifications. Its eight constants must stay
     * in step with endReasonFromProto.
     */
    fun GixServiceModel.SessionEndReason.endReasonToProto(
    ) = when (this) {
        GixServiceModel.SessionEndReason.COMPLETE ->
            GDIGenericItemTransferProto.SessionEndReason.COMPLETE

        GixServiceModel.SessionEndReason.ERROR ->
            GDIGenericItemTransferProto.SessionEndReason.ERROR

        GixServiceModel.SessionEndReason.TIMEOUT ->
            GDIGenericItemTransferProto.SessionEndReason.TIMEOUT

        GixServiceModel.SessionEndReason.USER_CANCEL ->
            GDIGenericItemTransferProto.SessionEndReason.USER_CANCEL

        GixServiceModel.SessionEndReason.SHUTDOWN ->
            GDIGenericItemTransferProto.SessionEndReason.SHUTDOWN

        GixServiceModel.SessionEndReason.RESTART ->
            GDIGenericItemTransferProto.SessionEndReason.RESTART

        GixServiceModel.SessionEndReason.APP_RESTRICTION ->
            GDIGenericItemTransferProto.SessionEndReason.APP_RESTRICTION

        GixServiceModel.SessionEndReason.APP_CLOSE ->
            GDIGenericItemTransferProto.SessionEndReason.APP_CLOSE
    }

    /**
     * Sets the messaging, contact and weather status extensions for whichever accessors return a
     * value; there is no tracking status. A status with no extension builds an empty
     * DataTypeStatus, which dataTypeStatusFromProto reads back with a null extension.
     */
    fun GixServiceModel.DataTypeStatus.dataTypeStatusToProto(
    ) = GDIGenericItemTransferProto.DataTypeStatus.newBuilder()
        .let { builder ->
            asMessagingStatusExtension()
                ?.let { with(messagingModelAdapter) { it.toDataTypeStatusProto() } }
                ?.let { extension ->
                    builder.setExtension(GDIInReachMessaging.statusExt, extension)
                } ?: builder
        }.let { builder ->
            asContactStatusExtension()
                ?.let { with(contactModelAdapter) { it.toProtoDataTypeStatus() } }
                ?.let { extension ->
                    builder.setExtension(GDIInReachContactSync.statusExt, extension)
                } ?: builder
        }.let { builder ->
            asWeatherStatusExtension()
                ?.let(weatherModelAdapter::toStatusProto)
                ?.let { extension ->
                    builder.setExtension(GDIInReachWeather.statusExt, extension)
                } ?: builder
        }.build()

    /**
     * Writes in the order messaging (found via the date range query accessor), tracking, contact,
     * weather, attaching every one present. dataTypeConfigFromProto reads in the order messaging,
     * contact, weather, tracking and keeps only the first it finds.
     */
    fun GixServiceModel.DataTypeConfig.dataTypeConfigToProto(
    ) = GDIGenericItemTransferProto.DataTypeConfig.newBuilder()
        .let { builder ->
            asDateRangeQueryExtension()
                ?.let { with(messagingModelAdapter) { it.toDataTypeConfigProto() } }
                ?.let { extension ->
                    builder.setExtension(GDIInReachMessaging.configExt, extension)
                } ?: builder
        }.let { builder ->
            asTrackingExtension()?.trackingConfigToProto()?.let { config ->
                builder.setExtension(GDIInReachTracking.configExt, config)
            } ?: builder
        }.let { builder ->
            asContactSyncExtension()
                ?.let { with(contactModelAdapter) { it.toProtoDataTypeConfig() } }
                ?.let { extension ->
                    builder.setExtension(GDIInReachContactSync.configExt, extension)
                } ?: builder
        }.let { builder ->
            asWeatherExtension()
                ?.let(weatherModelAdapter::toConfigProto)
                ?.let { extension ->
                    builder.setExtension(GDIInReachWeather.configExt, extension)
                } ?: builder
        }.build()

    /**
     * Wraps the optional point date range, whose conversion lives in trackingModelAdapter. A null
     * range yields an empty tracking config extension, and that empty extension is still attached
     * by dataTypeConfigToProto.
     */
    fun GixServiceModel.DataTypeConfig.DataTypeConfigExtension.TrackingExtension.trackingConfigToProto(
    ) = GDIInReachTracking.DataTypeConfigExt.newBuilder()
        .let { builder ->
            pointDateRange?.let { with(trackingModelAdapter) { it.trackingPointDateRangeQueryToProto() } }
                ?.let(builder::setPointDateRange) ?: builder
        }.build()

    /**
     * Returns null either when serviceFromSmart returns null or when the service holds none of the
     * sub-messages checked in modelFromProto.
     */
    fun GDISmartProto.Smart.modelFromSmart() = serviceFromSmart()?.modelFromProto()

    /**
     * Presence is tested in a fixed order, and the first field found wins. A service with none of
     * these fields, such as an empty one, maps to null.
     */
    fun GDIGenericItemTransferProto.GenericItemTransferService.modelFromProto(): GixServiceModel? = when {
        hasArbitraryItemRequest() ->
            arbitraryItemRequest.arbitraryRequestFromProto()

        hasArbitraryItemResponse() ->
            arbitraryItemResponse.arbitraryResponseFromProto()

        hasItemListRequest() ->
            itemListRequest.itemListRequestFromProto()

        hasItemListResponse() ->
            itemListResponse.itemListResponseFromProto()

        // The item data request and response fields become the ItemRequest and ItemResponse
        // models, matching the setters used in applyModel.
        hasItemDataRequest() ->
            itemDataRequest.itemRequestFromProto()

        hasItemDataResponse() ->
            itemDataResponse.itemResponseFromProto()

        hasCancelSessionRequest() ->
            cancelSessionRequest.cancelRequestFromProto()

        hasCancelSessionResponse() ->
            cancelSessionResponse.cancelResponseFromProto()

        hasSessionCompletedNotification() ->
            sessionCompletedNotification.sessionCompletedFromProto()

        else ->
            null
    }

    /**
     * A missing config becomes null. itemRequestCount is read without a presence check, so an
     * unset count comes back as the field's default, converted with toUInt().
     */
    fun GDIGenericItemTransferProto.ArbitraryItemRequest.arbitraryRequestFromProto(
    ) = GixServiceModel.ArbitraryItemRequest(
        config = if (hasConfig()) { config.dataTypeConfigFromProto() } else null,
        itemRequestCount = itemRequestCount.toUInt()
    )

    /**
     * Status is read without a hasStatus() check, so an unset status yields the field's default
     * constant. The other three fields become null when absent, matching the optional writes in
     * arbitraryResponseToProto.
     */
    fun GDIGenericItemTransferProto.ArbitraryItemResponse.arbitraryResponseFromProto(
    ) = GixServiceModel.ArbitraryItemResponse(
        status = status.arbitraryResponseStatusFromProto(),
        dataTypeStatus = if (hasDataTypeStatus()) {
            dataTypeStatus.dataTypeStatusFromProto()
        } else null,
        sessionId = if (hasSessionId()) { sessionId.toUInt() } else null,
        maxRequestCount = if (hasMaxRequestCount()) { maxRequestCount.toUInt() } else null
    )

    /**
     * Same constants as arbitraryResponseStatusToProto, reversed. As a when expression without
     * else, it stops compiling if the proto enum gains a constant not listed here.
     */
    fun GDIGenericItemTransferProto.ArbitraryItemResponse.Status
        .arbitraryResponseStatusFromProto() = when (this) {
        GDIGenericItemTransferProto.ArbitraryItemResponse.Status.SUCCESS ->
            GixServiceModel.ArbitraryItemResponse.Status.SUCCESS

        GDIGenericItemTransferProto.ArbitraryItemResponse.Status.ABORT ->
            GixServiceModel.ArbitraryItemResponse.Status.ABORT

        GDIGenericItemTransferProto.ArbitraryItemResponse.Status.ERROR ->
            GixServiceModel.ArbitraryItemResponse.Status.ERROR

        GDIGenericItemTransferProto.ArbitraryItemResponse.Status.UNSUPPORTED_DATA_TYPE ->
            GixServiceModel.ArbitraryItemResponse.Status.UNSUPPORTED_DATA_TYPE

        GDIGenericItemTransferProto.ArbitraryItemResponse.Status.UNSUPPORTED_REQUEST_TYPE ->
            GixServiceModel.ArbitraryItemResponse.Status.UNSUPPORTED_REQUEST_TYPE

        GDIGenericItemTransferProto.ArbitraryItemResponse.Status.DATA_TYPE_IS_BUSY ->
            GixServiceModel.ArbitraryItemResponse.Status.DATA_TYPE_IS_BUSY

        GDIGenericItemTransferProto.ArbitraryItemResponse.Status.SYSTEM_IS_BUSY ->
            GixServiceModel.ArbitraryItemResponse.Status.SYSTEM_IS_BUSY

        GDIGenericItemTransferProto.ArbitraryItemResponse.Status.TRANSFER_LIMIT ->
            GixServiceModel.ArbitraryItemResponse.Status.TRANSFER_LIMIT
    }

    /**
     * sessionId is read unconditionally and stored as sessionID, so an unset ID becomes the
     * field's default. reason and dataTypeStatus become null when absent.
     */
    fun GDIGenericItemTransferProto.CancelSessionRequest.cancelRequestFromProto(
    ) = GixServiceModel.CancelSessionRequest(
        sessionID = sessionId.toUInt(),
        reason = if (hasReason()) { reason.endReasonFromProto() } else null,
        dataTypeStatus = if (hasDataTypeStatus()) {
            dataTypeStatus.dataTypeStatusFromProto()
        } else null
    )

    /**
     * A missing status becomes ERROR, so the model always holds one of the three cancel statuses.
     */
    fun GDIGenericItemTransferProto.CancelSessionResponse.cancelResponseFromProto(
    ) = GixServiceModel.CancelSessionResponse(
        status = if (hasStatus()) {
            status.cancelStatusFromProto()
        } else GixServiceModel.CancelSessionResponse.Status.ERROR
    )

    /**
     * Reverse of cancelStatusToProto over the same three constants.
     */
    fun GDIGenericItemTransferProto.CancelSessionResponse.Status.cancelStatusFromProto(
    ) = when (this) {
        GDIGenericItemTransferProto.CancelSessionResponse.Status.SUCCESS ->
            GixServiceModel.CancelSessionResponse.Status.SUCCESS

        GDIGenericItemTransferProto.CancelSessionResponse.Status.ERROR ->
            GixServiceModel.CancelSessionResponse.Status.ERROR

        GDIGenericItemTransferProto.CancelSessionResponse.Status.INVALID_SESSION_ID ->
            GixServiceModel.CancelSessionResponse.Status.INVALID_SESSION_ID
    }

    /**
     * Each field maps back to null only when not present. Presence rather than value decides, so a
     * listOffset explicitly written as 0 reads back as 0u, not null.
     */
    fun GDIGenericItemTransferProto.ItemListRequest.itemListRequestFromProto(
    ) = GixServiceModel.ItemListRequest(
        sessionId = if (hasSessionId()) { sessionId.toUInt() } else null,
        config = if (hasConfig()) config.dataTypeConfigFromProto() else null,
        listOffset = if (hasListOffset()) { listOffset.toUInt() } else null,
        maxItemRefCount = if (hasMaxItemRefCount()) {
            maxItemRefCount.toUInt()
        } else null
    )

    /**
     * An unset status becomes null here rather than a default constant, which matches the optional
     * write in itemListResponseToProto. Item references are rebuilt in order, and an empty list
     * stays empty.
     */
    fun GDIGenericItemTransferProto.ItemListResponse.itemListResponseFromProto(
    ) = GixServiceModel.ItemListResponse(
        status = if (hasStatus()) {
            status.itemListStatusFromProto()
        } else null,
        dataTypeStatus = if (hasDataTypeStatus()) {
            dataTypeStatus.dataTypeStatusFromProto()
        } else null,
        sessionId = if (hasSessionId()) { sessionId.toUInt() } else null,
        items = itemsList.map { item -> item.genericItemReferenceFromProto() },
        maxRequestCount = if (hasMaxRequestCount()) { maxRequestCount.toUInt() } else null,
        nextListOffset = if (hasNextListOffset()) { nextListOffset.toUInt() } else null
    )

    /**
     * Reverse of itemListStatusToProto over the same twelve constants.
     */
    fun GDIGenericItemTransferProto.ItemListResponse.Status.itemListStatusFromProto(
    ) = when (this) {
        GDIGenericItemTransferProto.ItemListResponse.Status.SUCCESS ->
            GixServiceModel.ItemListResponseStatus.SUCCESS

        GDIGenericItemTransferProto.ItemListResponse.Status.NO_ITEMS ->
            GixServiceModel.ItemListResponseStatus.NO_ITEMS

        GDIGenericItemTransferProto.ItemListResponse.Status.ABORT ->
            GixServiceModel.ItemListResponseStatus.ABORT

        GDIGenericItemTransferProto.ItemListResponse.Status.ERROR ->
            GixServiceModel.ItemListResponseStatus.ERROR

        GDIGenericItemTransferProto.ItemListResponse.Status.INVALID_SESSION_ID ->
            GixServiceModel.ItemListResponseStatus.INVALID_SESSION_ID

        GDIGenericItemTransferProto.ItemListResponse.Status.INVALID_LIST_OFFSET ->
            GixServiceModel.ItemListResponseStatus.INVALID_LIST_OFFSET

        GDIGenericItemTransferProto.ItemListResponse.Status.WRONG_SESSION_TYPE ->
            GixServiceModel.ItemListResponseStatus.WRONG_SESSION_TYPE

        GDIGenericItemTransferProto.ItemListResponse.Status.UNSUPPORTED_DATA_TYPE ->
            GixServiceModel.ItemListResponseStatus.UNSUPPORTED_DATA_TYPE

        GDIGenericItemTransferProto.ItemListResponse.Status.UNSUPPORTED_REQUEST_TYPE ->
            GixServiceModel.ItemListResponseStatus.UNSUPPORTED_REQUEST_TYPE

        GDIGenericItemTransferProto.ItemListResponse.Status.DATA_TYPE_IS_BUSY ->
            GixServiceModel.ItemListResponseStatus.DATA_TYPE_IS_BUSY

        GDIGenericItemTransferProto.ItemListResponse.Status.SYSTEM_IS_BUSY ->
            GixServiceModel.ItemListResponseStatus.SYSTEM_IS_BUSY

        GDIGenericItemTransferProto.ItemListResponse.Status.TRANSFER_LIMIT ->
            GixServiceModel.ItemListResponseStatus.TRANSFER_LIMIT
    }

    /**
     * The UUID is optional. Extension candidates are tried with ?: in the order messaging,
     * contact, tracking, weather, so the first branch that yields a value wins and the rest are
     * ignored. This differs from genericItemReferenceToProto's writing order, which matters only
     * when a reference carries several. If no branch yields an extension but a UUID is present, a
     * GenericReferenceExtension wrapping that same UUID is used; with neither, the extension is
     * null.
     */
    fun GDIGenericItemTransferProto.GenericItemReference.genericItemReferenceFromProto(
    ) = GixServiceModel.ItemReference(
        uuid = if (hasUuid()) { uuid.toJavaUuid() } else null,
        extension = (
            if (hasExtension(GDIInReachMessaging.referenceExt)) {
                with(messagingModelAdapter) { getExtension(GDIInReachMessaging.referenceExt).toGenericItemReferenceModel() }
            } else null
        ) ?: (
            if (hasExtension(GDIInReachContactSync.itemRefExt)) {
                // The contact adapter's parse() is called on every contact extension type in this
                // class: item references, items, statuses and configs.
                with(contactModelAdapter) { getExtension(GDIInReachContactSync.itemRefExt).parse() }
            } else null
        ) ?: (
            if (hasExtension(GDIInReachTracking.referenceExt)) {
            // Tracking references are converted by trackingReferenceFromProto in this class, not
            // by an adapter.
            getExtension(GDIInReachTracking.referenceExt).trackingReferenceFromProto()
        } else null
        ) ?: (
            if (hasExtension(GDIInReachWeather.itemRefExt)) {
                // Weather uses a plain adapter call that takes the extension as an argument,
                // rather than a with(...) block.
                weatherModelAdapter.toItemReferenceModel(getExtension(GDIInReachWeather.itemRefExt)) } else null
        ) ?: if (hasUuid()) {
            // No known extension: reference the item by its UUID alone
            GixServiceModel.ItemReference.ItemReferenceExtension.GenericReferenceExtension(
                referenceUuid = uuid.toJavaUuid()
            )
        } else null
    )

    /**
     * A missing tracking point stays null, and a present one is converted by coreModelAdapter, so
     * the location parsing rules live there.
     */
    fun GDIInReachTracking.GenericItemReferenceExt.trackingReferenceFromProto(
    ) = GixServiceModel.ItemReference.ItemReferenceExtension.TrackingReferenceExtension(
        trackingPoint = if (hasTrackingPoint()) {
            coreModelAdapter.fromLocationDataProto(trackingPoint)
        } else null
    )

    /**
     * Session ID is optional. References are rebuilt in order through
     * genericItemReferenceFromProto, including its UUID-only fallback.
     */
    fun GDIGenericItemTransferProto.ItemRequest.itemRequestFromProto(
    ) = GixServiceModel.ItemRequest(
        sessionId = if (hasSessionId()) { sessionId.toUInt() } else null,
        items = itemsList.map { item -> item.genericItemReferenceFromProto() }
    )

    /**
     * Status is read without a hasStatus() check; the writing side always sets one, defaulting to
     * ERROR. Items become full Items, while invalid items become references only.
     */
    fun GDIGenericItemTransferProto.ItemResponse.itemResponseFromProto(
    ) = GixServiceModel.ItemResponse(
        status = status.itemResponseStatusFromProto(),
        dataTypeStatus = if (hasDataTypeStatus()) {
            dataTypeStatus.dataTypeStatusFromProto()
        } else null,
        sessionId = if (hasSessionId()) { sessionId.toUInt() } else null,
        items = itemsList.map { item -> item.genericItemFromProto() },
        invalidItems = invalidItemsList.map { item -> item.genericItemReferenceFromProto() },
        maxRequestCount = if (hasMaxRequestCount()) {
            maxRequestCount.toUInt()
        } else null
    )

    /**
     * Reverse of itemResponseStatusToProto over the same seven constants.
     */
    fun GDIGenericItemTransferProto.ItemResponse.Status.itemResponseStatusFromProto(
    ) = when (this) {
        GDIGenericItemTransferProto.ItemResponse.Status.SUCCESS ->
            GixServiceModel.ItemResponseStatus.SUCCESS

        GDIGenericItemTransferProto.ItemResponse.Status.INVALID_ITEM ->
            GixServiceModel.ItemResponseStatus.INVALID_ITEM

        GDIGenericItemTransferProto.ItemResponse.Status.ABORT ->
            GixServiceModel.ItemResponseStatus.ABORT

        GDIGenericItemTransferProto.ItemResponse.Status.ERROR ->
            GixServiceModel.ItemResponseStatus.ERROR

        GDIGenericItemTransferProto.ItemResponse.Status.INVALID_SESSION_ID ->
            GixServiceModel.ItemResponseStatus.INVALID_SESSION_ID

        GDIGenericItemTransferProto.ItemResponse.Status.UNSUPPORTED_REQUEST_TYPE ->
            GixServiceModel.ItemResponseStatus.UNSUPPORTED_REQUEST_TYPE

        GDIGenericItemTransferProto.ItemResponse.Status.REQUEST_TOO_LARGE ->
            GixServiceModel.ItemResponseStatus.REQUEST_TOO_LARGE
    }

    /**
     * Only messaging and contact item extensions are recognized. An item with neither gets a null
     * extension and keeps only its transfer ID and size, each null when absent.
     */
    fun GDIGenericItemTransferProto.GenericItem.genericItemFromProto(
    ) = GixServiceModel.Item(
        dataTransferId = if (hasDataTransferId()) dataTransferId.toUInt() else null,
        dataTransferSize = if (hasDataTransferSize()) dataTransferSize.toUInt() else null,
        extension = (
            if (hasExtension(GDIInReachMessaging.itemExt)) {
                // Messaging is tested first, so an item carrying both messaging and contact
                // extensions is read as messaging only.
                with(messagingModelAdapter) { getExtension(GDIInReachMessaging.itemExt).toGenericItemModel() }
                } else null
        ) ?:
        if (hasExtension(GDIInReachContactSync.itemExt)) {
            with(contactModelAdapter) { getExtension(GDIInReachContactSync.itemExt).parse() }
        } else null
    )

    /**
     * sessionId is read without a presence check. A missing reason becomes ERROR, like the default
     * in cancelResponseFromProto, and dataTypeStatus is null when absent.
     */
    fun GDIGenericItemTransferProto.SessionCompletedNotification.sessionCompletedFromProto(
    ) = GixServiceModel.SessionCompletedNotification(
        sessionId = this.sessionId.toUInt(),
        reason = if (hasReason()) {
            reason.endReasonFromProto()
        } else GixServiceModel.SessionEndReason.ERROR,
        dataTypeStatus = if (hasDataTypeStatus()) {
            dataTypeStatus.dataTypeStatusFromProto()
        } else null
    )

    /**
     * Reverse of endReasonToProto over the same eight constants, shared by cancel requests and
     * completion notifications.
     */
    fun GDIGenericItemTransferProto.SessionEndReason.endReasonFromProto(
    ) = when (this) {
        GDIGenericItemTransferProto.SessionEndReason.COMPLETE ->
            GixServiceModel.SessionEndReason.COMPLETE

        GDIGenericItemTransferProto.SessionEndReason.ERROR ->
            GixServiceModel.SessionEndReason.ERROR

        GDIGenericItemTransferProto.SessionEndReason.TIMEOUT ->
            GixServiceModel.SessionEndReason.TIMEOUT

        GDIGenericItemTransferProto.SessionEndReason.USER_CANCEL ->
            GixServiceModel.SessionEndReason.USER_CANCEL

        GDIGenericItemTransferProto.SessionEndReason.SHUTDOWN ->
            GixServiceModel.SessionEndReason.SHUTDOWN

        GDIGenericItemTransferProto.SessionEndReason.RESTART ->
            GixServiceModel.SessionEndReason.RESTART

        GDIGenericItemTransferProto.SessionEndReason.APP_RESTRICTION ->
            GixServiceModel.SessionEndReason.APP_RESTRICTION

        GDIGenericItemTransferProto.SessionEndReason.APP_CLOSE ->
            GixServiceModel.SessionEndReason.APP_CLOSE
    }

    /**
     * Tries messaging, then contact, then weather, and the first branch that yields a value wins;
     * with none present the extension is null. These are the same three kinds
     * dataTypeStatusToProto can write.
     */
    fun GDIGenericItemTransferProto.DataTypeStatus.dataTypeStatusFromProto(
    ) = GixServiceModel.DataTypeStatus(
        extension = (
            if (hasExtension(GDIInReachMessaging.statusExt)) {
                with(messagingModelAdapter) { getExtension(GDIInReachMessaging.statusExt).toStatusModel() }
            } else null
        ) ?: (
            if (hasExtension(GDIInReachContactSync.statusExt)) {
                with(contactModelAdapter) { getExtension(GDIInReachContactSync.statusExt).parse() }
            } else null
        ) ?: (
            if (hasExtension(GDIInReachWeather.statusExt)) {
                weatherModelAdapter.toStatusModel(getExtension(GDIInReachWeather.statusExt))
        } else null
        )
    )

    /**
     * Four candidates are tried in the order messaging, contact, weather, tracking, and the first
     * present wins. Tracking is converted here rather than by an adapter.
     */
    fun GDIGenericItemTransferProto.DataTypeConfig.dataTypeConfigFromProto(
    ) = GixServiceModel.DataTypeConfig(
        extension = (
            if (hasExtension(GDIInReachMessaging.configExt)) {
                with(messagingModelAdapter) { getExtension(GDIInReachMessaging.configExt).toConfigModel() }
            } else null
        ) ?: (
            if (hasExtension(GDIInReachContactSync.configExt)) {
                with(contactModelAdapter) { getExtension(GDIInReachContactSync.configExt).parse() }
            } else null
        ) ?: (
            if (hasExtension(GDIInReachWeather.configExt)) {
                weatherModelAdapter.toConfigModel(getExtension(GDIInReachWeather.configExt))
            } else null) ?: (
                if (hasExtension(GDIInReachTracking.configExt)) {
                // Checked last, so a config carrying both a messaging and a tracking extension
                // reads back as messaging only.
                getExtension(GDIInReachTracking.configExt).trackingConfigFromProto()
            } else null
        )
    )

    /**
     * A present date range is converted inside with(trackingModelAdapter); an absent one becomes
     * null. An empty tracking config extension therefore reads back as a TrackingExtension with no
     * range.
     */
    fun GDIInReachTracking.DataTypeConfigExt.trackingConfigFromProto(
    ) = GixServiceModel.DataTypeConfig.DataTypeConfigExtension.TrackingExtension(
        pointDateRange = if (hasPointDateRange()) {
        with(trackingModelAdapter) { pointDateRange.trackingPointDateRangeQueryFromProto() } } else null
    )
}
