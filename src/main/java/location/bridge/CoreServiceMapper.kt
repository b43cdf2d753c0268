/*
 * Translates between GDICore protocol buffer messages carried in a Smart envelope and the
 * CoreServiceModel types, including the SDK LocationData they carry. Inbound, fromSmartProto
 * unwraps the CoreService, and fromCoreServiceProto picks the one payload that is set and hands it
 * to a matching private from* function. Outbound, toSmartProto fills a fresh CoreService builder
 * through applyServiceModelToCoreServiceProto and wraps the result with createSmart. Every message
 * has a mirrored from/to pair, and enums are mapped constant for constant by exhaustive when
 * expressions. Location records go through fromLocationDataProto and toLocationDataProto, which
 * pass points, GPS fix and tracking extensions to the injected adapters; the mapper keeps no state
 * of its own beyond those three adapters.
 */
package location.bridge

import app.geo.toDate
import app.geo.toUnsignedSeconds
import app.messaging.GdiTypeMapper
import com.garmin.dataformat.Epoch
import com.garmin.explore.devicedefs.smart.CoreServiceModel
import com.garmin.proto.generated.GDICore.CoreService
import com.garmin.proto.generated.GDICore.GetLocationRequest
import com.garmin.proto.generated.GDICore.GetLocationResponse
import com.garmin.proto.generated.GDICore.LocationData
import com.garmin.proto.generated.GDICore.LocationUpdatedNotification
import com.garmin.proto.generated.GDICore.LocationUpdatedSetEnabledRequest
import com.garmin.proto.generated.GDICore.LocationUpdatedSetEnabledResponse
import com.garmin.proto.generated.GDICore.SyncRequest
import com.garmin.proto.generated.GDICore.SyncResponse
import com.garmin.proto.generated.GDIExploreSyncProto.trackingEventExt
import com.garmin.proto.generated.GDIInReachTracking.locationdataInreachTrackingExt
import com.garmin.proto.generated.GDISmartProto.Smart
import device.pairing.toJavaUuid
import device.pairing.toProtoUuid
import explore.livetrack.di.InReachTrackingConverter
import explore.sync.ExploreLibrarySyncServiceAdapter
import smart.createSmart
import smart.extractCoreService
import java.util.concurrent.TimeUnit
import com.garmin.explore.devicedefs.smart.LocationData as SdkLocationData
import com.garmin.explore.devicedefs.smart.LocationData.DataType as LocationDataType

/**
 * The three adapters split the location work. gdiDataTypesModelAdapter supplies the point and GPS
 * fix conversions as extension functions used inside with blocks. inReachTrackingModelAdapter
 * converts the locationdataInreachTrackingExt payload in both directions.
 * exploreLibrarySyncServiceAdapter is used only when reading trackingEventExt.
 */
