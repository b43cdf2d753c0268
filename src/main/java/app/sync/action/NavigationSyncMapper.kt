/*
 * Converts between app navigation models and the protobuf Smart envelopes exchanged with the
 * device, in both directions. Outgoing NavigationMessage values become a navigation Service with
 * one request or response field filled by applyModel, and NavigationEvent values become an
 * event-sharing subscribe request. Incoming Smart messages are unwrapped by the codecs and mapped
 * back through toModel or serviceToEvent, giving null when no known field is set. Optional proto
 * fields are checked with their has-methods, so absent values become null in the model, and
 * outgoing fields are left unset when their source value is null.
 */
package app.sync.action

import app.inreach.model.GeoPoint2
import app.inreach.model.NavigationEvent
import app.inreach.model.NavigationItemRef
import app.inreach.model.NavigationMessage
import com.garmin.explore.devicedefs.smart.NavigationResponseStatus
import com.garmin.explore.devicedefs.smart.NavigationState
import com.garmin.explore.devicedefs.smart.NavigationType
import com.garmin.proto.generated.GDIDataTypes
import com.garmin.proto.generated.GDIEventSharingProto
import com.garmin.proto.generated.GDIExploreSyncProto
import com.garmin.proto.generated.GDINavigationSyncProto
import com.garmin.proto.generated.GDISmartProto
import com.google.protobuf.ByteString
import status.EventSharingSmartCodec
import status.NavigationSmartCodec
import geo2.WebMercator
import java.nio.ByteBuffer
import java.util.UUID

class NavigationSyncMapper {
    /**
     * Interval value placed in the NAVIGATION_UPDATE alert that eventToSmart builds for
     * NavigationIdle.
     */
    val alertInterval = 5

    /**
     * Fills a fresh navigation Service builder from this message and hands it to the codec to wrap
     * as a Smart message.
     */
    fun NavigationMessage.modelToSmart(): GDISmartProto.Smart =
        NavigationSmartCodec.createSmart(
            GDINavigationSyncProto.Service.newBuilder()
                .applyModel(this)
        )

    // Only NavigationIdle subscribes to navigation update alerts
    fun NavigationEvent.eventToSmart(): GDISmartProto.Smart =
        EventSharingSmartCodec.createSmart(
            GDIEventSharingProto.EventSharingService.newBuilder()
                .setSubscribeRequest(
                    GDIEventSharingProto.SubscribeRequest.newBuilder().run {
                        // Any other event sends a subscribe request with no alerts; both branches
                        // of the run block return the same builder, so build() applies either way.
                        if (this@eventToSmart is NavigationEvent.NavigationIdle)
                            addAlerts(
                                GDIEventSharingProto.AlertMessage.newBuilder()
                                    .setType(GDIEventSharingProto.AlertType.NAVIGATION_UPDATE)
                                    .setInterval(alertInterval)
                            )
                        else this
                    }
                        .build()
                )
        )

    /**
     * Returns null when the codec finds no navigation service in the message or when toModel finds
     * none of the four known fields set.
     */
    fun GDISmartProto.Smart.smartToModel(): NavigationMessage? =
        NavigationSmartCodec.fromSmart(this)?.toModel()

    /**
     * Same pattern for event sharing: null if the codec yields nothing or serviceToEvent finds
     * neither an alert nor a subscribe response.
     */
    fun GDISmartProto.Smart.smartToEvent(): NavigationEvent? =
        EventSharingSmartCodec.fromSmart(this)?.serviceToEvent()

    /**
     * The when has no else branch, so it must cover every NavigationMessage subtype; each branch
     * sets exactly one field of the service.
     */
    fun GDINavigationSyncProto.Service.Builder.applyModel(model: NavigationMessage) =
        when (model) {
            is NavigationMessage.StartNavigationRequest -> setStartRequest(model.toStartRequestBuilder())
            is NavigationMessage.StartNavigationResponse -> setStartResponse(model.toStartResponseBuilder())
            is NavigationMessage.StopNavigationRequest -> setStopRequest(model.toStopRequestBuilder())
            is NavigationMessage.StopNavigationResponse -> setStopResponse(model.toStopResponseBuilder())
        }

