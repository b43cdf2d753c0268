/*
 * Converts InReachTracking messages between the app's Kotlin model types and the generated
 * protobuf classes, in both directions, and wraps or unwraps them in the outer Smart message. When
 * sending, toSmartProto hands the model to fillServiceBuilder. That picks the matching payload
 * setter and calls a per-message ToProto extension, which relies on small enum and value mappers
 * further down. When receiving, serviceFromSmart extracts the tracking service, and
 * serviceFromProto finds the payload that is present and calls the matching FromProto extension.
 * Optional fields are written only when non-null and read back only when their has-check passes,
 * so absence survives a round trip.
 */
package explore.livetrack.di

import com.garmin.dataformat.Epoch
import com.garmin.explore.devicedefs.smart.InReachTrackingService
import com.garmin.explore.devicedefs.smart.InReachTrackingService.ChangeSettingRequest
import com.garmin.explore.devicedefs.smart.InReachTrackingService.ChangeSettingResponse
import com.garmin.explore.devicedefs.smart.InReachTrackingService.CurrentSettingRequest
import com.garmin.explore.devicedefs.smart.InReachTrackingService.CurrentSettingResponse
import com.garmin.explore.devicedefs.smart.InReachTrackingService.LegalSettingValuesRequest
import com.garmin.explore.devicedefs.smart.InReachTrackingService.LegalSettingValuesResponse
import com.garmin.explore.devicedefs.smart.InReachTrackingService.LegalValuesChangedNotification
import com.garmin.explore.devicedefs.smart.InReachTrackingService.StartTrackingRequest
import com.garmin.explore.devicedefs.smart.InReachTrackingService.StartTrackingResponse
import com.garmin.explore.devicedefs.smart.InReachTrackingService.StopTrackingRequest
import com.garmin.explore.devicedefs.smart.InReachTrackingService.StopTrackingResponse
import com.garmin.explore.devicedefs.smart.InReachTrackingService.TrackingStateRequest
import com.garmin.explore.devicedefs.smart.InReachTrackingService.TrackingStateResponse
import com.garmin.explore.devicedefs.smart.InReachTrackingService.TrackingStatusNotification
import com.garmin.explore.devicedefs.smart.InReachTrackingService.TrackingSubscribeRequest
import com.garmin.explore.devicedefs.smart.InReachTrackingService.TrackingSubscribeResponse
import com.garmin.explore.devicedefs.smart.InReachTrackingSettingError
import com.garmin.explore.devicedefs.smart.LiveTrackSettingType
import com.garmin.explore.devicedefs.smart.StartTrackingResponseStatus
import com.garmin.explore.devicedefs.smart.StopTrackingResponseStatus
import com.garmin.explore.devicedefs.smart.TrackingPointInfo
import com.garmin.explore.devicedefs.smart.TrackingState
import com.garmin.proto.generated.GDIInReachTracking
import com.garmin.proto.generated.GDISmartProto
import app.geo.toDate
import app.geo.toUnsignedSeconds
import app.inreach.model.InReachTrackingSetting
import app.inreach.model.InReachTrackingSettings
import app.inreach.model.TrackingPointDateRangeQuery
import app.inreach.model.WifiSetupStatus
import device.pairing.toJavaUuid
import device.pairing.toProtoUuid
import smart.createSmart
import smart.inReachTrackingServiceOrNull
import java.util.concurrent.TimeUnit

/**
 * The class has no fields, so one instance can serve any number of calls. Its members are
 * extension functions declared inside the class, so callers need an instance in scope as dispatch
 * receiver, for example with(converter) { model.toSmartProto() }, before they can use them.
 */
class InReachTrackingConverter {

