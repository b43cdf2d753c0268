/*
 * Converts messaging data between the app's domain models and the GDIInReachMessaging protobuf
 * messages, in both directions. Every conversion is a member extension function, so callers need a
 * GdiMessagingMapper as an implicit receiver, for example inside with(mapper). The to-proto
 * builders copy a domain field only when it is non-null, leaving the proto field unset otherwise;
 * the from-proto readers test each has-method and return null for unset fields, so absence
 * survives a round trip. Sets of enum flags travel as one integer mask made by OR-ing proto enum
 * numbers, and are decoded by testing every proto constant against that mask. gpsFix and point
 * conversion is delegated to the injected GdiTypeMapper, and times travel as seconds since the
 * Unix epoch.
 */
package app.messaging

import app.geo.toDate
import app.geo.toUnsignedSeconds
import app.inreach.model.Message2
import app.inreach.model.MessageContent
import app.inreach.model.MessageMetadata
import app.inreach.model.MessageRequestDetail
import com.garmin.dataformat.Epoch
import com.garmin.explore.devicedefs.smart.BinaryMessageType
import com.garmin.explore.devicedefs.smart.Capabilities
import com.garmin.explore.devicedefs.smart.MessageDateRangeQuery
import com.garmin.explore.devicedefs.smart.MessageStatus
import com.garmin.explore.devicedefs.smart.MessagingCapability
import com.garmin.explore.devicedefs.smart.SpecialAddress
import com.garmin.explore.devicedefs.smart.TextMessageType
import com.garmin.proto.generated.GDIInReachMessaging
import device.pairing.toJavaUuid
import device.pairing.toProtoUuid
import okio.ByteString.Companion.toByteString
import java.util.concurrent.TimeUnit

/**
 * Keeps no state besides the injected GdiTypeMapper, so one instance can serve any number of
 * conversions. Its member extensions are only callable where an instance is an implicit receiver.
 */
