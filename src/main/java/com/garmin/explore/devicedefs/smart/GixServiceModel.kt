package com.garmin.explore.devicedefs.smart

import app.inreach.model.ContactSelection
import app.inreach.model.DeviceResponse
import app.inreach.model.ForecastQuery
import app.inreach.model.Message2
import app.inreach.model.MessageMetadata
import app.inreach.model.MessageReference
import app.inreach.model.MessageRequestDetail
import app.inreach.model.TrackingPointDateRangeQuery
import model.WeatherItem
import java.util.Date
import java.util.UUID

/**
 * Contains data definitions for the GIX service.
 */
sealed class GixServiceModel : DeviceResponse {

    /**
     * This notification may be sent by the endpoint to inform the client that the data transfer
     * session has completed or been terminated. There is no response expected from the client.
     * This notification should not be sent during a generic attribute transfer.
     */
    data class SessionCompletedNotification(
            val sessionId: UInt,
            val reason: SessionEndReason,
            val dataTypeStatus: DataTypeStatus? = null
    ) : GixServiceModel()

    /**
     * This is the enumeration of reasons that can be sent in a SessionCompletedNotification.
     */
    enum class SessionEndReason {
        /**
         * SessionCompletedNotification requires a reason, but CancelSessionRequest allows it to be
         * null. Any use of ordinal or compareTo follows declaration order, so add new values at
         * the end.
         */
        COMPLETE,
        ERROR,
        TIMEOUT,
        USER_CANCEL,
        SHUTDOWN,
        RESTART,
        APP_RESTRICTION,
        APP_CLOSE
    }

    /**
     * This ItemListRequest is used to request a list of items from the endpoint. This may be
     * sent from the client to the endpoint to request the endpoint for new item references or
     * sent from the endpoint to the client to initiate syncing of the items on the phone.
     */
    data class ItemListRequest(
            val sessionId: UInt? = null,
            val config: DataTypeConfig? = null,
            val listOffset: UInt? = null,
            val maxItemRefCount: UInt? = null)
        : GixServiceModel()

    /**
     * This ItemListResponse is sent from the endpoint to the client in response to a ItemListRequest.
     */
    data class ItemListResponse(
            val status: ItemListResponseStatus? = null,
            val dataTypeStatus: DataTypeStatus? = null,
            val sessionId: UInt? = null,
            val items: List<ItemReference> = emptyList(),
            val maxRequestCount: UInt? = null,
            val nextListOffset: UInt? = null)
        : GixServiceModel()

    /**
     * This is the set of possible status values for an ItemListResponse.
     */
    enum class ItemListResponseStatus {
        /**
         * ItemListResponse declares status as nullable with a null default, so a response may
         * carry none of these values. Handle null separately rather than treating it as SUCCESS.
         */
        SUCCESS,
        NO_ITEMS,
        ABORT,
        ERROR,
        INVALID_SESSION_ID,
        INVALID_LIST_OFFSET,
        WRONG_SESSION_TYPE,
        UNSUPPORTED_DATA_TYPE,
        UNSUPPORTED_REQUEST_TYPE,
        DATA_TYPE_IS_BUSY,
        SYSTEM_IS_BUSY,
        TRANSFER_LIMIT
    }

    /**
     * This is the GIX specific configuration of the requested data type. This structure includes
     * the DataTypeSpecificExtension extension entity for the configuration of the data type.
     *
     * @param extension
     *  DataTypeSpecificExtension extention entity for the supported data type specific configuration.
     */
    data class DataTypeConfig(val extension: DataTypeConfigExtension? = null) {

        /*
         * Contact specific data type configuration
         */
        fun asContactSyncExtension(): DataTypeConfigExtension.ContactSyncExtension? {
            // The safe cast never throws. It yields null both when no extension is set and when
            // the extension belongs to another data type, so a null result alone cannot tell those
            // two cases apart.
            return extension as? DataTypeConfigExtension.ContactSyncExtension
        }

