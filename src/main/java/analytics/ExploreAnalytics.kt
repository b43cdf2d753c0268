/*
 * Defines the fixed names used to report analytics events and their parameters, as typed constants
 * that implement EventTracker's name and parameter interfaces. Callers pick an Event for the name
 * and zero or more Parameter constants for the key/value pairs, so no raw strings are passed
 * around. Each parameter enum fixes one key for all its constants, and each constant carries one
 * allowed value. Two companion helpers turn a Boolean or a MapType into a parameter constant.
 * Nothing here holds state, and no call order is needed.
 */
package analytics

import analytics4.EventTracker
import map.MapType

object ExploreAnalytics {
    /**
     * The id string is what gets recorded, not the Kotlin name, and several differ in wording
     * (PairedMultipleDevices is "multiple_pair_devices", GcmDeviceClicked is
     * "device_tapped_setup_sync"), so search by id when tracing an event. Renaming a constant
     * leaves the recorded name unchanged, while editing an id string changes it.
     */
    enum class Event(override val id: String) : EventTracker.EventName {
        Login("login"),
        ViewLibraryGrouping("view_library_grouping"),
        SendInreachMessage("send_inreach_message"),
        CreateEntity("create_entity"),
        AddPairedDevice("add_paired_device"),
        RequestInreachForecast("request_inreach_forecast"),
        SubmitManualFeedback("submit_manual_feedback"),
        SubmitManualFeedbackPostAction("submit_manual_feedback_post_action"),
        PairedMultipleDevices("multiple_pair_devices"),
        SwitchedTab("tab_switch"),
        SwitchedToElevationProfile("elevation_profile"),
        GpxImport("gpx_import"),
        ToggleBackgroundBehaviour("background_behaviour"),
        GpxExport("gpx_export"),
        SimultaneousTracking("simultaneous_tracking"),
        MapDownload("map_download"),
        DisplayCurrentActivity("display_current_activity"),
        PointOfInterestSearch("poi_search"),
        HuntStarted("hunt_started"),
        Playback("playback"),
        ChangedSyncItems("change_sync_items"),
        MapSharedViaPhone("map_shared_via_phone"),
        MapSharedViaInReach("map_shared_via_inReach"),
        LiveTrackViaPhone("live_track_via_phone"),
        LiveTrackViaInReach("live_track_via_inReach"),
        ChangePrimaryCollectionToLibrary("change_primary_collection_to_library"),
        ChangePrimaryCollectionToOther("change_primary_collection_to_other"),
        TrackingActivityFinished("tracking_activity_finished"),
        FirmwareUpdate("firmware_updated"),
        DevicePairSuccessful("device_pair_successful"),
        DevicePairFailed("device_pair_failed"),
        DevicePairCancelled("device_pair_cancelled"),
        HuntSaved("hunt_saved"),
        PairDeviceBeforeWebSync("pair_done_before_web_sync"),
        NavigationStartedApp("navigation_started_app"),
        FeedbackRequested("feedback_requested"),
        AutoDownloadMap("map_auto_download"),
        MapLayerSelected("map_layer_selected"),
        /**
         * Ids are not all lowercase ("SSO_upgrade_different_account", "map_shared_via_inReach",
         * "devices_GCM_count"); the exact casing is part of the recorded name.
         */
        SSOUpgradeDifferentAccount("SSO_upgrade_different_account"),

        PairedDevicesCount("paired_devices_count"),
        DeviceConnected("device_connected"),
        GcmDeviceClicked("device_tapped_setup_sync"),

        DevicesGcmCount("devices_GCM_count"),

        LibrarySearchPicked("library_search_picked"),
        POISearchPicked("poi_search_picked"),

        InReachDelegatedToMessenger("inreach_delegated_to_messenger"),
        InReachNotDelegated("inreach_not_delegated");
    }