    /**
     * Sets exactly one payload on the service builder, chosen by the model's concrete type, and
     * returns the same builder for chaining. The when is an expression with no else branch, so
     * adding a subtype to InReachTrackingService makes this fail to compile until a matching
     * branch is written here and in serviceFromProto.
     */
    private fun GDIInReachTracking.InReachTrackingService.Builder.fillServiceBuilder(
        model: InReachTrackingService
    ): GDIInReachTracking.InReachTrackingService.Builder {
        return when (model) {
            // The three field-less requests are matched by equality against their singleton
            // objects rather than with is. Each of them becomes the proto's default instance,
            // because those messages carry no content.
            TrackingStateRequest -> setTrackingStateRequest(
                TrackingStateRequest.trackingStateRequestToProto()
            )

            is TrackingStateResponse -> setTrackingStateResponse(
                model.trackingStateResponseToProto()
            )

            StartTrackingRequest -> setStartTrackingRequest(
                StartTrackingRequest.startTrackingRequestToProto()
            )

            is StartTrackingResponse -> setStartTrackingResponse(
                model.startTrackingResponseToProto()
            )

            StopTrackingRequest -> setStopTrackingRequest(
                StopTrackingRequest.stopTrackingRequestToProto()
            )

            is StopTrackingResponse -> setStopTrackingResponse(
                model.stopTrackingResponseToProto()
            )

            is CurrentSettingRequest -> setCurrentSettingsRequest(
                model.currentSettingsRequestToProto()
            )

            is CurrentSettingResponse -> setCurrentSettingsResponse(
                model.currentSettingsResponseToProto()
            )

            is LegalSettingValuesRequest -> setLegalUintListValuesRequest(
                model.legalUintListValuesRequestToProto()
            )

            is LegalSettingValuesResponse -> setLegalUintListValuesResponse(
                model.legalUintListValuesResponseToProto()
            )

            is ChangeSettingRequest -> setChangeUintListSettingRequest(
                model.changeUintListSettingRequestToProto()
            )

            is ChangeSettingResponse -> setChangeUintListSettingResponse(
                model.changeUintListSettingResponseToProto()
            )

            is TrackingSubscribeRequest -> setTrackingSubscribeRequest(
                model.trackingSubscribeRequestToProto()
            )

            is TrackingSubscribeResponse -> setTrackingSubscribeResponse(
                model.trackingSubscribeResponseToProto()
            )

            is TrackingStatusNotification -> setTrackingStatusNotification(
                model.trackingStatusNotificationToProto()
            )

            is LegalValuesChangedNotification -> setLegalValuesChangedNotification(
                model.legalValuesChangedNotificationToProto()
            )
        }
    }

    // Enums
    fun GDIInReachTracking.SettingError.settingErrorFromProto() =
        when (this) {
            // Each proto error code maps one-to-one to a model error, and settingErrorToProto is
            // the exact inverse. A status therefore survives a round trip unchanged, e.g.
            // SETTING_ERROR_ILLEGAL_VALUE → ERROR_ILLEGAL_VALUE → SETTING_ERROR_ILLEGAL_VALUE.
            GDIInReachTracking.SettingError.SETTING_ERROR_OK -> InReachTrackingSettingError.OK
            GDIInReachTracking.SettingError.SETTING_ERROR_GENERIC -> InReachTrackingSettingError.ERROR_GENERIC
            GDIInReachTracking.SettingError.SETTING_ERROR_UNKNOWN_SETTING -> InReachTrackingSettingError.ERROR_UNKNOWN_SETTING
            GDIInReachTracking.SettingError.SETTING_ERROR_UNAVAILABLE_SETTING -> InReachTrackingSettingError.ERROR_UNAVAILABLE_SETTING
            GDIInReachTracking.SettingError.SETTING_ERROR_ILLEGAL_VALUE -> InReachTrackingSettingError.ERROR_ILLEGAL_VALUE
        }

    fun InReachTrackingSettingError.settingErrorToProto() =
        when (this) {
            InReachTrackingSettingError.OK -> GDIInReachTracking.SettingError.SETTING_ERROR_OK
            InReachTrackingSettingError.ERROR_GENERIC -> GDIInReachTracking.SettingError.SETTING_ERROR_GENERIC
            InReachTrackingSettingError.ERROR_UNKNOWN_SETTING -> GDIInReachTracking.SettingError.SETTING_ERROR_UNKNOWN_SETTING
            InReachTrackingSettingError.ERROR_UNAVAILABLE_SETTING -> GDIInReachTracking.SettingError.SETTING_ERROR_UNAVAILABLE_SETTING
            InReachTrackingSettingError.ERROR_ILLEGAL_VALUE -> GDIInReachTracking.SettingError.SETTING_ERROR_ILLEGAL_VALUE
        }

    /**
     * Shared by responses, notifications and tracking points. trackingStateFromProto below is its
     * exact inverse over the same three states.
     */
    fun TrackingState.trackingStateToProto() =
        when (this) {
            TrackingState.Off -> GDIInReachTracking.TrackingState.TRACKING_STATE_OFF
            TrackingState.Normal -> GDIInReachTracking.TrackingState.TRACKING_STATE_NORMAL
            TrackingState.Emergency -> GDIInReachTracking.TrackingState.TRACKING_STATE_EMERGENCY
        }

    fun GDIInReachTracking.TrackingState.trackingStateFromProto() =
        when (this) {
            GDIInReachTracking.TrackingState.TRACKING_STATE_OFF -> TrackingState.Off
            GDIInReachTracking.TrackingState.TRACKING_STATE_NORMAL -> TrackingState.Normal
            GDIInReachTracking.TrackingState.TRACKING_STATE_EMERGENCY -> TrackingState.Emergency
        }