        /*
         * Weather specific data type configuration
         */
        fun asWeatherExtension(): DataTypeConfigExtension.WeatherExtension? {
            // Returns null when the extension is absent or is not the weather configuration.
            return extension as? DataTypeConfigExtension.WeatherExtension
        }

        /*
         * Messaging specific data type configuration
         */
        fun asDateRangeQueryExtension(): DataTypeConfigExtension.DateRangeQueryExtension? {
            // Messaging configuration is carried by DateRangeQueryExtension. Returns null when the
            // extension is absent or is of another type.
            return extension as? DataTypeConfigExtension.DateRangeQueryExtension
        }

        /*
         * Tracking point specific data type configuration
         */
        fun asTrackingExtension(): DataTypeConfigExtension.TrackingExtension? {
            // Returns null when the extension is absent or is not the tracking configuration.
            return extension as? DataTypeConfigExtension.TrackingExtension
        }

        /**
         * This is a multi-select entity. Only one of the extension configuration should be selected.
         * "null" extension configuration means there’s no additional data type specific extension information.
         */
        sealed class DataTypeConfigExtension {

            /**
             * This extension entity should be presented only if the data type being transferred is contact item.
             *
             * @param requestInfo
             *  This is only included in the initial ItemListRequest from the endpoint to the client.  When included, it describes the
             *  ContactSyncRequestInfo. But it is also legal to include null as the value even in an endpoint originated request.
             * @param minTransactionId
             *  The minimum journal transaction id for the return contact item set that requires synchronization.
             * @param maxTransactionId
             *  The maximum journal transaction id for the return contact item set that requires synchronization.
             */
            data class ContactSyncExtension(val requestInfo: ContactSyncModel.SyncRequestInfo?,
                                            val minTransactionId: UInt?,
                                            val maxTransactionId: UInt?) : DataTypeConfigExtension() {
                /**
                 * Logs show the data-domain label "InReachContact" instead of the class name. The
                 * contact reference, item and status extensions print the same label, so the
                 * enclosing type has to be read from the surrounding output.
                 */
                override fun toString(): String =
                        "InReachContact(requestInfo=$requestInfo, minTransactionId=$minTransactionId, maxTransactionId=$maxTransactionId)"
            }

            /**
             * This extension entity should be presented only if the data type being transferred is weather item.
             *
             * @param requestInfo
             *  This is only included in the initial ItemListRequest from the endpoint to the client.  When included, it describes the
             *  WeatherSyncRequestInfo. But it is also legal to include null as the value even in an endpoint originated request.
             * @param query
             *  This optional field contains the forecast query.
             */
            data class WeatherExtension(val requestInfo: Weather.SyncRequestInfo?,
                                        val query: ForecastQuery?) : DataTypeConfigExtension() {
                /**
                 * The "InReachWeather" label also appears in the output of
                 * WeatherReferenceExtension and WeatherStatusExtension.
                 */
                override fun toString(): String = "InReachWeather(requestInfo=$requestInfo, query=$query)"
            }

            /**
             * This date range query extension entity should be presented only if the data type being transferred
             * is an in-range message item and the item request is client originated request.
             * This structure is only valid for in-range messages and should not be specified for
             * any other data type.
             *
             * @param messageDateRangeQuery
             *  This is the range for the data to be requested.  When this entity is included in a client originated
             *  request, it is used by the endpoint to select the data type items that will be returned
             *  in the associated ItemListResponse to the client. When this entity is endpoint originated request,
             *  the Client must include this entity in the ItemListResponse to describe the data range for
             *  syncing of the items.
             */
            data class DateRangeQueryExtension(val messageDateRangeQuery: MessageDateRangeQuery?) : DataTypeConfigExtension() {
                /**
                 * The label names the messaging domain even though the class is named for the date
                 * range query it carries.
                 */
                override fun toString(): String = "InReachMessaging(messageDateRangeQuery=$messageDateRangeQuery)"
            }