    /**
     * Every enum below overrides id in its body rather than in its constructor, so all constants
     * of one enum share a single key and differ only in value.
     */
    object Parameter {
        enum class AppFeedbackPostAction(
            override val value: String,
        ) : EventTracker.StringParameter {
            VisitSupport(value = "visit_support"),
            GoToStore(value = "go_to_store");

            /**
             * Each constant reports under the key "action", with "visit_support" or "go_to_store"
             * as its value.
             */
            override val id: String = "action"
        }

        enum class AppFeedbackType(
            override val value: String,
        ) : EventTracker.StringParameter {
            Positive(value = "positive"),
            Negative(value = "negative");

            override val id: String = "feedback"
        }

        /**
         * The key "context" tells where an action was triggered, for example "map_pick" or
         * "search_result".
         */
        enum class Context(override val value: String) : EventTracker.StringParameter {
            CopyActivity(value = "copy_activity"),
            MapFeature(value = "map_feature"),
            MapPick(value = "map_pick"),
            MapControlUserLocation(value = "map_control_user_location"),
            MapControl(value = "map_control"),
            SearchResult(value = "search_result"),
            CopyCourse(value = "copy_course");

            override val id: String = "context"
        }

        enum class DevicePairFailureReason(
            override val value: String,
        ) : EventTracker.StringParameter {
            DeviceNotFound(value = "device_not_found"),
            HandshakeFailed(value = "handshake_failed"),
            DeviceCommunicationFailed(value = "device_communication_failed"),
            /**
             * The value carries a "device_" prefix that the constant name lacks.
             */
            RegistrationFailed(value = "device_registration_failed");

            override val id: String = "failure_reason"
        }

        /**
         * Only the fixed buckets exist here; a caller holding a number must choose the bucket
         * itself, e.g. a count of 7 goes to FIVE_AND_ABOVE and 2 goes to TWO.
         */
        enum class DevicesCount(override val value: String) : EventTracker.StringParameter {
            ZERO("zero"),
            ONE("one"),
            TWO("two"),
            THREE("three"),
            FOUR("four"),
            FIVE_AND_ABOVE("five_and_above");

            override val id: String = "devices_count"
        }

        /**
         * Implements IntParameter, so the state is sent as 1 or 0 rather than as text.
         */
        enum class DisplayCurrentActivityState(override val value: Int) : EventTracker.IntParameter {
            On(value = 1),
            Off(value = 0);

            override val id: String = "state_off_on"

            companion object {
                /**
                 * The when over Boolean covers both cases with no else: passing true gives On
                 * (value 1) and false gives Off (value 0).
                 */
                fun fromState(state: Boolean): DisplayCurrentActivityState {
                    return when (state) {
                        true -> On
                        false -> Off
                    }
                }
            }
        }

        enum class EntityType(override val value: String) : EventTracker.StringParameter {
            Waypoint("waypoint"),
            Route("route"),
            Track("track"),
            Collection("collection"),
            Course("course");

            override val id: String = "entity_type"
        }

        /**
         * Unlike the other enums, these values use spaces ("ask me later"). "positive" and
         * "negative" also appear in AppFeedbackType, but under the key "feedback" instead of
         * "state", so the two do not collide.
         */
        enum class FeedbackRequestedState(override val value: String) : EventTracker.StringParameter {
            Showed(value = "showed"),
            Positive(value = "positive"),
            Negative(value = "negative"),
            AskMeLater(value = "ask me later"),
            VisitSupport(value = "visit support"),
            GoToStore(value = "go to store");

            override val id: String = "state"
        }

        /**
         * Sent under "forecast_request_type", with the marine variants as separate values from
         * their plain tiers.
         */
        enum class ForecastRequestType(
            override val value: String,
        ) : EventTracker.StringParameter {
            Basic(value = "basic"),
            BasicMarine(value = "basic_marine"),
            Premium(value = "premium"),
            PremiumMarine(value = "premium_marine");

            override val id: String = "forecast_request_type"
        }