    /**
     * Names the setting a request, value or change notification refers to. The same three keys
     * come back through uintListSettingFromProto, so RestingDistance round-trips through
     * RESTING_DISTANCE.
     */
    fun LiveTrackSettingType.uintListSettingToProto() =
        when (this) {
            LiveTrackSettingType.MovingInterval -> GDIInReachTracking.UintListSetting.MOVING_INTERVAL
            LiveTrackSettingType.RestingInterval -> GDIInReachTracking.UintListSetting.RESTING_INTERVAL
            LiveTrackSettingType.RestingDistance -> GDIInReachTracking.UintListSetting.RESTING_DISTANCE
        }

    fun GDIInReachTracking.UintListSetting.uintListSettingFromProto() =
        when (this) {
            GDIInReachTracking.UintListSetting.MOVING_INTERVAL -> LiveTrackSettingType.MovingInterval
            GDIInReachTracking.UintListSetting.RESTING_INTERVAL -> LiveTrackSettingType.RestingInterval
            GDIInReachTracking.UintListSetting.RESTING_DISTANCE -> LiveTrackSettingType.RestingDistance
        }

    // Plain numeric values have no special proto value
    private fun WifiSetupStatus.specialValueToProto() =
        when (this) {
            // A WifiSetupStatus is either a plain number (ValueUInt) or one of three other cases,
            // and those three travel as UintListSettingSpecialValue codes. Returning null for
            // ValueUInt lets callers use mapNotNull or ?.let to skip plain numbers, which are sent
            // in a separate field.
            WifiSetupStatus.Idle -> GDIInReachTracking.UintListSettingSpecialValue.MOVING_INTERVAL_OFF
            WifiSetupStatus.Failed -> GDIInReachTracking.UintListSettingSpecialValue.RESTING_INTERVAL_SAME_AS_MOVING
            WifiSetupStatus.Done -> GDIInReachTracking.UintListSettingSpecialValue.RESTING_DISTANCE_OFF
            is WifiSetupStatus.ValueUInt -> null
        }

    /**
     * Inverse of specialValueToProto. It never yields ValueUInt, since plain numbers are decoded
     * from their own proto field by the callers.
     */
    private fun GDIInReachTracking.UintListSettingSpecialValue.specialValueFromProto() =
        when (this) {
            GDIInReachTracking.UintListSettingSpecialValue.MOVING_INTERVAL_OFF -> WifiSetupStatus.Idle
            GDIInReachTracking.UintListSettingSpecialValue.RESTING_INTERVAL_SAME_AS_MOVING -> WifiSetupStatus.Failed
            GDIInReachTracking.UintListSettingSpecialValue.RESTING_DISTANCE_OFF -> WifiSetupStatus.Done
        }

    /**
     * Five-way one-to-one mapping of the start-tracking outcome. startStatusToProto below reverses
     * it case by case.
     */
    fun GDIInReachTracking.StartTrackingResponse.Status.startStatusFromProto() =
        when (this) {
            GDIInReachTracking.StartTrackingResponse.Status.OK -> StartTrackingResponseStatus.Ok
            GDIInReachTracking.StartTrackingResponse.Status.ALREADY_TRACKING -> StartTrackingResponseStatus.AlreadyTracking
            GDIInReachTracking.StartTrackingResponse.Status.GENERIC_ERROR -> StartTrackingResponseStatus.GenericError
            GDIInReachTracking.StartTrackingResponse.Status.NOT_ACTIVATED -> StartTrackingResponseStatus.NotActivated
            GDIInReachTracking.StartTrackingResponse.Status.MOVING_INTERVAL_IS_OFF -> StartTrackingResponseStatus.MovingIntervalIsOff
        }

    fun StartTrackingResponseStatus.startStatusToProto() =
        when (this) {
            StartTrackingResponseStatus.Ok -> GDIInReachTracking.StartTrackingResponse.Status.OK
            StartTrackingResponseStatus.AlreadyTracking -> GDIInReachTracking.StartTrackingResponse.Status.ALREADY_TRACKING
            StartTrackingResponseStatus.GenericError -> GDIInReachTracking.StartTrackingResponse.Status.GENERIC_ERROR
            StartTrackingResponseStatus.NotActivated -> GDIInReachTracking.StartTrackingResponse.Status.NOT_ACTIVATED
            StartTrackingResponseStatus.MovingIntervalIsOff -> GDIInReachTracking.StartTrackingResponse.Status.MOVING_INTERVAL_IS_OFF
        }