            /**
             * This tracking point query extension entity should be presented only if the data type being transferred
             * is tracking item.
             *
             * @param pointDateRange
             *  This is the range for the data to be requested.
             */
            data class TrackingExtension(val pointDateRange: TrackingPointDateRangeQuery?) : DataTypeConfigExtension() {
                /**
                 * The "InReachTracking" label is shared with TrackingReferenceExtension output.
                 */
                override fun toString(): String = "InReachTracking(pointDateRange=$pointDateRange)"
            }
        }
    }

    /**
     * This structure is used to request a range of simple (request/response) items from the endpoint.
     *
     * @param sessionId
     *  This field is the ID associated to the current session being established.
     * @param items
     *  This container item contains one or more item references for the items to be fetched.
     */
    data class ItemRequest(val sessionId: UInt?,
                           val items: List<ItemReference>)
        : GixServiceModel()

    /**
     * This ItemResponse is sent from the endpoint to the client in response to an ItemRequest.
     *
     * @param status
     *  If successful, this field should be set to "Success", and the details of the item should be provided.
     *    If not successful, the appropriate failure code should be set, the details of the item will not be provided,
     *    and the response packet length length should be set appropriately (session ID, and failure code),
     * @param dataTypeStatus
     *  This field is used to carry the data type specific information for simple item transfer.
     * @param sessionId
     *  This field is the ID associated to the current session that has been established.
     * @param items
     *  This entity array contains fetched item detail.
     * @param invalidItems
     *  This secondary entity array contains one or more error item reference for invalid items in the ItemRequest.
     *  This array entry should correspond to the parallel ArbitraryItemResponse / ItemRequest entry.
     * @param maxRequestCount
     *  This is describes maximum request count allowed for associated data type.
     */
    data class ItemResponse(val status: ItemResponseStatus? = null,
                            val dataTypeStatus: DataTypeStatus? = null,
                            val sessionId: UInt?,
                            val items: List<Item> = emptyList(),
                            val invalidItems: List<ItemReference> = emptyList(),
                            val maxRequestCount: UInt? = null)
        : GixServiceModel()

    /**
     * This is the set of possible status values for an ItemResponse.
     */
    enum class ItemResponseStatus {
        /**
         * Per the ItemResponse contract, any value other than SUCCESS comes without item details,
         * which leaves items at its empty default. invalidItems holds the references that were
         * rejected.
         */
        SUCCESS,
        INVALID_ITEM,
        ABORT,
        ERROR,
        INVALID_SESSION_ID,
        UNSUPPORTED_REQUEST_TYPE,
        REQUEST_TOO_LARGE
    }