        /**
         * Includes "none" and "success" as values, so this parameter can be sent when an import
         * succeeds, not only when it fails.
         */
        enum class GpxImportSourceOfFailure(override val value: String) : EventTracker.StringParameter {
            GpxImportSourceNone(value = "none"),
            GpxImportSourceSuccess(value = "success"),
            GpxImportSourceNotGPXFile(value = "not_gpx_file"),
            GpxImportSourceInvalidGPXFile(value = "invalid_gpx_file"),
            GpxImportSourceEmptyGPXFile(value = "empty_gpx_file");

            override val id: String = "source_for_failure"
        }

        /**
         * Integer status under "status_fail_success": Success is 1, Fail is 0.
         */
        enum class GpxImportStatus(override val value: Int) : EventTracker.IntParameter {
            Success(value = 1),
            Fail(value = 0);

            override val id: String = "status_fail_success"
        }

        enum class ItemVariant(override val value: String) : EventTracker.StringParameter {
            Text(value = "text"),
            Preset(value = "preset");

            override val id: String = "item_variant"
        }

        /**
         * One value per library grouping, including "all" and "unorganized" alongside the entity
         * kinds.
         */
        enum class LibraryGrouping(
            override val value: String
        ) : EventTracker.StringParameter {
            Activity(value = "activity"),
            Waypoint(value = "waypoint"),
            Route(value = "route"),
            Course(value = "course"),
            Track(value = "track"),
            All(value = "all"),
            Unorganized(value = "unorganized"),
            Collection(value = "collection");

            override val id: String = "library_grouping"
        }

        /**
         * Shares the key "map_type" with MapTypeParameter and most of its values, and adds BASE,
         * GMU, PLSS and PRCLS.
         */
        enum class MapDownloadSource(override val value: String) : EventTracker.StringParameter {
            Topo(value = "Topo"),
            OSM(value = "OSM"),
            DAE(value = "DAE"),
            CAI(value = "CAI"),
            USGS(value = "USGS"),
            BASE(value = "BASE"),
            PUB(value = "PUB"),
            NAV(value = "NAV"),
            NOAA(value = "NOAA"),
            GMU(value = "GMU"),
            PLSS(value = "PLSS"),
            PRCLS(value = "PRCLS"),
            HEMA(value = "HEMA");

            override val id: String = "map_type"

            companion object {
                /**
                 * Maps a MapType to its reporting value, or returns null for any type not listed,
                 * so callers must handle null. NOAA is never returned here and can only be chosen
                 * directly.
                 */
                fun fromMapType(mapType: MapType): MapDownloadSource? {
                    return when (mapType) {
                        MapType.TPFIND -> Topo
                        MapType.OSM16 -> OSM
                        MapType.DAE16 -> DAE
                        MapType.CDOQQ -> CAI
                        MapType.QUAD -> USGS
                        // These four base map types collapse to one value, so downloads of any of
                        // them are reported identically as "BASE".
                        MapType.BASE15, MapType.BASE1582, MapType.BASE1586, MapType.BASE1591 -> BASE
                        MapType.NAV -> NAV
                        MapType.PUB -> PUB
                        MapType.GMU -> GMU
                        MapType.PLSS -> PLSS
                        MapType.PRCLS -> PRCLS
                        MapType.HEMA -> HEMA
                        else -> null
                    }
                }
            }
        }

        /**
         * Uses the same "map_type" key as MapDownloadSource but with a smaller set of values and
         * no conversion helper.
         */
        enum class MapTypeParameter(override val value: String) : EventTracker.StringParameter {
            Topo(value = "Topo"),
            OSM(value = "OSM"),
            DAE(value = "DAE"),
            CAI(value = "CAI"),
            USGS(value = "USGS"),
            NAV(value = "NAV"),
            PUB(value = "PUB"),
            NOAA(value = "NOAA"),
            HEMA(value = "HEMA");

            override val id: String = "map_type"
        }

        /**
         * Integer flag under "is_hunt". No helper converts a Boolean here, so callers pick Yes (1)
         * or No (0) directly.
         */
        enum class PlaybackIsHunt(override val value: Int) : EventTracker.IntParameter {
            No(value = 0),
            Yes(value = 1);

            override val id: String = "is_hunt"
        }
    }
}