    fun GDIInReachTracking.StopTrackingResponse.Status.stopStatusFromProto() =
        when (this) {
            GDIInReachTracking.StopTrackingResponse.Status.OK -> StopTrackingResponseStatus.Ok
            GDIInReachTracking.StopTrackingResponse.Status.GENERIC_ERROR -> StopTrackingResponseStatus.GenericError
            // The proto's STOP_DISALLOWED code corresponds to the model's InSOSMode, and
            // stopStatusToProto maps it back. The names differ, but the pair is one-to-one.
            GDIInReachTracking.StopTrackingResponse.Status.STOP_DISALLOWED -> StopTrackingResponseStatus.InSOSMode
        }

    fun StopTrackingResponseStatus.stopStatusToProto() =
        when (this) {
            StopTrackingResponseStatus.Ok -> GDIInReachTracking.StopTrackingResponse.Status.OK
            StopTrackingResponseStatus.GenericError -> GDIInReachTracking.StopTrackingResponse.Status.GENERIC_ERROR
            StopTrackingResponseStatus.InSOSMode -> GDIInReachTracking.StopTrackingResponse.Status.STOP_DISALLOWED
        }

    private fun GDIInReachTracking.TrackingPointInfo.PointType.pointTypeFromProto() =
        when (this) {
            GDIInReachTracking.TrackingPointInfo.PointType.START -> TrackingPointInfo.PointType.START
            GDIInReachTracking.TrackingPointInfo.PointType.NORMAL -> TrackingPointInfo.PointType.NORMAL
            GDIInReachTracking.TrackingPointInfo.PointType.STOP -> TrackingPointInfo.PointType.STOP
        }

    private fun TrackingPointInfo.PointType.pointTypeToProto() =
        when (this) {
            TrackingPointInfo.PointType.START -> GDIInReachTracking.TrackingPointInfo.PointType.START
            TrackingPointInfo.PointType.NORMAL -> GDIInReachTracking.TrackingPointInfo.PointType.NORMAL
            TrackingPointInfo.PointType.STOP -> GDIInReachTracking.TrackingPointInfo.PointType.STOP
        }

    /**
     * The subscribe and tracking-state status mappers each cover the same two cases, OK and
     * GENERIC_ERROR, in both directions.
     */
    fun GDIInReachTracking.TrackingSubscribeResponse.Status.trackingSubscribeStatusFromProto() =
        when (this) {
            GDIInReachTracking.TrackingSubscribeResponse.Status.OK -> InReachTrackingService.TrackingSubscribeResponse.Status.OK
            GDIInReachTracking.TrackingSubscribeResponse.Status.GENERIC_ERROR -> InReachTrackingService.TrackingSubscribeResponse.Status.GENERIC_ERROR
        }

    fun InReachTrackingService.TrackingSubscribeResponse.Status.trackingSubscribeStatusToProto() =
        when (this) {
            InReachTrackingService.TrackingSubscribeResponse.Status.OK -> GDIInReachTracking.TrackingSubscribeResponse.Status.OK
            InReachTrackingService.TrackingSubscribeResponse.Status.GENERIC_ERROR -> GDIInReachTracking.TrackingSubscribeResponse.Status.GENERIC_ERROR
        }

    fun GDIInReachTracking.TrackingStateResponse.Status.trackingStateResponseStatusFromProto() =
        when (this) {
            GDIInReachTracking.TrackingStateResponse.Status.OK -> InReachTrackingService.TrackingStateResponse.Status.OK
            GDIInReachTracking.TrackingStateResponse.Status.GENERIC_ERROR -> InReachTrackingService.TrackingStateResponse.Status.GENERIC_ERROR
        }

    fun InReachTrackingService.TrackingStateResponse.Status.trackingStateResponseStatusToProto() =
        when (this) {
            InReachTrackingService.TrackingStateResponse.Status.OK -> GDIInReachTracking.TrackingStateResponse.Status.OK
            InReachTrackingService.TrackingStateResponse.Status.GENERIC_ERROR -> GDIInReachTracking.TrackingStateResponse.Status.GENERIC_ERROR
        }

    // Model to proto
    fun TrackingStateRequest.trackingStateRequestToProto() = 
        GDIInReachTracking.TrackingStateRequest.getDefaultInstance()

    /**
     * The receiver is not read. The start and stop request messages have no fields, so the shared
     * default instance is returned.
     */
    fun StartTrackingRequest.startTrackingRequestToProto() =
        GDIInReachTracking.StartTrackingRequest.getDefaultInstance()

    fun StopTrackingRequest.stopTrackingRequestToProto() =
        GDIInReachTracking.StopTrackingRequest.getDefaultInstance()