class GdiMessagingMapper(
    @JvmField val gdiDataTypesModelAdapter: GdiTypeMapper
) {

    /**
     * Maps each domain status to the proto constant of the same name. The when is used as an
     * expression with no else, so adding a domain constant stops compilation until it is mapped
     * here. The proto numbers become the bits of the status masks.
     */
    fun MessageStatus.toProtoMessageStatus(): GDIInReachMessaging.MessageStatus {
        return when (this) {
            MessageStatus.UNREAD -> com.garmin.proto.generated.GDIInReachMessaging.MessageStatus.UNREAD
            MessageStatus.NOT_SENT -> com.garmin.proto.generated.GDIInReachMessaging.MessageStatus.NOT_SENT
            MessageStatus.CANCELED -> com.garmin.proto.generated.GDIInReachMessaging.MessageStatus.CANCELED
        }
    }

    /**
     * Maps by name. The proto numbers returned here are the bits OR-ed into the special address
     * masks of text messages and of Capabilities.
     */
    fun SpecialAddress.toProtoSpecialAddress(): GDIInReachMessaging.SpecialAddress {
        return when (this) {
            SpecialAddress.MAPSHARE -> com.garmin.proto.generated.GDIInReachMessaging.SpecialAddress.MAPSHARE
            SpecialAddress.FACEBOOK -> com.garmin.proto.generated.GDIInReachMessaging.SpecialAddress.FACEBOOK
            SpecialAddress.TWITTER -> com.garmin.proto.generated.GDIInReachMessaging.SpecialAddress.TWITTER
        }
    }


    /**
     * Copies each optional field of a text content into a TextMessageData builder only when it is
     * non-null. The proto has-methods can then separate set fields from absent ones, which
     * fromProtoTextMessage relies on.
     */
    fun MessageContent.TextContent.toProtoTextMessage(): GDIInReachMessaging.TextMessageData {
        return GDIInReachMessaging.TextMessageData.newBuilder()
            .apply {
                // Inside apply the implicit receiver is the builder, so domain fields are reached
                // through the this@toProtoTextMessage label. Without the label, a bare name such
                // as type or text would resolve to the builder's own getter. The type is always
                // set here, because a null type maps to CASUAL.
                setType(this@toProtoTextMessage.type.toProtoTextMessageType())
            }
            .apply {
                // The emergency session uuid is converted with toProtoUuid only when present. The
                // matching reader turns it back with toJavaUuid.
                this@toProtoTextMessage.emergencySessionUuid?.let { setEmergencySessionUuid(it.toProtoUuid()) }
            }
            .addAllAddresses(addresses)
            .apply {
                // Packs the set into one int. Each address maps to its proto constant, the
                // constant's number is taken, and all numbers are OR-ed starting from 0. For proto
                // numbers 1 and 4 the mask is 5. An empty set still reaches fold and sets the
                // field to 0, which decodes to an empty set, while a null set leaves the field
                // unset and decodes to null.
                this@toProtoTextMessage.specialAddresses?.let {
                    setSpecialAddresses(
                            it
                                    .map {
                                        specialAddress -> specialAddress.toProtoSpecialAddress()
                                    }
                                    .map { protoSpecialAddress -> protoSpecialAddress.number }
                                    .fold(0) {
                                        acc: Int, b: Int -> acc or b
                                    }
                    )
                }
            }
            .apply {
                this@toProtoTextMessage.text?.let { setText(it) }
            }
            .apply {
                // The time goes through toUnsignedSeconds as seconds since the Unix epoch and is
                // narrowed with toInt() before being set. fromProtoTextMessage reverses this with
                // toUInt() and toDate.
                this@toProtoTextMessage.createTime?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, Epoch.UNIX) }?.toInt()?.let(::setCreateTime)
            }
            .apply {
                // with(gdiDataTypesModelAdapter) brings GdiTypeMapper's member extensions into
                // scope for the conversion. The outer ?.let skips setGpsFix when gpsFix is null.
                this@toProtoTextMessage.gpsFix?.let { with(gdiDataTypesModelAdapter) { it.toProtoGpsFixType() } }?.let { setGpsFix(it) }
            }
            .apply {
                // The point conversion also comes from GdiTypeMapper. fromProtoTextMessage uses
                // that mapper's fromProtoPoint to read it back.
                this@toProtoTextMessage.location?.let { with(gdiDataTypesModelAdapter) { it.toProtoPoint() } }?.let { setLocation(it) }
            }
            .apply {
                // Altitude, course and speed are doubles in the domain but floats on the wire, so
                // only about seven significant digits survive. An altitude of 1234.56789 reads
                // back as roughly 1234.5679.
                this@toProtoTextMessage.altitudeMeters?.toFloat()?.let(::setAltitude)
            }
            .apply {
                // Course is narrowed to a float in the same way as altitude.
                this@toProtoTextMessage.courseDegrees?.toFloat()?.let(::setCourse)
            }
            .apply {
                // Speed is narrowed to a float in the same way as altitude.
                this@toProtoTextMessage.speedMetersPerSecond?.toFloat()?.let(::setSpeed)
            }
            .apply {
                // The modified time follows the same Unix-seconds conversion and toInt() narrowing
                // as the create time.
                this@toProtoTextMessage.modifiedTime?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, Epoch.UNIX) }?.toInt()?.let(::setModifiedTime)
            }
            .apply {
                // The supply location value is copied as is, with no conversion.
                this@toProtoTextMessage.supplyLocation?.let { setSupplyLocation(it) }
            }
            .apply {
                // The received time follows the same Unix-seconds conversion as the create time.
                this@toProtoTextMessage.receivedTime?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, Epoch.UNIX) }?.toInt()?.let(::setReceivedTime)
            }
            .apply {
                // Entries are added only for a non-null collection. An empty collection and a null
                // one both leave the repeated field empty, and fromProtoTextMessage turns an empty
                // field back into null.
                this@toProtoTextMessage.unresolvedAddresses?.let { addAllUnresolvedAddresses(it) }
            }
            .build()
    }

    /**
     * Maps by name. The proto numbers are OR-ed into the inreachCapabilities mask in
     * toProtoCapabilities.
     */
    fun Capabilities.InReachCapability.toProtoInReachCapability(): GDIInReachMessaging.Capabilities.InReachCapability {
        return when (this) {
            Capabilities.InReachCapability.TRACKING -> com.garmin.proto.generated.GDIInReachMessaging.Capabilities.InReachCapability.TRACKING
            Capabilities.InReachCapability.CONTACT_SYNC -> com.garmin.proto.generated.GDIInReachMessaging.Capabilities.InReachCapability.CONTACT_SYNC
            Capabilities.InReachCapability.WEATHER -> com.garmin.proto.generated.GDIInReachMessaging.Capabilities.InReachCapability.WEATHER
            Capabilities.InReachCapability.CONFIGURATION -> com.garmin.proto.generated.GDIInReachMessaging.Capabilities.InReachCapability.CONFIGURATION
        }
    }

    /**
     * The receiver is nullable so toProtoTextMessage can pass the optional type without its own
     * null check. The result is never null, so the proto type field is always filled.
     */
    fun TextMessageType?.toProtoTextMessageType(): GDIInReachMessaging.TextMessageType {
        return when (this) {
            TextMessageType.CASUAL -> com.garmin.proto.generated.GDIInReachMessaging.TextMessageType.CASUAL
            TextMessageType.EMERGENCY -> com.garmin.proto.generated.GDIInReachMessaging.TextMessageType.EMERGENCY
            TextMessageType.CASUAL_MAPSHARE_SUFFIX -> com.garmin.proto.generated.GDIInReachMessaging.TextMessageType.CASUAL_MAPSHARE_SUFFIX
            TextMessageType.CASUAL_REFERENCE_POINT -> com.garmin.proto.generated.GDIInReachMessaging.TextMessageType.CASUAL_REFERENCE_POINT
            // A missing type is sent as casual.
            else -> com.garmin.proto.generated.GDIInReachMessaging.TextMessageType.CASUAL
        }
    }

    /**
     * Maps by name. The proto numbers become the bits of the addressCapabilities mask.
     */
    fun Capabilities.AddressCapability.toProtoAddressCapability(): GDIInReachMessaging.Capabilities.MessageAddressCapability {
        return when (this) {
            Capabilities.AddressCapability.SMS -> GDIInReachMessaging.Capabilities.MessageAddressCapability.SMS
            Capabilities.AddressCapability.EMAIL -> GDIInReachMessaging.Capabilities.MessageAddressCapability.EMAIL
            Capabilities.AddressCapability.INREACH -> GDIInReachMessaging.Capabilities.MessageAddressCapability.INREACH
            Capabilities.AddressCapability.IMEI -> GDIInReachMessaging.Capabilities.MessageAddressCapability.IMEI
        }
    }

    /**
     * Maps each of the nine domain constants to its proto constant. The numbers are OR-ed into the
     * messagingCapabilities masks of both Capabilities and MessageDateRangeQuery.
     */
    fun MessagingCapability.toProtoMessagingCapability(): GDIInReachMessaging.Capabilities.MessagingCapability {
        return when (this) {
            MessagingCapability.CASUAL -> GDIInReachMessaging.Capabilities.MessagingCapability.CASUAL
            MessagingCapability.EMERGENCY -> GDIInReachMessaging.Capabilities.MessagingCapability.EMERGENCY
            MessagingCapability.GENERIC_BINARY -> GDIInReachMessaging.Capabilities.MessagingCapability.GENERIC_BINARY
            MessagingCapability.CASUAL_MAPSHARE_SUFFIX -> GDIInReachMessaging.Capabilities.MessagingCapability.CASUAL_MAPSHARE_SUFFIX
            MessagingCapability.CASUAL_REFERENCE_POINT -> GDIInReachMessaging.Capabilities.MessagingCapability.CASUAL_REFERENCE_POINT
            MessagingCapability.BIDIRECTIONAL_SYNC -> GDIInReachMessaging.Capabilities.MessagingCapability.BIDIRECTIONAL_SYNC
            MessagingCapability.PROVIDES_IRIS_SERVICE -> GDIInReachMessaging.Capabilities.MessagingCapability.PROVIDES_IRIS_SERVICE
            MessagingCapability.USES_IRIS_SERVICE -> GDIInReachMessaging.Capabilities.MessagingCapability.USES_IRIS_SERVICE
            MessagingCapability.GROUP_MESSAGING -> GDIInReachMessaging.Capabilities.MessagingCapability.GROUP_MESSAGING
        }
    }

    /**
     * One-to-one mapping. The result is a plain enum field, not a bit in a mask.
     */
    fun MessageDateRangeQuery.QueryType.toProtoQueryType(): GDIInReachMessaging.MessageDateRangeQuery.QueryType {
        return when (this) {
            MessageDateRangeQuery.QueryType.ALL_MESSAGES -> GDIInReachMessaging.MessageDateRangeQuery.QueryType.ALL_MESSAGES
            MessageDateRangeQuery.QueryType.READ_STATUS_UPDATED -> GDIInReachMessaging.MessageDateRangeQuery.QueryType.READ_STATUS_UPDATED
        }
    }

    /**
     * Every input, including null, yields GENERIC. The nullable receiver lets toProtoBinaryMessage
     * pass the optional type directly.
     */
    fun BinaryMessageType?.toProtoBinaryMessageType(): GDIInReachMessaging.BinaryMessageData.BinaryMessageType {
        return when (this) {
            BinaryMessageType.GENERIC -> GDIInReachMessaging.BinaryMessageData.BinaryMessageType.GENERIC
            else -> {
                // A missing type is sent as generic.
                GDIInReachMessaging.BinaryMessageData.BinaryMessageType.GENERIC
            }
        }
    }

    /**
     * The result always carries a type, because toProtoBinaryMessageType never returns null. The
     * payload is copied only when data is present.
     */
    fun MessageContent.BinaryContent.toProtoBinaryMessage(): GDIInReachMessaging.BinaryMessageData {
        return GDIInReachMessaging.BinaryMessageData.newBuilder()
            .setType(type.toProtoBinaryMessageType())
            .apply {
                this@toProtoBinaryMessage.data?.let {
                    // The okio ByteString is turned into a byte array and copied into a protobuf
                    // ByteString, because the two libraries use separate ByteString classes.
                    setBinaryData(com.google.protobuf.ByteString.copyFrom(it.toByteArray()))
                }
            }
            .build()
    }

    /**
     * Folds each of the four enum sets into its own mask field and narrows the three size limits
     * with toInt(). fromProtoCapabilities reads the sizes back with toUInt().
     */
    fun Capabilities.toProtoCapabilities(): GDIInReachMessaging.Capabilities {
        return GDIInReachMessaging.Capabilities.newBuilder()
            .apply {
                // The chain is null-safe from the start. A null set skips the setter and leaves
                // the field unset, while an empty set reaches fold and sets the mask to 0, which
                // decodes back as an empty set rather than null.
                this@toProtoCapabilities.inReachCapabilities
                        ?.map { map ->
                            map.toProtoInReachCapability()
                        }
                        ?.map { proto -> proto.number }
                        ?.fold(0) { acc: Int, next: Int -> acc or next }
                        ?.let {
                            this.setInreachCapabilities(it)
                        }
            }
            .apply {
                // Messaging capabilities use the same OR fold, with the numbers from
                // toProtoMessagingCapability.
                this@toProtoCapabilities.messagingCapabilities
                        ?.map {
                            map ->
                            map.toProtoMessagingCapability()
                        }
                        ?.map { proto -> proto.number }
                        ?.fold(0) { acc: Int, next: Int -> acc or next }
                        ?.let {
                            this.setMessagingCapabilities(it)
                        }
            }
            .apply {
                // Address capabilities use the same OR fold, with the numbers from
                // toProtoAddressCapability.
                this@toProtoCapabilities.addressCapabilities
                        ?.map {
                            map -> map.toProtoAddressCapability()
                        }
                        ?.map {
                            proto -> proto.number
                        }
                        ?.fold(0) { acc: Int, next: Int -> acc or next }
                        ?.let {
                            setAddressCapabilities(it)
                        }
            }
            .apply {
                // Special address capabilities reuse the same SpecialAddress numbers that text
                // messages use for their specialAddresses mask.
                this@toProtoCapabilities.specialAddressCapabilities
                        ?.map {
                            map -> map.toProtoSpecialAddress()
                        }
                        ?.map {
                            proto -> proto.number
                        }
                        ?.fold(0) {
                            acc: Int, next: Int -> acc or next
                        }
                        ?.let {
                            setSpecialAddressCapabilities(it)
                        }
            }
            .apply { this@toProtoCapabilities.maxCasualMessageSize?.toInt()?.let(::setMaxCasualMesgSize) }
            .apply { this@toProtoCapabilities.maxEmergencyMessageSize?.toInt()?.let(::setMaxEmergencyMesgSize) }
            .apply { this@toProtoCapabilities.maxBinaryMessageSize?.toInt()?.let(::setMaxBinaryMesgSize) }
            .build()
    }

    /**
     * Copies the uuid, received flag, status mask and preset id when present. The content is
     * chosen by its runtime type through as? casts: a TextContent fills textMesg, a BinaryContent
     * fills binaryMesg, and any other subtype leaves both unset.
     */
    fun Message2.toProtoMessage(): GDIInReachMessaging.Message {
        return GDIInReachMessaging.Message.newBuilder()
            .apply {
                // The uuid is set only when present. fromProtoMessage converts it back with
                // toJavaUuid.
                this@toProtoMessage.uuid?.let { setUuid(it.toProtoUuid()) }
            }
            .apply {
                // The received flag is copied unchanged when non-null.
                this@toProtoMessage.received?.let { setReceived(it) }
            }
            .apply {
                // Statuses fold into one mask. If UNREAD and CANCELED had proto numbers 1 and 4,
                // the mask would be 5. An empty set sets the mask to 0.
                this@toProtoMessage.status?.let {
                    setStatus(
                            it
                                    .map { status -> status.toProtoMessageStatus() }
                                    .map { proto -> proto.number }
                                    .fold(0) { acc: Int, next: Int -> acc or next })
                }
            }
            .apply {
                (this@toProtoMessage.messageData as? MessageContent.TextContent)?.toProtoTextMessage()?.let { setTextMesg(it) }
            }
            .apply {
                (this@toProtoMessage.messageData as? MessageContent.BinaryContent)?.toProtoBinaryMessage()?.let { setBinaryMesg(it) }
            }
            .apply {
                // The preset id goes through a function reference and is set only when non-null.
                this@toProtoMessage.presetId?.let(::setPresetMesgId)
            }
            .build()

    }

    /**
     * Builds the query from its optional capability mask, inclusive date bounds, message limit and
     * query type. Each part is set only when non-null.
     */
    fun MessageDateRangeQuery.toProtoDateRangeQuery(): GDIInReachMessaging.MessageDateRangeQuery {
        return GDIInReachMessaging.MessageDateRangeQuery.newBuilder()
            .apply {
                // The same messaging capability OR fold as in toProtoCapabilities.
                this@toProtoDateRangeQuery.messagingCapabilities
                        ?.map {
                            map -> map.toProtoMessagingCapability()
                        }
                        ?.map {
                            proto -> proto.number
                        }
                        ?.fold(0) { acc: Int, next: Int -> acc or next }
                        ?.let { setMessagingCapabilities(it) }
            }
            .apply {
                // The begin date uses the same Unix-seconds conversion and toInt() narrowing as
                // message times. fromProtoDateRangeQuery reads it back with toUInt() and toDate.
                this@toProtoDateRangeQuery.dateBeginInclusive?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, Epoch.UNIX) }?.toInt()?.let(::setDateBegin)
            }
            .apply {
                // The end date is converted in the same way as the begin date.
                this@toProtoDateRangeQuery.dateEndInclusive?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, Epoch.UNIX) }?.toInt()?.let(::setDateEnd)
            }
            .apply {
                // The limit is narrowed with toInt(), and decoding restores it with toUInt().
                this@toProtoDateRangeQuery.mesgLimit?.toInt()?.let(::setMesgLimit)
            }
            .apply {
                // A null queryType short-circuits the whole chain, so the field stays unset.
                this@toProtoDateRangeQuery.queryType?.toProtoQueryType()?.let(::setQueryType)
            }
            .build()
    }

    /**
     * Builds metadata from the optional uuid, received flag, status mask, location flag, modified
     * time and the type of whichever content kind typeSpecific names.
     */
    fun MessageMetadata.toProtoMessageMetadata(): GDIInReachMessaging.MessageMetadata {
        return GDIInReachMessaging.MessageMetadata.newBuilder()
            .apply {
                this@toProtoMessageMetadata.uuid?.let { setUuid(it.toProtoUuid()) }
            }
            .apply {
                this@toProtoMessageMetadata.received?.let { setReceived(it) }
            }
            .apply {
                // This is the same status OR fold, written with Int::or as a function reference. A
                // null status set leaves the field unset.
                this@toProtoMessageMetadata.status
                        ?.map { it.toProtoMessageStatus() }
                        ?.map { it.number }
                        ?.fold(0, Int::or)
                        ?.let(::setStatus)
            }
            .apply {
                // The hasLocation flag is copied only when non-null, so the reader can tell false
                // from absent.
                this@toProtoMessageMetadata.hasLocation?.let { setHasLocation(it) }
            }
            .apply {
                // The modified time follows the same Unix-seconds conversion as message times.
                this@toProtoMessageMetadata.modifiedTime?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, Epoch.UNIX) }?.toInt()?.let(::setModifiedTime)
            }
            .apply {
                (this@toProtoMessageMetadata.typeSpecific as? MessageMetadata.TypeSpecific.Text)?.run {
                    // The text type is set only when typeSpecific is Text and its type is
                    // non-null. The let runs before the nullable-receiver mapping, so unlike
                    // toProtoTextMessage a null type stays unset instead of becoming CASUAL.
                    textMessageType?.let { setTextType(it.toProtoTextMessageType()) }
                }
            }
            .apply {
                (this@toProtoMessageMetadata.typeSpecific as? MessageMetadata.TypeSpecific.Binary)?.run {
                    // For Binary metadata the same pattern applies: a null binaryMessageType
                    // leaves binaryType unset.
                    binaryMessageType?.let { setBinaryType(it.toProtoBinaryMessageType()) }
                }
            }
            .build()
    }

    /**
     * Both fields are optional. An unset metadataOnly decodes back as null, not false.
     */
    fun MessageRequestDetail.toProtoMessageRequest(): GDIInReachMessaging.MessageRequestDetail {
        return GDIInReachMessaging.MessageRequestDetail.newBuilder()
            .apply {
                this@toProtoMessageRequest.uuid?.let { setUuid(it.toProtoUuid()) }
            }
            .apply {
                // The metadataOnly flag is copied only when non-null.
                this@toProtoMessageRequest.metadataOnly?.let { setMetadataOnly(it) }
            }
            .build()
    }


    /**
     * Reverse of toProtoInReachCapability. The when has no else, so every proto constant must map
     * to a non-null domain constant.
     */
    fun GDIInReachMessaging.Capabilities.InReachCapability.fromProtoInReachCapability() : Capabilities.InReachCapability {
        return when(this) {
            GDIInReachMessaging.Capabilities.InReachCapability.CONFIGURATION -> Capabilities.InReachCapability.CONFIGURATION
            GDIInReachMessaging.Capabilities.InReachCapability.TRACKING -> Capabilities.InReachCapability.TRACKING
            GDIInReachMessaging.Capabilities.InReachCapability.CONTACT_SYNC -> Capabilities.InReachCapability.CONTACT_SYNC
            GDIInReachMessaging.Capabilities.InReachCapability.WEATHER -> Capabilities.InReachCapability.WEATHER
        }
    }

    /**
     * Reverse of toProtoAddressCapability, exhaustive and never null.
     */
    fun GDIInReachMessaging.Capabilities.MessageAddressCapability.fromProtoAddressCapability() : Capabilities.AddressCapability {
        return when(this) {
            GDIInReachMessaging.Capabilities.MessageAddressCapability.SMS -> Capabilities.AddressCapability.SMS
            GDIInReachMessaging.Capabilities.MessageAddressCapability.EMAIL -> Capabilities.AddressCapability.EMAIL
            GDIInReachMessaging.Capabilities.MessageAddressCapability.INREACH -> Capabilities.AddressCapability.INREACH
            GDIInReachMessaging.Capabilities.MessageAddressCapability.IMEI -> Capabilities.AddressCapability.IMEI
        }
    }

    /**
     * Any proto constant not listed maps to null, so the mask decoders drop such bits with
     * filterNotNull instead of failing.
     */
    fun GDIInReachMessaging.SpecialAddress.fromProtoSpecialAddress(): SpecialAddress? {
        return when(this) {
            GDIInReachMessaging.SpecialAddress.MAPSHARE -> SpecialAddress.MAPSHARE
            GDIInReachMessaging.SpecialAddress.FACEBOOK -> SpecialAddress.FACEBOOK
            GDIInReachMessaging.SpecialAddress.TWITTER -> SpecialAddress.TWITTER
            else -> {
                null
            }
        }
    }

    /**
     * As with special addresses, constants not listed yield null and are dropped by the callers'
     * filterNotNull.
     */
    fun GDIInReachMessaging.Capabilities.MessagingCapability.fromProtoMessagingCapability(): MessagingCapability? {
        return when(this) {
            GDIInReachMessaging.Capabilities.MessagingCapability.CASUAL -> MessagingCapability.CASUAL
            GDIInReachMessaging.Capabilities.MessagingCapability.EMERGENCY -> MessagingCapability.EMERGENCY
            GDIInReachMessaging.Capabilities.MessagingCapability.GENERIC_BINARY -> MessagingCapability.GENERIC_BINARY
            GDIInReachMessaging.Capabilities.MessagingCapability.CASUAL_MAPSHARE_SUFFIX -> MessagingCapability.CASUAL_MAPSHARE_SUFFIX
            GDIInReachMessaging.Capabilities.MessagingCapability.CASUAL_REFERENCE_POINT -> MessagingCapability.CASUAL_REFERENCE_POINT
            GDIInReachMessaging.Capabilities.MessagingCapability.USES_IRIS_SERVICE -> MessagingCapability.USES_IRIS_SERVICE
            GDIInReachMessaging.Capabilities.MessagingCapability.PROVIDES_IRIS_SERVICE -> MessagingCapability.PROVIDES_IRIS_SERVICE
            GDIInReachMessaging.Capabilities.MessagingCapability.BIDIRECTIONAL_SYNC -> MessagingCapability.BIDIRECTIONAL_SYNC
            GDIInReachMessaging.Capabilities.MessagingCapability.GROUP_MESSAGING -> MessagingCapability.GROUP_MESSAGING
            else -> {
                null
            }
        }
    }

    /**
     * An exhaustive reverse mapping. It is used only when hasQueryType() is true.
     */
    fun GDIInReachMessaging.MessageDateRangeQuery.QueryType.fromProtoQueryType(): MessageDateRangeQuery.QueryType {
        return when(this) {
            GDIInReachMessaging.MessageDateRangeQuery.QueryType.ALL_MESSAGES -> MessageDateRangeQuery.QueryType.ALL_MESSAGES
            GDIInReachMessaging.MessageDateRangeQuery.QueryType.READ_STATUS_UPDATED -> MessageDateRangeQuery.QueryType.READ_STATUS_UPDATED
        }
    }

    /**
     * Builds BinaryContent positionally, type first and then data. Each slot is null when the
     * proto field is unset.
     */
    fun GDIInReachMessaging.BinaryMessageData.fromProtoBinaryMessage(): MessageContent.BinaryContent {
        return MessageContent.BinaryContent(
                if (hasType()) {
                    // The type is converted only when set, so an unset type stays null here,
                    // although toProtoBinaryMessage always sets it.
                    type.fromProtoBinaryMessageType()
                } else {
                    null
                },
                if (hasBinaryData()) {
                    // The protobuf bytes are copied into an array and wrapped as an okio
                    // ByteString, mirroring the copy made on encoding.
                    binaryData.toByteArray().toByteString()
                } else {
                    null
                }
        )
    }

    /**
     * Exhaustive reverse mapping. It is applied to every constant whose bit is set in a status
     * mask.
     */
    fun GDIInReachMessaging.MessageStatus.fromProtoMessageStatus(): MessageStatus {
        return when(this) {
            GDIInReachMessaging.MessageStatus.UNREAD -> MessageStatus.UNREAD
            GDIInReachMessaging.MessageStatus.NOT_SENT -> MessageStatus.NOT_SENT
            GDIInReachMessaging.MessageStatus.CANCELED -> MessageStatus.CANCELED
        }
    }

    /**
     * Exhaustive reverse mapping. Both the text message reader and the metadata reader use it.
     */
    fun GDIInReachMessaging.TextMessageType.fromProtoTextMessageType(): TextMessageType {
        return when(this) {
            GDIInReachMessaging.TextMessageType.CASUAL -> TextMessageType.CASUAL
            GDIInReachMessaging.TextMessageType.EMERGENCY -> TextMessageType.EMERGENCY
            GDIInReachMessaging.TextMessageType.CASUAL_MAPSHARE_SUFFIX -> TextMessageType.CASUAL_MAPSHARE_SUFFIX
            GDIInReachMessaging.TextMessageType.CASUAL_REFERENCE_POINT -> TextMessageType.CASUAL_REFERENCE_POINT
        }
    }

    /**
     * The proto side has a single binary type, so the when covers it with one branch.
     */
    fun GDIInReachMessaging.BinaryMessageData.BinaryMessageType.fromProtoBinaryMessageType(): BinaryMessageType {
        return when(this) {
            GDIInReachMessaging.BinaryMessageData.BinaryMessageType.GENERIC -> BinaryMessageType.GENERIC
        }
    }

    /**
     * Rebuilds a Message2, keeping absence as null for the received flag, status, content and
     * preset id.
     */
    fun GDIInReachMessaging.Message.fromProtoMessage(): Message2 {
        val uuid = this.uuid.toJavaUuid()

        val received: Boolean? = if(hasReceived()) {
            this.received
        } else {
            null
        }

        // Bit flags are decoded by testing each enum value's number against the mask.
        val status: Set<MessageStatus>? = if(hasStatus()) {
            // Keeps each proto status whose number shares a bit with the mask. With a mask of 5
            // and numbers 1, 2 and 4, the constants numbered 1 and 4 survive. A mask of 0 gives an
            // empty set.
            GDIInReachMessaging.MessageStatus.values()
                    .filter { it.number and this.status != 0 }
                    .map { protoStatus -> protoStatus.fromProtoMessageStatus() }
                    .filterNotNull()
                    .toSet()
        } else {
            null
        }

        // Text takes precedence over binary. fromProtoTextMessage never returns null, so the elvis
        // falls through to binary only when no text message is set, and binaryMesg is ignored when
        // both are present.
        val messageData = (if (hasTextMesg()) {
            textMesg.fromProtoTextMessage()
        } else {
            null
        }) ?: if (hasBinaryMesg()) {
            binaryMesg.fromProtoBinaryMessage()
        } else {
            null
        }

        // The preset id is null when unset, matching the encoder, which skips it when null.
        val presetMessageId = if (hasPresetMesgId()) {
            presetMesgId
        } else {
            null
        }

        // Named arguments keep each decoded value in its matching Message2 field.
        return Message2(
                uuid = uuid,
                received = received,
                status = status,
                messageData = messageData,
                presetId = presetMessageId
        )
    }

    /**
     * Reads every optional text field behind its has-method, so fields left unset by
     * toProtoTextMessage come back as null.
     */
    fun GDIInReachMessaging.TextMessageData.fromProtoTextMessage(): MessageContent.TextContent {
        // An unset type stays null, although toProtoTextMessage always sets one.
        val type = if (hasType()) {
            this.type.fromProtoTextMessageType()
        } else {
            null
        }

        val emergencySessionUuid = if (hasEmergencySessionUuid()) {
            this.emergencySessionUuid.toJavaUuid()
        } else {
            null
        }

        // Addresses form a repeated field with no has-method. They are passed straight through and
        // are empty when none were sent.
        val addresses = this.addressesList

        // Decodes the special address mask the same way as the status mask. Bits with no mapped
        // address are dropped by filterNotNull.
        val specialAddresses = if (hasSpecialAddresses()) {
            GDIInReachMessaging.SpecialAddress.values()
                    .filter { it.number and this.specialAddresses != 0 }
                    .map {
                        it.fromProtoSpecialAddress()
                    }
                    .filterNotNull()
                    .toSet()
        } else {
            null
        }

        // Text is null only when the field is unset. An empty string that was set stays an empty
        // string.
        val text = if (hasText()) {
            this.text
        } else {
            null
        }

        val createTime = if (hasCreateTime()) {
            // toUInt() reverses the toInt() narrowing from encoding before toDate turns Unix
            // seconds back into a date.
            toDate(this.createTime.toUInt(), TimeUnit.SECONDS, Epoch.UNIX)
        } else {
            null
        }

        val gpsFix = if (hasGpsFix()) {
            // The gpsFix conversion is delegated to GdiTypeMapper, the counterpart of
            // toProtoGpsFixType.
            with(gdiDataTypesModelAdapter) { gpsFix.toDomainGpsFixType() }
        } else {
            null
        }

        val location = if (hasLocation()) {
            // fromProtoPoint on GdiTypeMapper reverses toProtoPoint.
            with(gdiDataTypesModelAdapter) { location.fromProtoPoint() }
        } else {
            null
        }

        // Float values are widened to double. Precision lost when encoding is not recovered.
        val altitude = if (hasAltitude()) {
            this.altitude.toDouble()
        } else {
            null
        }

        // Course is widened to double in the same way as altitude.
        val course = if (hasCourse()) {
            this.course.toDouble()
        } else {
            null
        }

        // Speed is widened to double in the same way as altitude.
        val speed = if (hasSpeed()) {
            this.speed.toDouble()
        } else {
            null
        }

        val modifiedTime = if (hasModifiedTime()) {
            // The modified time uses the same toUInt() and toDate path as the create time.
            toDate(this.modifiedTime.toUInt(), TimeUnit.SECONDS, Epoch.UNIX)
        } else {
            null
        }

        val supplyLocation = if (hasSupplyLocation()) {
            // The supply location is copied unchanged when set.
            this.supplyLocation
        } else {
            null
        }

        val receivedTime = if (hasReceivedTime()) {
            // The received time uses the same toUInt() and toDate path as the create time.
            toDate(this.receivedTime.toUInt(), TimeUnit.SECONDS, Epoch.UNIX)
        } else {
            null
        }

        // A repeated field has no has-method, so the count decides. An empty list becomes null,
        // matching an encoder that adds nothing for both null and empty, and duplicates collapse
        // in toSet.
        val unresolvedAddresses = if (this.unresolvedAddressesCount > 0) {
            this.unresolvedAddressesList.toSet()
        } else {
            null
        }

        // Named arguments rename the wire-side names, for example altitude becomes altitudeMeters
        // and course becomes courseDegrees.
        return MessageContent.TextContent(
                type = type,
                emergencySessionUuid = emergencySessionUuid,
                addresses = addresses,
                specialAddresses = specialAddresses,
                text = text,
                createTime = createTime,
                gpsFix = gpsFix,
                location = location,
                altitudeMeters = altitude,
                courseDegrees = course,
                speedMetersPerSecond = speed,
                modifiedTime = modifiedTime,
                supplyLocation = supplyLocation,
                receivedTime = receivedTime,
                unresolvedAddresses = unresolvedAddresses
        )
    }

    /**
     * Decodes metadata field by field, keeping absence as null.
     */
    fun GDIInReachMessaging.MessageMetadata.fromProtoMessageMetadata(): MessageMetadata {
        return MessageMetadata(
                uuid = if (hasUuid()) {
                    // The uuid is converted with toJavaUuid only when hasUuid() is true.
                    this.uuid.toJavaUuid()
                } else {
                    null
                },
                received = if (hasReceived()) {
                    // The received flag is null when unset, so false and absent stay distinct.
                    this.received
                } else {
                    null
                },
                status = if (hasStatus()) {
                    // Same mask decoding as in fromProtoMessage: each proto status whose bit is
                    // set in the mask is kept.
                    GDIInReachMessaging.MessageStatus.values()
                            .filter { it.number and this.status != 0 }
                            .map { protoStatus -> protoStatus.fromProtoMessageStatus() }
                            .filterNotNull()
                            .toSet()
                } else {
                    null
                },
                hasLocation = if (hasHasLocation()) {
                    // The location flag is null when unset, so false and absent stay distinct.
                    this.hasLocation
                } else {
                    null
                },
                modifiedTime = if (hasModifiedTime()) {
                    // The modified time uses the same toUInt() and toDate path as text message
                    // times.
                    toDate(this.modifiedTime.toUInt(), TimeUnit.SECONDS, Epoch.UNIX)
                } else {
                    null
                },
                typeSpecific = when {
                    // A text type wins when both types are set. typeSpecific is null when neither
                    // is set.
                    hasTextType() -> {
                        MessageMetadata.TypeSpecific.Text(this.textType.fromProtoTextMessageType())
                    }
                    hasBinaryType() -> {
                        // Binary is chosen only when no text type is present.
                        MessageMetadata.TypeSpecific.Binary(this.binaryType.fromProtoBinaryMessageType())
                    }
                    else -> null
                }
        )
    }

    /**
     * Each field is null when its has-method is false.
     */
    fun GDIInReachMessaging.MessageRequestDetail.fromProtoMessageRequestDetail(): MessageRequestDetail {
        return MessageRequestDetail(
                uuid = if (hasUuid()) {
                    // The uuid is converted with toJavaUuid only when set.
                    this.uuid.toJavaUuid()
                } else {
                    null
                },
                metadataOnly = if (hasMetadataOnly()) {
                    // The metadataOnly flag is null when unset, so false and absent stay distinct.
                    this.metadataOnly
                } else {
                    null
                }
        )
    }

    /**
     * Unpacks the four masks into sets and widens the three size limits with toUInt(). Any field
     * that is unset becomes null.
     */
    fun GDIInReachMessaging.Capabilities.fromProtoCapabilities(): Capabilities {
        return Capabilities(
            inReachCapabilities = if(hasInreachCapabilities()) {
                // fromProtoInReachCapability never returns null, so no filterNotNull is needed. A
                // mask of 0 gives an empty set.
                GDIInReachMessaging.Capabilities.InReachCapability.values()
                        .filter { it.number and this.inreachCapabilities != 0 }
                        .map { map ->
                            map.fromProtoInReachCapability()
                        }
                        .toSet()
            } else {
                        null
                    },
            messagingCapabilities = if (hasMessagingCapabilities()) {
                // Messaging capability bits with no mapped domain constant are dropped by
                // filterNotNull.
                GDIInReachMessaging.Capabilities.MessagingCapability.values()
                        .filter { it.number and this.messagingCapabilities != 0 }
                        .map { map ->
                            map.fromProtoMessagingCapability()
                        }
                        .filterNotNull()
                        .toSet()
            } else {
                null
            },
            addressCapabilities = if (hasAddressCapabilities()) {
                // Address capabilities map exhaustively, so every set bit yields a constant.
                GDIInReachMessaging.Capabilities.MessageAddressCapability.values()
                        .filter { it.number and this.addressCapabilities != 0 }
                        .map {
                            map -> map.fromProtoAddressCapability()

                        }
                        .toSet()
            } else {
                null
            },
            specialAddressCapabilities = if (hasSpecialAddressCapabilities()) {
                // The special address bits are decoded against the same SpecialAddress constants
                // used for text messages.
                GDIInReachMessaging.SpecialAddress.values()
                        .filter { it.number and this.specialAddressCapabilities != 0 }
                        .map {
                            map -> map.fromProtoSpecialAddress()
                        }
                        .filterNotNull()
                        .toSet()
            } else {
                null
            },
            maxCasualMessageSize = if (hasMaxCasualMesgSize()) {
                // toUInt() undoes the toInt() narrowing done by toProtoCapabilities, and the other
                // two size limits are read the same way.
                this.maxCasualMesgSize.toUInt()
            } else {
                null
            },
            maxEmergencyMessageSize = if (hasMaxEmergencyMesgSize()) {
                this.maxEmergencyMesgSize.toUInt()
            } else {
                null
            },
            maxBinaryMessageSize = if (hasMaxBinaryMesgSize()) {
                this.maxBinaryMesgSize.toUInt()
            } else {
                null
            }

        )
    }


    /**
     * Reverses toProtoDateRangeQuery. Any part left unset becomes null.
     */
    fun GDIInReachMessaging.MessageDateRangeQuery.fromProtoDateRangeQuery(): MessageDateRangeQuery {
        return MessageDateRangeQuery(
            messagingCapabilities = if (hasMessagingCapabilities()) {
                // Same messaging capability mask decoding as fromProtoCapabilities.
                GDIInReachMessaging.Capabilities.MessagingCapability.values()
                        .filter { it.number and this.messagingCapabilities != 0 }
                        .map {
                            map -> map.fromProtoMessagingCapability()
                        }
                        .filterNotNull()
                        .toSet()
            } else {
                null
            },
            dateBeginInclusive = if (hasDateBegin()) {
                // The begin date comes from Unix seconds through toUInt() and toDate. The end date
                // follows the same path.
                toDate(this.dateBegin.toUInt(), TimeUnit.SECONDS, Epoch.UNIX)
            } else {
                null
            },
            dateEndInclusive = if (hasDateEnd()) {
                toDate(this.dateEnd.toUInt(), TimeUnit.SECONDS, Epoch.UNIX)
            } else {
                null
            },
            mesgLimit = if(hasMesgLimit()) {
                // The limit is restored as unsigned, mirroring the toInt() applied when encoding.
                this.mesgLimit.toUInt()
            } else {
                null
            },
            queryType = if (hasQueryType()) {
                // The query type is converted only when hasQueryType() is true.
                this.queryType.fromProtoQueryType()
            } else {
                null
            }
        )
    }


}