    /**
     * This references to items that may need to be sent to the endpoint or may be requested from the
     * endpoint.  This is intended to be a polymorphic structure that may contain a mixture of types
     * in a response, but a given reference should only contain one type of reference.
     *
     * @param uuid
     *  This is the UUID for the data.
     * @param extension
     *  This field contains a reference of the item.
     */
    data class ItemReference(val uuid: UUID? = null,
                             val extension: ItemReferenceExtension? = null) {

        /*
         * Contact specific simple item reference
         */
        fun asContactReferenceExtension(): ItemReferenceExtension.ContactReferenceExtension? {
            // None of these four accessors returns GenericReferenceExtension, so read extension
            // directly for that case. Each accessor returns null when the reference has no
            // extension, for example a uuid-only reference, or when it holds another domain's
            // extension.
            return extension as? ItemReferenceExtension.ContactReferenceExtension
        }

        /*
         * Weather specific simple item reference
         */
        fun asWeatherReferenceExtension(): ItemReferenceExtension.WeatherReferenceExtension? {
            // Returns null unless the extension is a WeatherReferenceExtension.
            return extension as? ItemReferenceExtension.WeatherReferenceExtension
        }

        /*
         * Messaging specific simple item reference
         */
        fun asMessagingReferenceExtension(): ItemReferenceExtension.MessagingReferenceExtension? {
            // Returns null unless the extension is a MessagingReferenceExtension.
            return extension as? ItemReferenceExtension.MessagingReferenceExtension
        }

        /*
         * Tracking specific simple item reference
         */
        fun asTrackingReferenceExtension(): ItemReferenceExtension.TrackingReferenceExtension? {
            // Returns null unless the extension is a TrackingReferenceExtension.
            return extension as? ItemReferenceExtension.TrackingReferenceExtension
        }

        /**
         * This is a multi-select entity based on the item reference to be requested.
         */
        sealed class ItemReferenceExtension {

            /**
             * This field field is used to carry the data type specific simple item reference for contact reference item reference.
             */
            data class ContactReferenceExtension(val reference: MessageReference?) : ItemReferenceExtension() {
                override fun toString(): String = "InReachContact(reference=$reference)"
            }

            /**
             * This field field is used to carry the data type specific simple item reference for weather reference item reference.
             */
            data class WeatherReferenceExtension(val item: WeatherItem) : ItemReferenceExtension() {
                /**
                 * Unlike the other reference extensions, item is non-null, so a weather reference
                 * always carries a WeatherItem.
                 */
                override fun toString(): String = "InReachWeather(item=$item)"
            }

            /**
             * This field field is used to carry the data type specific simple item reference for tracking reference item reference.
             *
             * @param trackingPoint
             *  This field contains simple item data for the data domain, in this case the TrackingPointRef simple reference item.
             */
            data class TrackingReferenceExtension(val trackingPoint: LocationData?) : ItemReferenceExtension() {
                /**
                 * trackingPoint is nullable, so a tracking reference can exist without any point
                 * data.
                 */
                override fun toString(): String = "InReachTracking(trackingPoint=$trackingPoint)"
            }

            /**
             * This field field is used to carry the data type specific simple item reference for messaging in-range reference item reference and outbox reference item reference.
             *
             * @param messageRequestDetail
             *  This field contains simple item data for the data domain, in this case the InRangeRef item.
             * @param messageMetadata
             *  This field contains simple item data for the data domain, in this case the MessageMetadata item.
             */
            data class MessagingReferenceExtension(val messageRequestDetail: MessageRequestDetail? = null,
                                                   val messageMetadata: MessageMetadata? = null) : ItemReferenceExtension() {
                /**
                 * Both fields default to null, so MessagingReferenceExtension() is legal and
                 * carries neither the request detail nor the metadata. Callers must check each
                 * field.
                 */
                override fun toString(): String =
                        "InReachMessaging(messageRequestDetail=$messageRequestDetail, messageMetadata=$messageMetadata)"
            }

            /**
             * This structure contains the generic reference container for any item referenced in this protocol.
             * This is required for the endpoint-originated ArbitraryItemRequest and utilized in the subsequent
             * ItemRequest if the data type is not supported by the client's download window.
             *
             * @param referenceUuid
             *  This is the UUID that is used to request the associated data.
             */
            data class GenericReferenceExtension(val referenceUuid: UUID) : ItemReferenceExtension() {
                /**
                 * The label is "GenericExtension" rather than a domain label, and referenceUuid is
                 * never null. It is independent of ItemReference.uuid, and both may be set at
                 * once.
                 */
                override fun toString(): String = "GenericExtension(referenceUuid=$referenceUuid)"
            }
        }
    }

    /**
     * This is the detail information of the simple item.
     *
     * @param dataTransferId
     *  This field is the ID associated with this item for this session.
     * @param dataTransferSize
     *  This field is the size of the message metadata item payload in bytes.
     * @param extension
     *  This field is to handle the data type specific item detail.
     */
    data class Item(val dataTransferId: UInt? = null,
                    val dataTransferSize: UInt? = null,
                    val extension: ItemExtension? = null) {

        /*
         * Contact specific simple item
         */
        fun asContactItemExtension(): ItemExtension.ContactItemExtension? {
            // Returns null when the item has no extension or carries a messaging extension.
            return extension as? ItemExtension.ContactItemExtension
        }

        /*
         * Messaging specific simple item
         */
        fun asMessagingItemExtension(): ItemExtension.MessagingItemExtension? {
            // Returns null when the item has no extension or carries a contact extension.
            return extension as? ItemExtension.MessagingItemExtension
        }

        /**
         * This is a multi-select entity that handles the data type specific item detail.
         */
        sealed class ItemExtension {

            /**
             * This field field is used to carry the data type specific item detail.  This is the simple item extension entity for messaging data domain.
             *
             * @param message
             *  This field contains simple item data for the data domain, in this case the message item.
             * @param messageMetadata
             *  This field contains simple item data for the data domain, in this case the MessageMetadataReference item.
             */
            data class MessagingItemExtension(val message: Message2?, val messageMetadata: MessageMetadata?) : ItemExtension() {
                override fun toString(): String = "InReachMessaging(message=$message, messageMetadata=$messageMetadata)"
            }

            /**
             * This field field is used to carry the data type specific item detail.  This is the simple item extension entity for contact data domain.
             *
             * @param item
             *  This field contains simple item data for the data domain.
             */
            data class ContactItemExtension(val item: ContactSelection) : ItemExtension() {
                override fun toString(): String = "InReachContact(item=$item)"
            }
        }
    }