    /**
     * Carries one setting key plus its new value, encoded by uintListSettingValueToProto. A null
     * value leaves both the number and the special code unset.
     */
    fun ChangeSettingRequest.changeUintListSettingRequestToProto() =
        GDIInReachTracking.ChangeUintListSettingRequest.newBuilder()
            .setValue(setting.uintListSettingValueToProto())
            .build()

    fun ChangeSettingResponse.changeUintListSettingResponseToProto() =
        GDIInReachTracking.ChangeUintListSettingResponse.newBuilder()
            .setStatus(status.settingErrorToProto())
            .build()

    /**
     * maxSettingVersion is unsigned in the model, and toInt keeps its bit pattern. For example,
     * 3000000000u becomes -1294967296 here, and the toUInt in currentSettingsRequestFromProto
     * restores 3000000000u.
     */
    fun CurrentSettingRequest.currentSettingsRequestToProto() =
        GDIInReachTracking.CurrentSettingsRequest.newBuilder()
            .setMaxSettingsVersion(maxSettingVersion.toInt())
            .build()

    /**
     * status is always written. settings is written only when non-null, so the receiver's
     * hasSettings() is false and currentSettingsResponseFromProto yields null rather than an empty
     * default block.
     */
    fun CurrentSettingResponse.currentSettingsResponseToProto() =
        GDIInReachTracking.CurrentSettingsResponse.newBuilder()
            .setStatus(status.settingErrorToProto())
            .apply { this@currentSettingsResponseToProto.settings?.trackingSettingsToProto()?.let { setSettings(it) } }
            .build()

    fun LegalSettingValuesRequest.legalUintListValuesRequestToProto() =
        GDIInReachTracking.LegalUintListValuesRequest.newBuilder()
            .setSetting(setting.uintListSettingToProto())
            .build()

    /**
     * The model keeps numbers and special cases in one list, but the proto splits them, so their
     * interleaving is lost. [ValueUInt(30), Idle, ValueUInt(60)] is sent as numbers [30, 60] plus
     * specials [MOVING_INTERVAL_OFF], and legalUintListValuesResponseFromProto rebuilds it as
     * [ValueUInt(30), ValueUInt(60), Idle].
     */
    fun LegalSettingValuesResponse.legalUintListValuesResponseToProto() =
        GDIInReachTracking.LegalUintListValuesResponse.newBuilder().apply {
            setStatus(this@legalUintListValuesResponseToProto.status.settingErrorToProto())
            // setting is nullable in the model and is written only when present.
            this@legalUintListValuesResponseToProto.setting?.uintListSettingToProto()?.let { setSetting(it) }
            // Together the two filters partition legalValues, because specialValueToProto returns
            // null exactly for ValueUInt. Each entry therefore lands in exactly one of the two
            // proto lists.
            addAllLegalValues(
                legalValues
                    .filterIsInstance<WifiSetupStatus.ValueUInt>()
                    .map { it.value.toInt() }
            )
            addAllLegalSpecialValues(
                legalValues.mapNotNull { it.specialValueToProto() }
            )
        }.build()

    /**
     * Both flags are nullable Booleans. A null leaves its field unset, and
     * trackingSubscribeRequestFromProto keeps that distinct from an explicit false through its
     * has-checks.
     */
    fun TrackingSubscribeRequest.trackingSubscribeRequestToProto() =
        GDIInReachTracking.TrackingSubscribeRequest.newBuilder().apply {
            this@trackingSubscribeRequestToProto.wantStatus?.let { setWantStatus(it) }
            this@trackingSubscribeRequestToProto.wantLegalValuesChanged?.let { setWantLegalValuesChanged(it) }
        }.build()

    fun TrackingSubscribeResponse.trackingSubscribeResponseToProto() =
        GDIInReachTracking.TrackingSubscribeResponse.newBuilder()
            .setStatus(status.trackingSubscribeStatusToProto())
            .build()

    /**
     * Only status is required. tracking, settings and sessionUuid are each set only when non-null,
     * and trackingStateResponseFromProto mirrors this with has-checks.
     */
    fun TrackingStateResponse.trackingStateResponseToProto() =
        GDIInReachTracking.TrackingStateResponse.newBuilder().apply {
            setStatus(this@trackingStateResponseToProto.status.trackingStateResponseStatusToProto())
            this@trackingStateResponseToProto.tracking?.trackingStateToProto()?.let { setTracking(it) }
            this@trackingStateResponseToProto.settings?.trackingSettingsToProto()?.let { setSettings(it) }
            // The Java UUID is converted with toProtoUuid, and the FromProto methods reverse it
            // with toJavaUuid.
            this@trackingStateResponseToProto.sessionUuid?.let { setSessionUuid(it.toProtoUuid()) }
        }.build()

