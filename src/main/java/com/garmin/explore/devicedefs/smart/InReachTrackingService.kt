/*
 * Defines a sealed set of messages for a device tracking service. Each plain request object or
 * class is paired with a response whose status reports success or an error code. A subscribe
 * request is followed by two notification types that carry tracking state or changed settings.
 * Because the hierarchy is sealed, a `when` over InReachTrackingService can be exhaustive.
 */
package com.garmin.explore.devicedefs.smart

import app.inreach.model.DeviceResponse
import app.inreach.model.InReachTrackingSetting
import app.inreach.model.InReachTrackingSettings
import app.inreach.model.WifiSetupStatus
import java.util.UUID

sealed class InReachTrackingService : DeviceResponse {

    object TrackingStateRequest : InReachTrackingService()

    /**
     * Status is separate from the payload, and all three payload fields are nullable, so a
     * response can carry a status with no tracking state, settings or session.
     */
    data class TrackingStateResponse(
        val status: Status,
        val tracking: TrackingState?,
        val settings: InReachTrackingSettings?,
        val sessionUuid: UUID?,
    ) : InReachTrackingService() {

        enum class Status {
            OK,
            GENERIC_ERROR,
        }
    }

    object StartTrackingRequest : InReachTrackingService()

    data class StartTrackingResponse(
        val status: StartTrackingResponseStatus,
    ) : InReachTrackingService()

    object StopTrackingRequest : InReachTrackingService()

    data class StopTrackingResponse(
        val status: StopTrackingResponseStatus,
    ) : InReachTrackingService()

    /**
     * The type is unsigned, so a version bound can never be negative.
     */
    data class CurrentSettingRequest(
        val maxSettingVersion: UInt
    ) : InReachTrackingService()

    data class CurrentSettingResponse(
        val status: InReachTrackingSettingError,
        val settings: InReachTrackingSettings?,
    ) : InReachTrackingService()

    data class LegalSettingValuesRequest(val setting: LiveTrackSettingType) : InReachTrackingService()

    /**
     * The setting is nullable, but legalValues is a non-null list, so the absence of values shows
     * up as an empty list rather than null.
     */
    data class LegalSettingValuesResponse(
        val status: InReachTrackingSettingError,
        val setting: LiveTrackSettingType?,
        val legalValues: List<WifiSetupStatus>,
    ) : InReachTrackingService()

    data class ChangeSettingRequest(val setting: InReachTrackingSetting) : InReachTrackingService()

    data class ChangeSettingResponse(
        val status: InReachTrackingSettingError,
    ) : InReachTrackingService()

    /**
     * Both flags default to true, so a bare request asks for both notification kinds, and null is
     * a third state distinct from false.
     */
    data class TrackingSubscribeRequest(
        val wantStatus: Boolean? = true,
        val wantLegalValuesChanged: Boolean? = true,
    ) : InReachTrackingService() {
    }

    data class TrackingSubscribeResponse(
        val status: Status,
    ) : InReachTrackingService() {
        enum class Status {
            OK,
            GENERIC_ERROR,
        }
    }

    /**
     * Unlike TrackingStateResponse, tracking is non-null here, so every notification carries a
     * state.
     */
    data class TrackingStatusNotification(
        val tracking: TrackingState,
        val settings: InReachTrackingSettings?,
        val sessionUuid: UUID?,
    ) : InReachTrackingService()

    /**
     * A Set holds each setting type at most once per notification.
     */
    data class LegalValuesChangedNotification(
        val changedSettings: Set<LiveTrackSettingType>,
    ) : InReachTrackingService()
}
