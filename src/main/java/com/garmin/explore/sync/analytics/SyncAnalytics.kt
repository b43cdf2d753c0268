package com.garmin.explore.sync.analytics

import analytics4.EventTracker

/**
 * Analytics events and parameters related to syncing.
 */
internal class SyncAnalytics {
    /**
     * The names of all sync related events
     *
     * @property [id] The ID used to report this event
     */
    internal enum class Event(
        override val id: String
    ) : EventTracker.EventName {
        /**
         * Sent when the web leg of the sync successfully completes.
         */
        WebSyncSuccess("web_sync_successful"),

        /**
         * The web leg of the sync fails.
         */
        WebSyncFail("web_sync_fail"),

        /**
         * A device sync operation ends successfully.
         */
        DeviceSyncSuccessful("device_sync_successful"),

        /**
         * A device sync operation fails.
         */
        DeviceSyncFailed("device_sync_failed"),

        /**
         * A device sync operation is skipped.
         */
        DeviceSyncSkipped("device_sync_skipped"),

        /**
         * A currently ongoing sync operation is cancelled because the device disconnected.
         */
        DeviceSyncCancelledDeviceDisconnect("device_sync_cancelled_device_disconnect"),

        /**
         * A device sync operation succeeded on retry.
         */
        DeviceSyncRetrySuccess("device_sync_retry_success");
    }

    /**
     * A container for the parameters reported with sync events
     */
    internal class Parameter {
        /**
         * Defines errors codes used by the device sync feature
         *
         * @property [value] The analytics param value used to report this error
         */
        enum class DeviceSyncErrorCode(
            override val value: String
        ) : EventTracker.StringParameter {
            /**
             * Doesn't matter what went wrong, just something didn't work
             */
            UnexpectedError("unexpected_error"),

            /**
             * No active sync collection was found
             */
            NoActiveCollection("no_active_collection"),

            /**
             * The sync operation timed out
             */
            TimeOut("timed_out"),

            /**
             * The device disconnected in the middle of the sync operation
             */
            Disconnected("disconnected"),

            /**
             * The device uses an unsupported sync protocol version
             */
            UnsupportedProtocolVersion("unsupported_protocol_version"),

            /**
             * The sync session was rejected
             */
            Rejected("rejected"),

            /**
             * The sync session failed due to a device error
             */
            DeviceError("device_error");

            /**
             * Every constant reports under this same parameter key, and WebSyncErrorCode uses the
             * same key too. The event the code is sent with, not the key, tells a device-leg error
             * from a web-leg error.
             */
            override val id = "error_code"
        }

        /**
         * Defines errors codes used by the web sync feature
         *
         * @property [value] The analytics param value used to report this error
         */
        enum class WebSyncErrorCode(
            override val value: String
        ) : EventTracker.StringParameter {
            /**
             *  The sync service responded with an HTTP error
             */
            HttpError("http_error"),

            /**
             * User is not logged in
             */
            NotLoggedIn("not_logged_in"),

            /**
             * The sync URL is missing
             */
            MissingSyncUrl("missing_sync_url"),

            /**
             * The sync session was not valid
             */
            SessionError("session_error"),

            /**
             * The web session failed with a Cloudflare error
             */
            CloudFlare("cloud_flare");

            /**
             * This is the same key as DeviceSyncErrorCode. None of the value strings here match a
             * device code, so the value alone still shows which leg failed. New values need to
             * stay distinct from the device ones.
             */
            override val id = "error_code"
        }
    }
}