    fun NavigationMessage.StartNavigationRequest.toStartRequestBuilder() =
        GDINavigationSyncProto.StartNavigationRequest.newBuilder().run {
            // When the message has no navigation item, run returns the bare builder, so the
            // request is sent without an item.
            this@toStartRequestBuilder.navigationItem?.toItemBuilder()?.let(::setNavigationItem) ?: this
        }

    fun NavigationMessage.StartNavigationResponse.toStartResponseBuilder() =
        GDINavigationSyncProto.StartNavigationResponse.newBuilder().run {
            // A null navigationStatus leaves the status field unset; toProtoStatus and toStatus
            // map the three values one to one, so a status round-trips.
            navigationStatus?.toProtoStatus()?.let(::setNavResponseStatus) ?: this
        }

    /**
     * Checking hasNavResponseStatus keeps an absent field as null instead of the proto default
     * enum value.
     */
    fun GDINavigationSyncProto.StartNavigationResponse.toStartResponse() =
        NavigationMessage.StartNavigationResponse(
            navigationStatus = if (hasNavResponseStatus()) navResponseStatus.toStatus() else null
        )

    fun NavigationMessage.StopNavigationRequest.toStopRequestBuilder() =
        GDINavigationSyncProto.StopNavigationRequest.newBuilder()

    fun NavigationMessage.StopNavigationResponse.toStopResponseBuilder() =
        GDINavigationSyncProto.StopNavigationResponse.newBuilder().run {
            // Sets navStopped only when the model has a value; a null goes out as an unset field,
            // which toStopResponse reads back as null.
            navigationStopped?.let(::setNavStopped) ?: this
        }

    fun GDINavigationSyncProto.StopNavigationResponse.toStopResponse() =
        NavigationMessage.StopNavigationResponse(
            navigationStopped = if (hasNavStopped()) navStopped else null
        )

    fun GDINavigationSyncProto.StartNavigationRequest.fromStartRequest() =
        NavigationMessage.StartNavigationRequest(
            navigationItem = null
        )

    fun GDINavigationSyncProto.StopNavigationRequest.fromStopRequest() =
        NavigationMessage.StopNavigationRequest

    /**
     * Checks the service fields in a fixed order and maps the first one present; a service with
     * none of the four set yields null.
     */
    fun GDINavigationSyncProto.Service.toModel(): NavigationMessage? = when {
        hasStartRequest() -> startRequest.fromStartRequest()
        hasStartResponse() -> startResponse.toStartResponse()
        hasStopRequest() -> stopRequest.fromStopRequest()
        hasStopResponse() -> stopResponse.toStopResponse()
        else -> null
    }

    fun GDIEventSharingProto.EventSharingService.serviceToEvent(): NavigationEvent? = when {
        // An alert yields an event only when it carries the navigation details extension;
        // otherwise the result is null.
        hasAlertNotification() -> if (hasAlertNotification()) alertNotification.alertToUpdate() else null
        // Any subscribe response, whatever its contents, is reported as NavigationCancelled.
        hasSubscribeResponse() -> if (hasSubscribeResponse()) subscribeResponse.let { NavigationEvent.NavigationCancelled } else null
        else -> null
    }

    /**
     * Navigation details travel as a protobuf extension on the alert, so hasExtension is checked
     * before getExtension reads it.
     */
    fun GDIEventSharingProto.AlertNotification.alertToUpdate(): NavigationEvent.NavigationDetails? =
        if (hasExtension(GDINavigationSyncProto.NavigationDetails.navigationDetails))
            getExtension(GDINavigationSyncProto.NavigationDetails.navigationDetails).detailsToUpdate()
        else null

