// Part of the stand-in device (StandInDevice.kt): its inReach tracking service (LiveTrack). It is not tracking at first;
// a start request starts a tracking session (unless its moving interval is off, or it already tracks) and a stop
// request ends it. Its one setting is the moving interval: off, or one of its legal values in seconds, which the app
// reads and may change. Asked for its state, it reports whether it tracks, its settings and its session. It accepts the
// app's subscription, and sends no notifications.
package standin.device

import com.garmin.proto.generated.GDIInReachTracking
import com.garmin.proto.generated.GDIInReachTracking.SettingError
import com.garmin.proto.generated.GDIInReachTracking.TrackingState
import com.garmin.proto.generated.GDIInReachTracking.UintListSetting
import com.garmin.proto.generated.GDISmartProto
import java.util.UUID
import standin.device.StandInProtobuf.Answer

class StandInTracking {
    /** Whether it tracks (read by tests; written on the device's thread). */
    @Volatile var tracking: TrackingState = TrackingState.TRACKING_STATE_OFF
        private set

    /** The moving interval in seconds; null: off. */
    private var movingInterval: Int? = INTERVALS.first()

    private var session: UUID? = null
    private var settingsVersion = 1

    fun serve(service: GDIInReachTracking.InReachTrackingService): Answer? = when {
        service.hasTrackingSubscribeRequest() -> reply {
            setTrackingSubscribeResponse(GDIInReachTracking.TrackingSubscribeResponse.newBuilder()
                .setStatus(GDIInReachTracking.TrackingSubscribeResponse.Status.OK))
        }
        service.hasTrackingStateRequest() -> reply {
            setTrackingStateResponse(GDIInReachTracking.TrackingStateResponse.newBuilder()
                .setStatus(GDIInReachTracking.TrackingStateResponse.Status.OK).setTracking(tracking).setSettings(settings())
                .apply { session?.let { sessionUuid = StandInProtobuf.uuid(it) } })
        }
        service.hasLegalUintListValuesRequest() -> reply { setLegalUintListValuesResponse(legal(service.legalUintListValuesRequest.setting)) }
        service.hasChangeUintListSettingRequest() -> reply {
            setChangeUintListSettingResponse(GDIInReachTracking.ChangeUintListSettingResponse.newBuilder()
                .setStatus(change(service.changeUintListSettingRequest.value)))
        }
        service.hasStartTrackingRequest() -> reply {
            setStartTrackingResponse(GDIInReachTracking.StartTrackingResponse.newBuilder().setStatus(start()))
        }
        service.hasStopTrackingRequest() -> reply {
            stop()
            setStopTrackingResponse(GDIInReachTracking.StopTrackingResponse.newBuilder()
                .setStatus(GDIInReachTracking.StopTrackingResponse.Status.OK))
        }
        else -> null
    }

    private fun start(): GDIInReachTracking.StartTrackingResponse.Status = when {
        tracking == TrackingState.TRACKING_STATE_NORMAL -> GDIInReachTracking.StartTrackingResponse.Status.ALREADY_TRACKING
        movingInterval == null -> GDIInReachTracking.StartTrackingResponse.Status.MOVING_INTERVAL_IS_OFF
        else -> {
            session = UUID.randomUUID()
            tracking = TrackingState.TRACKING_STATE_NORMAL
            GDIInReachTracking.StartTrackingResponse.Status.OK
        }
    }

    private fun stop() {
        tracking = TrackingState.TRACKING_STATE_OFF
        session = null
    }

    /** Its legal moving intervals: off and [INTERVALS]; it has no other setting. */
    private fun legal(setting: UintListSetting) = GDIInReachTracking.LegalUintListValuesResponse.newBuilder().setSetting(setting).apply {
        if (setting != UintListSetting.MOVING_INTERVAL) {
            status = SettingError.SETTING_ERROR_UNAVAILABLE_SETTING
        } else {
            status = SettingError.SETTING_ERROR_OK
            addAllLegalValues(INTERVALS)
            addLegalSpecialValues(GDIInReachTracking.UintListSettingSpecialValue.MOVING_INTERVAL_OFF)
        }
    }

    private fun change(value: GDIInReachTracking.UintListSettingValue): SettingError = when {
        value.setting != UintListSetting.MOVING_INTERVAL -> SettingError.SETTING_ERROR_UNAVAILABLE_SETTING
        value.hasValue() && value.value in INTERVALS -> SettingError.SETTING_ERROR_OK.also { movingInterval = value.value; settingsVersion++ }
        !value.hasValue() && value.special == GDIInReachTracking.UintListSettingSpecialValue.MOVING_INTERVAL_OFF ->
            SettingError.SETTING_ERROR_OK.also { movingInterval = null; settingsVersion++ }
        else -> SettingError.SETTING_ERROR_ILLEGAL_VALUE
    }

    private fun settings() = GDIInReachTracking.TrackingSettings.newBuilder().setSettingsVersion(settingsVersion).addUintListValues(
        GDIInReachTracking.UintListSettingValue.newBuilder().setSetting(UintListSetting.MOVING_INTERVAL).apply {
            val interval = movingInterval
            if (interval != null) value = interval else special = GDIInReachTracking.UintListSettingSpecialValue.MOVING_INTERVAL_OFF
        })

    private fun reply(fill: GDIInReachTracking.InReachTrackingService.Builder.() -> GDIInReachTracking.InReachTrackingService.Builder) =
        Answer(GDISmartProto.Smart.newBuilder()
            .setExtension(GDIInReachTracking.inreachTrackingService, GDIInReachTracking.InReachTrackingService.newBuilder().fill().build()).build())

    private companion object {
        /** Its moving intervals, in seconds: 10, 20 and 30 minutes, 1, 2 and 4 hours. */
        val INTERVALS = listOf(600, 1200, 1800, 3600, 7200, 14400)
    }
}