    /**
     * This is the GIX specific status of the active data type.
     *
     * @param extension
     *  DataTypeStatusExtension entity for the data type specific status.
     */
    data class DataTypeStatus(val extension: DataTypeStatusExtension? = null) {

        /**
         * Each accessor here uses a safe cast, so it returns null for an absent extension or a
         * different data type and never throws.
         */
        fun asContactStatusExtension(): DataTypeStatusExtension.ContactStatusExtension? {
            return extension as? DataTypeStatusExtension.ContactStatusExtension
        }

        /**
         * Returns null unless the status extension is a WeatherStatusExtension.
         */
        fun asWeatherStatusExtension(): DataTypeStatusExtension.WeatherStatusExtension? {
            return extension as? DataTypeStatusExtension.WeatherStatusExtension
        }

        /**
         * Returns null unless the status extension is a MessagingStatusExtension.
         */
        fun asMessagingStatusExtension(): DataTypeStatusExtension.MessagingStatusExtension? {
            return extension as? DataTypeStatusExtension.MessagingStatusExtension
        }

        /**
         * DataTypeStatus holds at most one of these subtypes, and a null extension means there is
         * no data-type-specific status. Because the class is sealed, a when over it can be
         * exhaustive without an else branch, and a new subtype makes such expressions fail to
         * compile until it is handled.
         */
        sealed class DataTypeStatusExtension {

            /**
             * This extension entity should be presented only if the active data type being transferred is contact item.
             *
             * @param status
             *  This is the status of the contact data type.
             * @param timestamp
             *  This is the timestamp of the contact items that requires synchronization.
             */
            data class ContactStatusExtension(val status: ContactSyncModel.DataTypeStatusExtStatus? = null,
                                              val timestamp: Date? = null)
                : DataTypeStatusExtension() {
                /**
                 * Date is mutable, and the data class copy() is shallow, so a copy shares the same
                 * Date instance. Mutating that instance changes every copy and breaks
                 * equals/hashCode for any set or map key holding it.
                 */
                override fun toString(): String = "InReachContact(status=$status, timestamp=$timestamp)"
            }

            /**
             * This extension entity should be presented only if the active data type being transferred is weather item.
             *
             * @param status
             *  This structure contains the indicator to confirm the requested device feature is supported by the server. Downstreamer should NOT make query if
             *  forecast is not supported based on this indicator.
             */
            data class WeatherStatusExtension(val status: Weather.DataTypeStatus?)
                : DataTypeStatusExtension() {
                /**
                 * Per the field contract, a forecast query should not be made when this status
                 * says the feature is unsupported. A null status gives no such indication either
                 * way.
                 */
                override fun toString(): String = "InReachWeather(status=$status)"
            }

            /**
             * This extension entity should be presented only if the active data type being transferred is messaging item.
             *
             * @param maxMessageRequestCount
             *  This is describes maximum request count allowed for in range message short play.
             * @param maxMessageMetadataRequestCount
             *  This is describes maximum request count allowed for in range outbox short play.
             */
            data class MessagingStatusExtension(val maxMessageRequestCount: UInt?,
                                                val maxMessageMetadataRequestCount: UInt?)
                : DataTypeStatusExtension() {
                /**
                 * Both limits are nullable, and a missing limit is not the same as a limit of
                 * zero.
                 */
                override fun toString(): String =
                        "InReachMessaging(maxMessageRequestCount=$maxMessageRequestCount, maxMessageMetadataRequestCount=$maxMessageMetadataRequestCount)"
            }
        }
    }