    /**
     * A details message without a state still produces NavigationDetails, holding a null state.
     */
    fun GDINavigationSyncProto.NavigationDetails.detailsToUpdate() =
        NavigationEvent.NavigationDetails(
            if (hasState()) state.toNavigationState() else null
        )

    /**
     * A missing field and a sentinel both produce null, so the model cannot tell them apart;
     * bearing, heading, nextNavIndex and offCourse have no sentinel and pass through whenever
     * present. For example, distanceToDest of Int.MAX_VALUE gives null while 0 is kept.
     */
    fun GDINavigationSyncProto.State.toNavigationState(): NavigationState {
        // Sentinel values (Int.MAX_VALUE, -1, 1.0e25f) are mapped to null
        return NavigationState(
            stateType = if (hasState()) this.state.toStateType() else null,
            nextNavIndex = if (this.hasNextNavIndex()) this.nextNavIndex else null,
            distanceToDest = (if (this.hasDistanceToDest()) this.distanceToDest else null)
                .takeIf { it != null && it != Int.MAX_VALUE },
            timeToDest = (if (this.hasTimeToDest()) this.timeToDest else null)
                .takeIf { it != null && it != -1 },
            bearing = if (this.hasBearing()) this.bearing else null,
            movingAvg = if (this.hasMovingAvg()) this.movingAvg.takeIf { it != 1.0e25f } else null,
            speed = if (this.hasSpeed()) this.speed.takeIf { it != 1.0e25f } else null,
            movingTime = (if (this.hasMovingTime()) this.movingTime else null)
                .takeIf { it != null && it != -1 },
            heading = if (this.hasHeading()) this.heading else null,
            offCourse = if (this.hasOffCourse()) this.offCourse else null,
            offCourseDistance = if (this.hasOffCourseDist()) this.offCourseDist.takeIf { it != 1.0e25f } else null
        )
    }

    /**
     * Maps each proto state one to one, with names differing only in spelling, such as
     * CALC_CANCELED to CalcCancelled; stateToResult later turns these into DeviceStatus values.
     */
    fun GDINavigationSyncProto.State.StateType.toStateType(): NavigationState.StateType =
        when (this) {
            GDINavigationSyncProto.State.StateType.START_NAV -> NavigationState.StateType.StartNav
            GDINavigationSyncProto.State.StateType.STOP_NAV -> NavigationState.StateType.StopNav
            GDINavigationSyncProto.State.StateType.CALCULATING -> NavigationState.StateType.Calculating
            GDINavigationSyncProto.State.StateType.FAILED -> NavigationState.StateType.Failed
            GDINavigationSyncProto.State.StateType.DEVICE_BUSY -> NavigationState.StateType.DeviceBusy
            GDINavigationSyncProto.State.StateType.GPS_OFF -> NavigationState.StateType.GpsOff
            GDINavigationSyncProto.State.StateType.GPS_NO_FIX -> NavigationState.StateType.GpsNoFix
            GDINavigationSyncProto.State.StateType.CALC_TRUNCATED -> NavigationState.StateType.CalcTruncated
            GDINavigationSyncProto.State.StateType.CALC_OVERFLOW -> NavigationState.StateType.CalcOverflow
            GDINavigationSyncProto.State.StateType.CALC_CANCELED -> NavigationState.StateType.CalcCancelled
            GDINavigationSyncProto.State.StateType.INV_START -> NavigationState.StateType.InvStart
            GDINavigationSyncProto.State.StateType.INV_END -> NavigationState.StateType.InvEnd
        }

    fun NavigationResponseStatus.toProtoStatus(): GDINavigationSyncProto.NavResponseStatus =
        when (this) {
            NavigationResponseStatus.NeedItem -> GDINavigationSyncProto.NavResponseStatus.NEED_ITEM
            NavigationResponseStatus.Calculating -> GDINavigationSyncProto.NavResponseStatus.CALCULATING
            NavigationResponseStatus.Failed -> GDINavigationSyncProto.NavResponseStatus.FAILED
        }