@Suppress("TooManyFunctions")
class CoreServiceMapper(
    private val gdiDataTypesModelAdapter: GdiTypeMapper,
    private val inReachTrackingModelAdapter: InReachTrackingConverter,
    private val exploreLibrarySyncServiceAdapter: ExploreLibrarySyncServiceAdapter,
) {
    // MARK: - GDICore.CoreService <-> CoreServiceModel
    fun fromCoreServiceProto(service: CoreService): CoreServiceModel? {
        // The branches are tested in this fixed order, so if more than one payload reports as set,
        // the earliest branch wins. A CoreService with none of these payloads, such as an empty
        // message, yields null rather than an exception. A SyncRequest maps to
        // CoreServiceModel.Empty and carries nothing over. applyServiceModelToCoreServiceProto
        // turns Empty back into a default SyncRequest.
        return when {
            service.hasSyncRequest() -> CoreServiceModel.Empty
            service.hasSyncResponse() -> fromSyncResponseProto(service.syncResponse)
            service.hasGetLocationRequest() -> fromGetLocationRequestProto(service.getLocationRequest)
            service.hasGetLocationResponse() -> fromGetLocationResponseProto(service.getLocationResponse)
            service.hasLocationUpdatedSetEnabledRequest() ->
                fromLocationUpdatedSetEnabledRequestProto(service.locationUpdatedSetEnabledRequest)
            service.hasLocationUpdatedSetEnabledResponse() ->
                fromLocationUpdatedSetEnabledResponseProto(service.locationUpdatedSetEnabledResponse)
            service.hasLocationUpdatedNotification() ->
                fromLocationUpdatedNotificationProto(service.locationUpdatedNotification)
            else -> null
        }
    }

    // MARK: - GDISmartProto.Smart <-> CoreServiceModel
    fun fromSmartProto(smart: Smart): CoreServiceModel? {
        // A Smart message without a core service gives null through the safe call, the same result
        // as a CoreService with no recognised payload.
        return extractCoreService(smart)?.let { fromCoreServiceProto(it) }
    }

    /**
     * The builder starts empty and applyServiceModelToCoreServiceProto sets exactly one payload
     * field on it. The builder is changed in place, so the value that function returns is not
     * needed here.
     */
    fun toSmartProto(model: CoreServiceModel): Smart {
        val builder = CoreService.newBuilder()
        applyServiceModelToCoreServiceProto(builder, model)
        return createSmart(builder.build())
    }

    // MARK: - GDICore.SyncResponse <-> CoreServiceModel.SyncResponse
    private fun fromSyncResponseProto(response: SyncResponse): CoreServiceModel {
        // A missing status becomes UNKNOWN_RESPONSE_STATUS, so an absent field and an explicit
        // unknown read the same. toSyncResponseProto always sets the status, so after a round trip
        // the unknown value is written out explicitly.
        val status = response.takeIf { it.hasStatus() }?.status?.let { fromSyncResponseStatusProto(it) }
            ?: CoreServiceModel.SyncResponse.ResponseStatus.UNKNOWN_RESPONSE_STATUS
        return CoreServiceModel.SyncResponse(status = status)
    }

    /**
     * The when has no else branch, so it must list every constant of the proto enum. A new
     * constant needs a new branch here and in toSyncResponseStatusProto.
     */
    private fun fromSyncResponseStatusProto(status: SyncResponse.ResponseStatus): CoreServiceModel.SyncResponse.ResponseStatus {
        return when (status) {
            SyncResponse.ResponseStatus.OK -> CoreServiceModel.SyncResponse.ResponseStatus.OK
            SyncResponse.ResponseStatus.BUSY_WITH_ANOTHER_APP ->
                CoreServiceModel.SyncResponse.ResponseStatus.BUSY_WITH_ANOTHER_APP

            SyncResponse.ResponseStatus.UNKNOWN_RESPONSE_STATUS ->
                CoreServiceModel.SyncResponse.ResponseStatus.UNKNOWN_RESPONSE_STATUS
        }
    }

    /**
     * The status is always written, because the model's status is not nullable.
     */
    private fun toSyncResponseProto(response: CoreServiceModel.SyncResponse): SyncResponse {
        return SyncResponse.newBuilder()
            .setStatus(toSyncResponseStatusProto(response.status))
            .build()
    }

    private fun toSyncResponseStatusProto(status: CoreServiceModel.SyncResponse.ResponseStatus): SyncResponse.ResponseStatus {
        return when (status) {
            CoreServiceModel.SyncResponse.ResponseStatus.OK -> SyncResponse.ResponseStatus.OK
            CoreServiceModel.SyncResponse.ResponseStatus.BUSY_WITH_ANOTHER_APP ->
                SyncResponse.ResponseStatus.BUSY_WITH_ANOTHER_APP

            CoreServiceModel.SyncResponse.ResponseStatus.UNKNOWN_RESPONSE_STATUS ->
                SyncResponse.ResponseStatus.UNKNOWN_RESPONSE_STATUS
        }
    }

    // MARK: - GDICore.GetLocationRequest <-> CoreServiceModel.GetLocationRequest
    private fun fromGetLocationRequestProto(request: GetLocationRequest): CoreServiceModel {
        // Unlike the sync and location response statuses, a missing request type is not given a
        // default. It stays null, so the model can tell that the sender left it out.
        val requestType = request.takeIf { it.hasRequestType() }
            ?.let { fromGetLocationRequestTypeProto(it.requestType) }
        return CoreServiceModel.GetLocationRequest(requestType = requestType)
    }

    private fun fromGetLocationRequestTypeProto(type: GetLocationRequest.RequestType): CoreServiceModel.GetLocationRequest.RequestType {
        return when (type) {
            GetLocationRequest.RequestType.STANDARD -> CoreServiceModel.GetLocationRequest.RequestType.STANDARD
            GetLocationRequest.RequestType.EMERGENCY -> CoreServiceModel.GetLocationRequest.RequestType.EMERGENCY
        }
    }

    /**
     * A null requestType leaves the proto field unset, so absence survives a proto to model to
     * proto round trip.
     */
    private fun toGetLocationRequestProto(request: CoreServiceModel.GetLocationRequest): GetLocationRequest {
        val builder = GetLocationRequest.newBuilder()
        request.requestType?.let { builder.setRequestType(toGetLocationRequestTypeProto(it)) }
        return builder.build()
    }

    private fun toGetLocationRequestTypeProto(type: CoreServiceModel.GetLocationRequest.RequestType): GetLocationRequest.RequestType {
        return when (type) {
            CoreServiceModel.GetLocationRequest.RequestType.STANDARD -> GetLocationRequest.RequestType.STANDARD
            CoreServiceModel.GetLocationRequest.RequestType.EMERGENCY -> GetLocationRequest.RequestType.EMERGENCY
        }
    }

    // MARK: - GDICore.GetLocationResponse <-> CoreServiceModel.GetLocationResponse
    private fun fromGetLocationResponseProto(response: GetLocationResponse): CoreServiceModel {
        // A missing status defaults to OK, not to an unknown value. So a response with neither
        // status nor location data reads as an OK response whose locationData is null.
        val status = if (response.hasStatus()) {
            fromGetLocationResponseStatusProto(response.status)
        } else {
            CoreServiceModel.GetLocationResponse.Status.OK
        }
        // locationData is converted only when present. An absent block gives null, not a
        // LocationData full of nulls.
        val locationData = response.takeIf { it.hasLocationData() }?.locationData?.let { fromLocationDataProto(it) }
        return CoreServiceModel.GetLocationResponse(status = status, locationData = locationData)
    }

    private fun fromGetLocationResponseStatusProto(status: GetLocationResponse.Status): CoreServiceModel.GetLocationResponse.Status {
        return when (status) {
            GetLocationResponse.Status.OK -> CoreServiceModel.GetLocationResponse.Status.OK
            GetLocationResponse.Status.NO_VALID_LOCATION -> CoreServiceModel.GetLocationResponse.Status.NO_VALID_LOCATION
            GetLocationResponse.Status.LOCATION_SERVICES_UNAVAILABLE ->
                CoreServiceModel.GetLocationResponse.Status.LOCATION_SERVICES_UNAVAILABLE

            GetLocationResponse.Status.LOCATION_SERVICES_DISABLED ->
                CoreServiceModel.GetLocationResponse.Status.LOCATION_SERVICES_DISABLED

            GetLocationResponse.Status.TRY_AGAIN_LATER -> CoreServiceModel.GetLocationResponse.Status.TRY_AGAIN_LATER
        }
    }

    /**
     * The status is always set. A response that arrived without a status therefore goes back out
     * with an explicit OK.
     */
    private fun toGetLocationResponseProto(response: CoreServiceModel.GetLocationResponse): GetLocationResponse {
        val builder = GetLocationResponse.newBuilder()
            .setStatus(toGetLocationResponseStatusProto(response.status))
        response.locationData?.let { builder.setLocationData(toLocationDataProto(it)) }
        return builder.build()
    }

    private fun toGetLocationResponseStatusProto(status: CoreServiceModel.GetLocationResponse.Status): GetLocationResponse.Status {
        return when (status) {
            CoreServiceModel.GetLocationResponse.Status.OK -> GetLocationResponse.Status.OK
            CoreServiceModel.GetLocationResponse.Status.NO_VALID_LOCATION -> GetLocationResponse.Status.NO_VALID_LOCATION
            CoreServiceModel.GetLocationResponse.Status.LOCATION_SERVICES_UNAVAILABLE ->
                GetLocationResponse.Status.LOCATION_SERVICES_UNAVAILABLE

            CoreServiceModel.GetLocationResponse.Status.LOCATION_SERVICES_DISABLED ->
                GetLocationResponse.Status.LOCATION_SERVICES_DISABLED

            CoreServiceModel.GetLocationResponse.Status.TRY_AGAIN_LATER -> GetLocationResponse.Status.TRY_AGAIN_LATER
        }
    }

    // MARK: - GDICore.LocationUpdatedSetEnabledRequest <-> CoreServiceModel.LocationUpdatedSetEnabledRequest
    private fun fromLocationUpdatedSetEnabledRequestProto(request: LocationUpdatedSetEnabledRequest): CoreServiceModel {
        // An absent enabled flag is read as true. A request that sends only entries therefore
        // enables updates, and toLocationUpdatedSetEnabledRequestProto always writes the flag back
        // explicitly.
        val enabled = if (request.hasEnabled()) request.enabled else true
        // Entries keep their wire order. An empty repeated field gives an empty list, not null.
        val requests = request.requestsList.map { fromSetEnabledRequestEntryProto(it) }
        return CoreServiceModel.LocationUpdatedSetEnabledRequest(enabled = enabled, requests = requests)
    }

    /**
     * Each optional field becomes null when it is not set on the wire. This keeps an unset
     * threshold apart from an explicit zero.
     */
    private fun fromSetEnabledRequestEntryProto(request: LocationUpdatedSetEnabledRequest.Request): CoreServiceModel.LocationUpdatedSetEnabledRequest.Request2 {
        val requested =
            if (request.hasRequested()) {
                fromLocationDataTypeProto(request.requested)
            } else {
                null
            }
        val minUpdateThreshold =
            if (request.hasMinUpdateThreshold()) {
                // Int.toUInt reinterprets the bits, so a wire value of -1 becomes 4294967295u.
                // toSetEnabledRequestEntryProto reverses this with toInt, so the round trip is
                // exact.
                request.minUpdateThreshold.toUInt()
            } else {
                null
            }
        val distanceThresholdMeters =
            if (request.hasDistanceThreshold()) {
                // The wire float is widened to Double without loss. The reverse narrowing in
                // toSetEnabledRequestEntryProto rounds to the nearest Float, so a model value of
                // 0.1 goes out as about 0.10000000149.
                request.distanceThreshold.toDouble()
            } else {
                null
            }
        return CoreServiceModel.LocationUpdatedSetEnabledRequest.Request2(
            requested = requested,
            minUpdateThreshold = minUpdateThreshold,
            distanceThresholdMeters = distanceThresholdMeters,
        )
    }

    /**
     * enabled is always written, and the entries are appended in list order.
     */
    private fun toLocationUpdatedSetEnabledRequestProto(request: CoreServiceModel.LocationUpdatedSetEnabledRequest): LocationUpdatedSetEnabledRequest {
        val builder = LocationUpdatedSetEnabledRequest.newBuilder()
            .setEnabled(request.enabled)
        builder.addAllRequests(request.requests.map { toSetEnabledRequestEntryProto(it) })
        return builder.build()
    }

    /**
     * Only non-null model fields are set, so null fields stay absent on the wire rather than being
     * sent as zero.
     */
    private fun toSetEnabledRequestEntryProto(request: CoreServiceModel.LocationUpdatedSetEnabledRequest.Request2): LocationUpdatedSetEnabledRequest.Request {
        val builder = LocationUpdatedSetEnabledRequest.Request.newBuilder()
        request.requested?.let { builder.setRequested(toLocationDataTypeProto(it)) }
        request.minUpdateThreshold?.let { builder.setMinUpdateThreshold(it.toInt()) }
        request.distanceThresholdMeters?.let { builder.setDistanceThreshold(it.toFloat()) }
        return builder.build()
    }

    // MARK: - GDICore.LocationUpdatedSetEnabledResponse <-> CoreServiceModel.LocationUpdatedSetEnabledResponse
    private fun fromLocationUpdatedSetEnabledResponseProto(response: LocationUpdatedSetEnabledResponse): CoreServiceModel {
        // As with GetLocationResponse, a missing overall status is read as OK.
        val status = if (response.hasStatus()) {
            fromSetEnabledResponseStatusProto(response.status)
        } else {
            CoreServiceModel.LocationUpdatedSetEnabledResponse.Status.OK
        }
        // Each per-request status is converted independently, in wire order. An empty list stays
        // empty.
        val requests = response.requestsList.map { fromRequestStatusProto(it) }
        return CoreServiceModel.LocationUpdatedSetEnabledResponse(status = status, requests = requests)
    }

    private fun fromSetEnabledResponseStatusProto(status: LocationUpdatedSetEnabledResponse.Status): CoreServiceModel.LocationUpdatedSetEnabledResponse.Status {
        return when (status) {
            LocationUpdatedSetEnabledResponse.Status.OK -> CoreServiceModel.LocationUpdatedSetEnabledResponse.Status.OK
            LocationUpdatedSetEnabledResponse.Status.NOT_AVAILABLE ->
                CoreServiceModel.LocationUpdatedSetEnabledResponse.Status.NOT_AVAILABLE
        }
    }

    /**
     * The requested type and the status are each optional. A missing field gives null rather than
     * a default.
     */
    private fun fromRequestStatusProto(requestStatus: LocationUpdatedSetEnabledResponse.RequestStatus): CoreServiceModel.LocationUpdatedSetEnabledResponse.RequestStatus {
        val requested =
            if (requestStatus.hasRequested()) {
                fromLocationDataTypeProto(requestStatus.requested)
            } else {
                null
            }
        val status =
            if (requestStatus.hasStatus()) {
                fromRequestStatusCodeProto(requestStatus.status)
            } else {
                null
            }
        return CoreServiceModel.LocationUpdatedSetEnabledResponse.RequestStatus(requested = requested, status = status)
    }

    /**
     * The mapping is one to one across all four constants. toRequestStatusCodeProto mirrors it, so
     * the two must change together.
     */
    private fun fromRequestStatusCodeProto(status: LocationUpdatedSetEnabledResponse.RequestStatus.Status): CoreServiceModel.LocationUpdatedSetEnabledResponse.RequestStatus.Status {
        return when (status) {
            LocationUpdatedSetEnabledResponse.RequestStatus.Status.OK ->
                CoreServiceModel.LocationUpdatedSetEnabledResponse.RequestStatus.Status.OK
            LocationUpdatedSetEnabledResponse.RequestStatus.Status.NOT_AVAILABLE ->
                CoreServiceModel.LocationUpdatedSetEnabledResponse.RequestStatus.Status.NOT_AVAILABLE
            LocationUpdatedSetEnabledResponse.RequestStatus.Status.UNSUPPORTED_CRITERIA ->
                CoreServiceModel.LocationUpdatedSetEnabledResponse.RequestStatus.Status.UNSUPPORTED_CRITERIA
            LocationUpdatedSetEnabledResponse.RequestStatus.Status.GENERIC_ERROR ->
                CoreServiceModel.LocationUpdatedSetEnabledResponse.RequestStatus.Status.GENERIC_ERROR
        }
    }

    /**
     * The overall status is always set. The per-request entries follow in the same order as the
     * model list.
     */
    private fun toLocationUpdatedSetEnabledResponseProto(response: CoreServiceModel.LocationUpdatedSetEnabledResponse): LocationUpdatedSetEnabledResponse {
        val builder = LocationUpdatedSetEnabledResponse.newBuilder()
            .setStatus(toSetEnabledResponseStatusProto(response.status))
        builder.addAllRequests(response.requests.map { toRequestStatusProto(it) })
        return builder.build()
    }

    private fun toSetEnabledResponseStatusProto(status: CoreServiceModel.LocationUpdatedSetEnabledResponse.Status): LocationUpdatedSetEnabledResponse.Status {
        return when (status) {
            CoreServiceModel.LocationUpdatedSetEnabledResponse.Status.OK -> LocationUpdatedSetEnabledResponse.Status.OK
            CoreServiceModel.LocationUpdatedSetEnabledResponse.Status.NOT_AVAILABLE ->
                LocationUpdatedSetEnabledResponse.Status.NOT_AVAILABLE
        }
    }

    /**
     * Null fields in the model are left unset on the wire, mirroring fromRequestStatusProto.
     */
    private fun toRequestStatusProto(requestStatus: CoreServiceModel.LocationUpdatedSetEnabledResponse.RequestStatus): LocationUpdatedSetEnabledResponse.RequestStatus {
        val builder = LocationUpdatedSetEnabledResponse.RequestStatus.newBuilder()
        requestStatus.requested?.let { builder.setRequested(toLocationDataTypeProto(it)) }
        requestStatus.status?.let { builder.setStatus(toRequestStatusCodeProto(it)) }
        return builder.build()
    }

    private fun toRequestStatusCodeProto(status: CoreServiceModel.LocationUpdatedSetEnabledResponse.RequestStatus.Status): LocationUpdatedSetEnabledResponse.RequestStatus.Status {
        return when (status) {
            CoreServiceModel.LocationUpdatedSetEnabledResponse.RequestStatus.Status.OK ->
                LocationUpdatedSetEnabledResponse.RequestStatus.Status.OK
            CoreServiceModel.LocationUpdatedSetEnabledResponse.RequestStatus.Status.NOT_AVAILABLE ->
                LocationUpdatedSetEnabledResponse.RequestStatus.Status.NOT_AVAILABLE
            CoreServiceModel.LocationUpdatedSetEnabledResponse.RequestStatus.Status.UNSUPPORTED_CRITERIA ->
                LocationUpdatedSetEnabledResponse.RequestStatus.Status.UNSUPPORTED_CRITERIA
            CoreServiceModel.LocationUpdatedSetEnabledResponse.RequestStatus.Status.GENERIC_ERROR ->
                LocationUpdatedSetEnabledResponse.RequestStatus.Status.GENERIC_ERROR
        }
    }

    // MARK: - GDICore.LocationUpdatedNotification <-> CoreServiceModel.LocationsUpdated
    private fun fromLocationUpdatedNotificationProto(notification: LocationUpdatedNotification): CoreServiceModel {
        // Every location in the notification goes through fromLocationDataProto, in wire order, so
        // each record gets the same defaulting and extension handling as a single response.
        val locations = notification.locationDataList.map { fromLocationDataProto(it) }
        return CoreServiceModel.LocationsUpdated(locationData = locations)
    }

    /**
     * The encoder applies toLocationDataProto to each model location. An empty model list produces
     * a notification with no location data.
     */
    private fun toLocationUpdatedNotificationProto(locationsUpdated: CoreServiceModel.LocationsUpdated): LocationUpdatedNotification {
        val builder = LocationUpdatedNotification.newBuilder()
        builder.addAllLocationData(locationsUpdated.locationData.map { toLocationDataProto(it) })
        return builder.build()
    }

    // MARK: - GDICore.LocationData <-> LocationData
    fun fromLocationDataProto(data: LocationData): SdkLocationData {
        // Each field is read only when its has-method reports it set, and is null otherwise. This
        // keeps absent fields apart from proto default values such as zero.
        val position =
            if (data.hasPosition()) {
                with(gdiDataTypesModelAdapter) { data.position.fromProtoPoint() }
            } else {
                null
            }

        val altitudeMeters =
            if (data.hasAltitude()) {
                // The wire floats for altitude, accuracies, course and speed are widened to Double
                // here. toLocationDataProto narrows them back to Float.
                data.altitude.toDouble()
            } else {
                null
            }
        val timestamp =
            if (data.hasTimestamp()) {
                // The wire int is reinterpreted as unsigned seconds before conversion. A negative
                // wire value such as -1 is read as 4294967295 seconds after the Garmin epoch, so
                // counts above Int.MAX_VALUE are kept. toDate then turns that count, in seconds,
                // into a date.
                toDate(data.timestamp.toUInt(), TimeUnit.SECONDS, Epoch.GARMIN)
            } else {
                null
            }
        val horizontalAccuracyMeters =
            if (data.hasHorizontalAccuracy()) {
                data.horizontalAccuracy.toDouble()
            } else {
                null
            }
        val verticalAccuracyMeters =
            if (data.hasVerticalAccuracy()) {
                data.verticalAccuracy.toDouble()
            } else {
                null
            }
        val dataType =
            if (data.hasDatatype()) {
                fromLocationDataTypeProto(data.datatype)
            } else {
                null
            }
        val sessionUuid =
            if (data.hasSessionUuid()) {
                // The proto UUID message is turned into a java.util.UUID. toLocationDataProto uses
                // toProtoUuid for the reverse step.
                data.sessionUuid.toJavaUuid()
            } else {
                null
            }
        val gpsFix =
            if (data.hasGpsFix()) {
                // The with block brings the adapter's GPS fix conversion into scope as an
                // extension function on the proto value.
                with(gdiDataTypesModelAdapter) { data.gpsFix.toDomainGpsFixType() }
            } else {
                null
            }

        val courseDegrees =
            if (data.hasCourse()) {
                data.course.toDouble()
            } else {
                null
            }
        val speedMetersPerSecond =
            if (data.hasSpeed()) {
                data.speed.toDouble()
            } else {
                null
            }
        // The extensions are collected from the proto's extension fields and never from the plain
        // fields above. A record with no tracking extensions gets an empty list.
        val extensions = extractTrackingExtensions(data)
        return SdkLocationData(
            position = position,
            altitudeMeters = altitudeMeters,
            timestamp = timestamp,
            horizontalAccuracyMeters = horizontalAccuracyMeters,
            verticalAccuracyMeters = verticalAccuracyMeters,
            dataType = dataType,
            sessionUuid = sessionUuid,
            gpsFix = gpsFix,
            courseDegrees = courseDegrees,
            speedMetersPerSecond = speedMetersPerSecond,
            extensions = extensions,
        )
    }

    /**
     * Only non-null model fields are set, so a LocationData whose fields are all null encodes to
     * an empty message.
     */
    fun toLocationDataProto(locationData: SdkLocationData): LocationData {
        val builder = LocationData.newBuilder()
        // The point conversion comes from the GDI type adapter, made available as an extension
        // function through with.
        locationData.position?.let { builder.setPosition(with(gdiDataTypesModelAdapter) { it.toProtoPoint() }) }
        locationData.altitudeMeters?.let { builder.setAltitude(it.toFloat()) }
        // The second safe call skips the field both when the timestamp is null and when the
        // conversion yields null. toInt then reinterprets the unsigned seconds as the wire int, so
        // 4294967295u is written as -1.
        locationData.timestamp?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, Epoch.GARMIN) }?.let {
            builder.setTimestamp(it.toInt())
        }
        locationData.horizontalAccuracyMeters?.let { builder.setHorizontalAccuracy(it.toFloat()) }
        locationData.verticalAccuracyMeters?.let { builder.setVerticalAccuracy(it.toFloat()) }
        // The data type goes through toLocationDataTypeProto, which has an exact counterpart in
        // fromLocationDataTypeProto.
        locationData.dataType?.let { builder.setDatatype(toLocationDataTypeProto(it)) }
        locationData.sessionUuid?.let { builder.setSessionUuid(it.toProtoUuid()) }
        locationData.gpsFix?.let { builder.setGpsFix(with(gdiDataTypesModelAdapter) { it.toProtoGpsFixType() }) }
        locationData.courseDegrees?.let { builder.setCourse(it.toFloat()) }
        locationData.speedMetersPerSecond?.let { builder.setSpeed(it.toFloat()) }
        // Only the tracking point info reached through firstTrackingPointExtension is written,
        // under locationdataInreachTrackingExt. An ExploreSyncTrackingEvent read by
        // extractTrackingExtensions is not written back.
        locationData.firstTrackingPointExtension()?.trackingPointInfo?.let {
            // The in-reach adapter converts the tracking point info into the extension's proto
            // form.
            val info = with(inReachTrackingModelAdapter) { it.trackingPointInfoToProto() }
            builder.setExtension(locationdataInreachTrackingExt, info)
        }
        return builder.build()
    }

    /**
     * listOfNotNull yields zero, one or two entries. When both are present, InReachTrack comes
     * first and ExploreSyncTrackingEvent second, since that is the order of the checks below.
     */
    private fun extractTrackingExtensions(locationData: LocationData): List<SdkLocationData.LocationExtension> {
        return listOfNotNull(
            if (locationData.hasExtension(locationdataInreachTrackingExt)) {
                // getExtension is called only after hasExtension confirms the field. This avoids
                // reading a default instance for an extension that is absent.
                val extension = locationData.getExtension(locationdataInreachTrackingExt)
                val info = with(inReachTrackingModelAdapter) { extension.trackingPointInfoFromProto() }
                SdkLocationData.LocationExtension.InReachTrack(trackingPointInfo = info)
            } else {
                null
            },
            if (locationData.hasExtension(trackingEventExt)) {
                val extension = locationData.getExtension(trackingEventExt)
                // The sync adapter method is called directly, not as an extension inside with as
                // the other adapters are.
                val info = exploreLibrarySyncServiceAdapter.trackingEventPointInfoFromProto(extension)
                SdkLocationData.LocationExtension.ExploreSyncTrackingEvent(trackingEventPointInfo = info)
            } else {
                null
            },
        )
    }

    /**
     * This mapping is shared by location records, set-enabled request entries and request
     * statuses. It must stay the exact inverse of fromLocationDataTypeProto.
     */
    private fun toLocationDataTypeProto(type: LocationDataType): LocationData.DataType {
        return when (type) {
            LocationDataType.SIGNIFICANT_LOCATION -> LocationData.DataType.SIGNIFICANT_LOCATION
            LocationDataType.GENERAL_LOCATION -> LocationData.DataType.GENERAL_LOCATION
            LocationDataType.REALTIME_TRACKING -> LocationData.DataType.REALTIME_TRACKING
            LocationDataType.INREACH_TRACKING -> LocationData.DataType.INREACH_TRACKING
            LocationDataType.TRACKING_EVENT -> LocationData.DataType.TRACKING_EVENT
        }
    }

    /**
     * The when is exhaustive over the proto enum with no else branch. Adding a data type means
     * adding a branch here and in toLocationDataTypeProto.
     */
    private fun fromLocationDataTypeProto(type: LocationData.DataType): LocationDataType {
        return when (type) {
            LocationData.DataType.SIGNIFICANT_LOCATION -> LocationDataType.SIGNIFICANT_LOCATION
            LocationData.DataType.GENERAL_LOCATION -> LocationDataType.GENERAL_LOCATION
            LocationData.DataType.REALTIME_TRACKING -> LocationDataType.REALTIME_TRACKING
            LocationData.DataType.INREACH_TRACKING -> LocationDataType.INREACH_TRACKING
            LocationData.DataType.TRACKING_EVENT -> LocationDataType.TRACKING_EVENT
        }
    }

    /**
     * The when covers every CoreServiceModel case without else, so each model variant sets exactly
     * one payload on the builder. Empty becomes a default SyncRequest, which matches the way
     * fromCoreServiceProto decodes SyncRequest as Empty.
     */
    private fun applyServiceModelToCoreServiceProto(
        builder: CoreService.Builder,
        model: CoreServiceModel,
    ): CoreService.Builder {
        return when (model) {
            CoreServiceModel.Empty -> builder.setSyncRequest(SyncRequest.getDefaultInstance())
            is CoreServiceModel.SyncResponse -> builder.setSyncResponse(toSyncResponseProto(model))
            is CoreServiceModel.GetLocationRequest -> builder.setGetLocationRequest(toGetLocationRequestProto(model))
            is CoreServiceModel.GetLocationResponse -> builder.setGetLocationResponse(
                toGetLocationResponseProto(
                    model
                )
            )

            is CoreServiceModel.LocationUpdatedSetEnabledRequest -> builder.setLocationUpdatedSetEnabledRequest(
                toLocationUpdatedSetEnabledRequestProto(model)
            )

            is CoreServiceModel.LocationUpdatedSetEnabledResponse -> builder.setLocationUpdatedSetEnabledResponse(
                toLocationUpdatedSetEnabledResponseProto(model)
            )

            is CoreServiceModel.LocationsUpdated -> builder.setLocationUpdatedNotification(
                toLocationUpdatedNotificationProto(model)
            )
        }
    }
}