    /**
     * This structure is used to request the data specific "Count" of a given range of items from the endpoint. This may be
     * sent from the client to the endpoint to request the endpoint for new item references or
     * sent from the endpoint to the client to initiate syncing of the items on the phone.
     *
     * @param config
     *  This is the GIX specific configuration of the requested data type.  This structure includes
     *  the DataTypeSpecificExtension extension entity for the configuration of the data type.
     * @param itemRequestCount
     *  This is the count of items being requested.
     */
    data class ArbitraryItemRequest(val config: DataTypeConfig?,
                                    val itemRequestCount: UInt)
        : GixServiceModel()

    /**
     * This ArbitraryItemResponse is sent from the client to the endpoint in response to a ArbitraryItemRequest.
     *
     * @param status
     *  If successful, this field should be set to "Success", and the details of the item should be provided.
     *    If not successful, the appropriate failure code should be set, the details of the item will not be provided,
     *    and the response packet length length should be set appropriately (session ID, and failure code),
     * @param dataTypeStatus
     *  This field is to handle the data type specific data.
     * @param sessionId
     *  This field is the ID associated to the current session
     * @param maxRequestCount
     *  This is describes maximum request count allowed for associated data type
     */
    data class ArbitraryItemResponse(val status: Status,
                                     val dataTypeStatus: DataTypeStatus?,
                                     val sessionId: UInt?,
                                     val maxRequestCount: UInt?)
        : GixServiceModel() {

        /**
         * This is the set of possible status values for an ArbitraryItemResponse.
         */
        enum class Status {
            /**
             * These names are a subset of ItemListResponseStatus, so converting between the two
             * with valueOf(name) throws IllegalArgumentException for NO_ITEMS, INVALID_SESSION_ID,
             * INVALID_LIST_OFFSET and WRONG_SESSION_TYPE. Map them explicitly. Status is non-null
             * in ArbitraryItemResponse, so every such response carries one of these values.
             */
            SUCCESS,
            ABORT,
            ERROR,
            UNSUPPORTED_DATA_TYPE,
            UNSUPPORTED_REQUEST_TYPE,
            DATA_TYPE_IS_BUSY,
            SYSTEM_IS_BUSY,
            TRANSFER_LIMIT
        }
    }

    /**
     * This structure is used to communicate the cancellation of the in-progress data transfer session. This may be
     * sent from the client to the endpoint to cancel the in-progress session for the endpoint or
     * sent from the endpoint to the client to cancel the in-progress session for the client.
     *
     * The sender will receive and wait for the recipient's CancelSessionResponse.
     *
     * @param sessionID
     *  This is the ID associated to the current session to be cancelled.
     * @param reason
     *  This is the cause for ending a session normally/abnormally or user-initiated cancel.
     * @param dataTypeStatus
     *  This is the data type specific information for the session cancel.
     */
    data class CancelSessionRequest(val sessionID: UInt,
                                    val reason: SessionEndReason?,
                                    val dataTypeStatus: DataTypeStatus?)
        : GixServiceModel()

    /**
     * This structure represents the response received from the recipient client.
     *
     * @param status
     *  This status correlates the results of the cancellation on the sending device.
     */
    data class CancelSessionResponse(val status: Status)
        : GixServiceModel() {

        /**
         * This is the set of possible status values for an CancelSessionResponse.
         */
        enum class Status {
            /**
             * A cancel has only these three outcomes. Codes from the other status sets, such as
             * ABORT or SYSTEM_IS_BUSY, have no counterpart here, and valueOf by name throws for
             * them.
             */
            SUCCESS,
            ERROR,
            INVALID_SESSION_ID
        }
    }
}
