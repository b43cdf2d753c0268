/*
 * Translates the messaging extensions of GDIInReachMessaging into the GixServiceModel extension
 * types and back. Both directions follow one rule: a proto field is read only when its has-check
 * is true, otherwise the model property is null, and when encoding, a null property leaves the
 * builder field unset, so presence survives a round trip. Nested message, metadata, request detail
 * and date range values are not converted here. They are handed to the injected GdiMessagingMapper
 * inside with(messagingAdapter), because its conversions are member extensions.
 */
package app.messaging

import com.garmin.explore.devicedefs.smart.GixServiceModel.DataTypeConfig.DataTypeConfigExtension.DateRangeQueryExtension
import com.garmin.explore.devicedefs.smart.GixServiceModel.DataTypeStatus.DataTypeStatusExtension.MessagingStatusExtension
import com.garmin.explore.devicedefs.smart.GixServiceModel.Item.ItemExtension.MessagingItemExtension
import com.garmin.explore.devicedefs.smart.GixServiceModel.ItemReference.ItemReferenceExtension.MessagingReferenceExtension
import com.garmin.proto.generated.GDIInReachMessaging
import com.garmin.proto.generated.GDIInReachMessaging.DataTypeConfigExt

/**
 * messagingAdapter supplies every nested conversion; this class only decides presence and wraps
 * the results.
 */
class GixMessagingMapper(
    private val messagingAdapter: GdiMessagingMapper
) {
    fun GDIInReachMessaging.DataTypeConfigExt.toConfigModel(): DateRangeQueryExtension {
        val messageDateRangeQuery =
            if (hasMesgDateRange())
                with(messagingAdapter) { mesgDateRange.fromProtoDateRangeQuery() }
            else
                null

        return DateRangeQueryExtension(messageDateRangeQuery)
    }

    /**
     * Each count stays null when its field is absent, so a missing limit can be told apart from a
     * limit of zero.
     */
    fun GDIInReachMessaging.DataTypeStatusExt.toStatusModel(): MessagingStatusExtension {
        val maxMessageRequestCount =
            if (hasMesgMaxRequestCount())
                mesgMaxRequestCount.toUInt()
            else
                null

        val maxMessageMetadataRequestCount =
            if (hasMesgMetadataMaxRequestCount())
                mesgMetadataMaxRequestCount.toUInt()
            else
                null

        return MessagingStatusExtension(maxMessageRequestCount, maxMessageMetadataRequestCount)
    }

    /**
     * Message and metadata are decoded independently, so an item may carry either one, both, or
     * neither.
     */
    fun GDIInReachMessaging.GenericItemExt.toGenericItemModel(): MessagingItemExtension {
        val message =
            if (hasMesg())
                with(messagingAdapter) { mesg.fromProtoMessage() }
            else
                null

        val messageMetadata =
            if (hasMesgMetadata())
                with(messagingAdapter) { mesgMetadata.fromProtoMessageMetadata() }
            else
                null

        return MessagingItemExtension(message, messageMetadata)
    }

    /**
     * Works like toGenericItemModel, but the first slot holds the request detail instead of a full
     * message.
     */
    fun GDIInReachMessaging.GenericItemReferenceExt.toGenericItemReferenceModel(): MessagingReferenceExtension {
        val requestDetail =
            if (hasRequestDetail())
                with(messagingAdapter) { requestDetail.fromProtoMessageRequestDetail() }
            else
                null

        val messageMetadata =
            if (hasMesgMetadata())
                with(messagingAdapter) { mesgMetadata.fromProtoMessageMetadata() }
            else
                null

        return MessagingReferenceExtension(requestDetail, messageMetadata)
    }

    /**
     * When the date range is null, the result is an empty DataTypeConfigExt with
     * hasMesgDateRange() false, which toConfigModel reads back as null.
     */
    fun DateRangeQueryExtension.toDataTypeConfigProto(): GDIInReachMessaging.DataTypeConfigExt {
        return DataTypeConfigExt.newBuilder()
            .apply {
                messageDateRangeQuery?.let {
                    setMesgDateRange(with(messagingAdapter) { it.toProtoDateRangeQuery() })
                }
            }
            .build()
    }

    fun MessagingStatusExtension.toDataTypeStatusProto(): GDIInReachMessaging.DataTypeStatusExt {
        return GDIInReachMessaging.DataTypeStatusExt.newBuilder()
            .apply {
                maxMessageRequestCount?.let {
                    // UInt.toInt keeps the same 32 bits, so a count above 2147483647 is written as
                    // a negative Int and comes back unchanged through toUInt on decode.
                    setMesgMaxRequestCount(it.toInt())
                }

                maxMessageMetadataRequestCount?.let {
                    setMesgMetadataMaxRequestCount(it.toInt())
                }
            }
            .build()
    }

    /**
     * Each part is converted with the adapter and set only when present; the second let runs only
     * if the conversion result is non-null.
     */
    fun MessagingItemExtension.toGenericItemProto(): GDIInReachMessaging.GenericItemExt {
        return GDIInReachMessaging.GenericItemExt.newBuilder()
            .apply {
                // set the message
                message
                    ?.let { with(messagingAdapter) { it.toProtoMessage() } }
                    ?.let { setMesg(it) }

                // set the metadata
                messageMetadata
                    ?.let { with(messagingAdapter) { it.toProtoMessageMetadata() } }
                    ?. let { setMesgMetadata(it) }
            }
            .build()
    }

    /**
     * Reverses toGenericItemReferenceModel: the request detail goes through toProtoMessageRequest
     * into requestDetail, and the metadata goes into mesgMetadata.
     */
    fun MessagingReferenceExtension.toGenericItemReferenceProto(): GDIInReachMessaging.GenericItemReferenceExt {
        return GDIInReachMessaging.GenericItemReferenceExt.newBuilder()
            .apply {
                // set the request detail
                messageRequestDetail
                    ?.let { with(messagingAdapter) { it.toProtoMessageRequest() } }
                    ?.let { setRequestDetail(it) }

                // set the metadata
                messageMetadata
                    ?.let { with(messagingAdapter) { it.toProtoMessageMetadata() } }
                    ?.let { setMesgMetadata(it) }
            }
            .build()

    }
}