    fun GDINavigationSyncProto.NavResponseStatus.toStatus(): NavigationResponseStatus =
        when (this) {
            GDINavigationSyncProto.NavResponseStatus.NEED_ITEM -> NavigationResponseStatus.NeedItem
            GDINavigationSyncProto.NavResponseStatus.CALCULATING -> NavigationResponseStatus.Calculating
            GDINavigationSyncProto.NavResponseStatus.FAILED -> NavigationResponseStatus.Failed
        }

    /**
     * Starts from an empty NavigationItem and sets type, position and the item id extension only
     * for parts that map to a value, so an all-null reference yields an empty item.
     */
    fun NavigationItemRef.toItemBuilder(): GDINavigationSyncProto.NavigationItem.Builder {
        var builder = GDINavigationSyncProto.NavigationItem.newBuilder()
        // DeviceLine has no proto NavType, so for it the type field stays unset, just as when
        // navigationType is null.
        val protoNavType = navigationType?.toProtoNavType()
        if (protoNavType != null) {
            builder = builder.setNavigationType(protoNavType)
        }
        val protoPos: GDIDataTypes.ScPoint? = position?.toScPoint()
        if (protoPos != null) {
            builder = builder.setPosition(protoPos)
        }
        // The id is carried in the itemId extension rather than a regular field, holding the UUID
        // as 16 bytes.
        val idProtoIt = navigationUuid?.toItemIdBuilder()
        if (idProtoIt != null) {
            builder = builder.setExtension(GDIExploreSyncProto.itemId, idProtoIt.build())
        }
        return builder
    }

    /**
     * Returning null for DeviceLine lets toItemBuilder skip the field instead of sending a
     * placeholder.
     */
    fun NavigationType.toProtoNavType(): GDINavigationSyncProto.NavType? = when (this) {
        NavigationType.Position -> GDINavigationSyncProto.NavType.POSITION
        NavigationType.SavedWaypoint -> GDINavigationSyncProto.NavType.SAVED_WAYPOINT
        NavigationType.SavedLine -> GDINavigationSyncProto.NavType.SAVED_LINE
        NavigationType.TrackBack -> GDINavigationSyncProto.NavType.TRACBACK
        NavigationType.DeviceLine -> null
    }

    fun GeoPoint2.toScPoint(): GDIDataTypes.ScPoint =
        GDIDataTypes.ScPoint.newBuilder().run {
            // Latitude and longitude are each converted from degrees to semicircles with
            // WebMercator before being set; the built point is what run returns.
            setLat(WebMercator.degreesToSemicircles(latitude))
            setLon(WebMercator.degreesToSemicircles(longitude))
            build()
        }

    /**
     * A null UUID gives null; otherwise a builder that carries the uuid bytes when
     * uuidToByteString yields them and is left empty if it returns null.
     */
    fun UUID?.toItemIdBuilder(): GDIExploreSyncProto.NavigationItemID.Builder? =
        this?.let { uuid ->
            uuid.uuidToByteString()?.let {
                GDIExploreSyncProto.NavigationItemID.newBuilder()
                    .setUuid(it)
            } ?: GDIExploreSyncProto.NavigationItemID.newBuilder()
        }

    fun UUID?.uuidToByteString(): ByteString? =
        this?.let {
            // Packs the UUID into 16 bytes: the most significant 64 bits first, then the least
            // significant, each in ByteBuffer's default big-endian order.
            val buffer = ByteBuffer.allocate(16)
            buffer.putLong(mostSignificantBits)
            buffer.putLong(leastSignificantBits)
            // Rewinding moves the position back to 0 so copyFrom reads all 16 written bytes;
            // without it nothing would remain and the ByteString would be empty.
            buffer.rewind()
            ByteString.copyFrom(buffer)
        }
}