    fun StartTrackingResponse.startTrackingResponseToProto() =
        GDIInReachTracking.StartTrackingResponse.newBuilder()
            .setStatus(status.startStatusToProto())
            .build()

    fun StopTrackingResponse.stopTrackingResponseToProto() =
        GDIInReachTracking.StopTrackingResponse.newBuilder()
            .setStatus(status.stopStatusToProto())
            .build()

    /**
     * tracking is non-null in the notification model, so it is always written, unlike the optional
     * settings and sessionUuid.
     */
    fun TrackingStatusNotification.trackingStatusNotificationToProto() =
        GDIInReachTracking.TrackingStatusNotification.newBuilder().apply {
            setTracking(this@trackingStatusNotificationToProto.tracking.trackingStateToProto())
            this@trackingStatusNotificationToProto.settings?.trackingSettingsToProto()?.let { setSettings(it) }
            this@trackingStatusNotificationToProto.sessionUuid?.let { setSessionUuid(it.toProtoUuid()) }
        }.build()

    fun LegalValuesChangedNotification.legalValuesChangedNotificationToProto() =
        GDIInReachTracking.LegalValuesChangedNotification.newBuilder().apply {
            // Each changed setting key becomes one enum entry in the list. On the way in,
            // legalValuesChangedNotificationFromProto collapses the list with toSet, so a key
            // repeated on the wire arrives once.
            addAllChangedUintLists(changedSettings.map { it.uintListSettingToProto() })
        }.build()

    /**
     * Both state and type are optional and written only when present. trackingPointInfoFromProto
     * returns null for whichever field is unset.
     */
    fun TrackingPointInfo.trackingPointInfoToProto() =
        GDIInReachTracking.TrackingPointInfo.newBuilder().apply {
            this@trackingPointInfoToProto.state?.trackingStateToProto()?.let { setState(it) }
            this@trackingPointInfoToProto.type?.pointTypeToProto()?.let { setType(it) }
        }.build()

    fun TrackingPointDateRangeQuery.trackingPointDateRangeQueryToProto() =
        GDIInReachTracking.TrackingPointDateRangeQuery.newBuilder().apply {
            // Each date bound is turned into seconds since the Unix epoch by toUnsignedSeconds,
            // then narrowed to Int for the proto field. A null bound leaves the field unset, so
            // trackingPointDateRangeQueryFromProto reads that bound back as null.
            dateBeginInclusive?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, Epoch.UNIX) }?.toInt()?.let { setDateBegin(it) }
            dateEndInclusive?.let { toUnsignedSeconds(it, TimeUnit.SECONDS, Epoch.UNIX) }?.toInt()?.let { setDateEnd(it) }
            // pointLimit is unsigned in the model. toInt reinterprets its 32 bits, and the reverse
            // toUInt restores the original value.
            this@trackingPointDateRangeQueryToProto.pointLimit?.let { setPointLimit(it.toInt()) }
            this@trackingPointDateRangeQueryToProto.sessionUuid?.let { setSessionUuid(it.toProtoUuid()) }
        }.build()

    /**
     * Encodes one key and value pair. A ValueUInt goes into value, any other non-null case goes
     * into special, and a null value sets neither. At most one of the two is written, since
     * specialValueToProto returns null only for ValueUInt and the cast succeeds only for it.
     */
    fun InReachTrackingSetting.uintListSettingValueToProto() =
        GDIInReachTracking.UintListSettingValue.newBuilder().apply {
            setSetting(key.uintListSettingToProto())
            this@uintListSettingValueToProto.value?.specialValueToProto()?.let { setSpecial(it) }
            (this@uintListSettingValueToProto.value as? WifiSetupStatus.ValueUInt)?.value
                ?.let { setValue(it.toInt()) }
        }.build()

    /**
     * settingsVersion is narrowed from unsigned with toInt. Each entry of settings becomes one
     * list item, in list order.
     */
    fun InReachTrackingSettings.trackingSettingsToProto() =
        GDIInReachTracking.TrackingSettings.newBuilder()
            .setSettingsVersion(settingsVersion.toInt())
            .addAllUintListValues(
                settings.map { it.uintListSettingValueToProto() }
            )
            .build()

    // Proto to model
    fun GDIInReachTracking.ChangeUintListSettingRequest.changeUintListSettingRequestFromProto() =
        ChangeSettingRequest(value.uintListSettingValueFromProto())

    fun GDIInReachTracking.ChangeUintListSettingResponse.changeUintListSettingResponseFromProto() =
        ChangeSettingResponse(status.settingErrorFromProto())

    /**
     * Reverses the toInt in currentSettingsRequestToProto. toUInt reinterprets the same 32 bits,
     * so a proto int of -1 reads as 4294967295u.
     */
    fun GDIInReachTracking.CurrentSettingsRequest.currentSettingsRequestFromProto() =
        CurrentSettingRequest(maxSettingsVersion.toUInt())

    /**
     * Protobuf getters return a default instance for an unset message field rather than null. The
     * takeIf on hasSettings() is therefore what turns absence into null here.
     */
    fun GDIInReachTracking.CurrentSettingsResponse.currentSettingsResponseFromProto() =
        CurrentSettingResponse(
            status.settingErrorFromProto(),
            settings
                ?.takeIf { hasSettings() }
                ?.trackingSettingsFromProto()
        )

    fun GDIInReachTracking.LegalUintListValuesRequest.legalUintListValuesRequestFromProto() =
        LegalSettingValuesRequest(setting.uintListSettingFromProto())

    /**
     * Rebuilds the mixed legal-values list by concatenation: all plain numbers first in wire
     * order, then all special values in wire order.
     */
    fun GDIInReachTracking.LegalUintListValuesResponse.legalUintListValuesResponseFromProto() =
        LegalSettingValuesResponse(
            status.settingErrorFromProto(),
            setting
                ?.takeIf { hasSetting() }
                ?.uintListSettingFromProto(),
            legalValuesList.map {
                WifiSetupStatus.ValueUInt(it.toUInt())
            } + legalSpecialValuesList.map {
                it.specialValueFromProto()
            }
        )

    /**
     * For an unset field the getter returns false. takeIf on the has-check turns that into null,
     * so an unset flag and an explicit false stay apart in the model.
     */
    fun GDIInReachTracking.TrackingSubscribeRequest.trackingSubscribeRequestFromProto() =
        InReachTrackingService.TrackingSubscribeRequest(
            wantStatus
                .takeIf { hasWantStatus() },
            wantLegalValuesChanged
                .takeIf { hasWantLegalValuesChanged() },
        )

    fun GDIInReachTracking.TrackingSubscribeResponse.trackingSubscribeResponseFromProto() =
        InReachTrackingService.TrackingSubscribeResponse(status.trackingSubscribeStatusFromProto())

    /**
     * status is always read. The other three fields pass through has-checks, so an unset tracking
     * state, settings block or session id arrives as null.
     */
    fun GDIInReachTracking.TrackingStateResponse.trackingStateResponseFromProto() =
        TrackingStateResponse(
            status.trackingStateResponseStatusFromProto(),
            tracking
                ?.takeIf { hasTracking() }
                ?.trackingStateFromProto()
            ,
            settings
                ?.takeIf { hasSettings() }
                ?.trackingSettingsFromProto()
            ,
            sessionUuid
                .takeIf { hasSessionUuid() }
                ?.toJavaUuid()

        )

    /**
     * Returns the model singleton, because the proto message has nothing to read. The start and
     * stop request converters below work the same way.
     */
    fun GDIInReachTracking.TrackingStateRequest.trackingStateRequestFromProto() =
        TrackingStateRequest

    fun GDIInReachTracking.StartTrackingRequest.startTrackingRequestFromProto() =
        StartTrackingRequest

    fun GDIInReachTracking.StartTrackingResponse.startTrackingResponseFromProto() =
        InReachTrackingService.StartTrackingResponse(status.startStatusFromProto())

    fun GDIInReachTracking.StopTrackingRequest.stopTrackingRequestFromProto() =
        StopTrackingRequest

    fun GDIInReachTracking.StopTrackingResponse.stopTrackingResponseFromProto() =
        StopTrackingResponse(status.stopStatusFromProto())

    /**
     * tracking is read without a has-check. If it is unset, the getter's default enum value is
     * mapped by trackingStateFromProto like any other state.
     */
    fun GDIInReachTracking.TrackingStatusNotification.trackingStatusNotificationFromProto() =
        TrackingStatusNotification(
            tracking.trackingStateFromProto(),
            settings
                .takeIf { hasSettings() }
                ?.trackingSettingsFromProto()
            ,
            sessionUuid
                .takeIf { hasSessionUuid() }
                ?.toJavaUuid(),
        )

    fun GDIInReachTracking.LegalValuesChangedNotification.legalValuesChangedNotificationFromProto() =
        LegalValuesChangedNotification(changedUintListsList.map { it.uintListSettingFromProto() }.toSet())

    /**
     * Each date bound, when present, is reinterpreted as unsigned seconds and turned back into a
     * date from the Unix epoch by toDate. pointLimit keeps its unsigned value, and sessionUuid
     * becomes a Java UUID.
     */
    fun GDIInReachTracking.TrackingPointDateRangeQuery.trackingPointDateRangeQueryFromProto() =
        TrackingPointDateRangeQuery(
            dateBegin
                .takeIf { hasDateBegin() }
                ?.toUInt()
                ?.let { toDate(it, TimeUnit.SECONDS, Epoch.UNIX) },
            dateEnd
                .takeIf { hasDateEnd() }
                ?.toUInt()
                ?.let { toDate(it, TimeUnit.SECONDS, Epoch.UNIX) },
            pointLimit
                .takeIf { hasPointLimit() }
                ?.toUInt(),
            sessionUuid
                .takeIf { hasSessionUuid() }
                ?.toJavaUuid(),
        )

    fun GDIInReachTracking.TrackingPointInfo.trackingPointInfoFromProto() =
        TrackingPointInfo(
            state
                .takeIf { hasState() }
                ?.trackingStateFromProto(),
            type
                .takeIf { hasType() }
                ?.pointTypeFromProto(),
        )

    /**
     * The sixteen has-checks run in a fixed order and pair one-to-one with the branches of
     * fillServiceBuilder. The first payload found decides the result. When no payload is set, for
     * example on an empty service message, the result is null rather than an exception.
     */
    fun GDIInReachTracking.InReachTrackingService.serviceFromProto(): InReachTrackingService? =
        when {
            hasTrackingStateRequest() -> trackingStateRequest.trackingStateRequestFromProto()
            hasTrackingStateResponse() -> trackingStateResponse.trackingStateResponseFromProto()
            hasStartTrackingRequest() -> startTrackingRequest.startTrackingRequestFromProto()
            hasStartTrackingResponse() -> startTrackingResponse.startTrackingResponseFromProto()
            hasStopTrackingRequest() -> stopTrackingRequest.stopTrackingRequestFromProto()
            hasStopTrackingResponse() -> stopTrackingResponse.stopTrackingResponseFromProto()
            hasCurrentSettingsRequest() -> currentSettingsRequest.currentSettingsRequestFromProto()
            hasCurrentSettingsResponse() -> currentSettingsResponse.currentSettingsResponseFromProto()
            hasLegalUintListValuesRequest() -> legalUintListValuesRequest.legalUintListValuesRequestFromProto()
            hasLegalUintListValuesResponse() -> legalUintListValuesResponse.legalUintListValuesResponseFromProto()
            hasChangeUintListSettingRequest() -> changeUintListSettingRequest.changeUintListSettingRequestFromProto()
            hasChangeUintListSettingResponse() -> changeUintListSettingResponse.changeUintListSettingResponseFromProto()
            hasTrackingSubscribeRequest() -> trackingSubscribeRequest.trackingSubscribeRequestFromProto()
            hasTrackingSubscribeResponse() -> trackingSubscribeResponse.trackingSubscribeResponseFromProto()
            hasTrackingStatusNotification() -> trackingStatusNotification.trackingStatusNotificationFromProto()
            hasLegalValuesChangedNotification() -> legalValuesChangedNotification.legalValuesChangedNotificationFromProto()
            else -> null
        }

    /**
     * value is checked before special, so if both fields are set the plain number wins. If neither
     * is set, the setting arrives with a null value, which matches what
     * uintListSettingValueToProto writes for a null value.
     */
    fun GDIInReachTracking.UintListSettingValue.uintListSettingValueFromProto() =
        InReachTrackingSetting(
            setting.uintListSettingFromProto(),
            when {
                hasValue() -> WifiSetupStatus.ValueUInt(value.toUInt())
                hasSpecial() -> special.specialValueFromProto()
                else -> null
            }
        )

    /**
     * Reverse of trackingSettingsToProto. The version is reinterpreted as unsigned and the entries
     * keep their wire order.
     */
    fun GDIInReachTracking.TrackingSettings.trackingSettingsFromProto() =
        InReachTrackingSettings(
            settingsVersion.toUInt(),
            uintListValuesList.map { it.uintListSettingValueFromProto() }
        )

    /**
     * Entry point for sending. It fills a fresh service builder with the model's payload and
     * passes that builder to createSmart, which produces the outer Smart message.
     */
    fun InReachTrackingService.toSmartProto(): GDISmartProto.Smart =
        createSmart(
            GDIInReachTracking.InReachTrackingService.newBuilder()
                .fillServiceBuilder(this)
        )

    /**
     * Entry point for receiving. The result is null when inReachTrackingServiceOrNull returns
     * null, or when the service holds none of the sixteen known payloads.
     */
    fun GDISmartProto.Smart.serviceFromSmart(): InReachTrackingService? =
        inReachTrackingServiceOrNull()?.serviceFromProto()

}
