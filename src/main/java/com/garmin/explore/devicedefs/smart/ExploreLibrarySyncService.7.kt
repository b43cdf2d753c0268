package com.garmin.explore.devicedefs.smart

import numbers.UnsignedInt
import app.inreach.model.DeviceResponse

/**
 * Every message of the library sync exchange is a subclass here, so a `when` over this type is
 * exhaustive. Adding a subclass breaks compilation of each such `when` until it handles the new
 * case. Nearly every field is nullable, so any of them may be absent. Only the waypoint lists are
 * required, and they may still be empty.
 */
sealed class ExploreLibrarySyncService : DeviceResponse {

    /**
     * This request is to notify our client that we would like to write a [WaypointDigest].
     *
     * @property digest the [WaypointDigest] to be written
     * @property maxRequestCount the maximum amount of requests that the client has the capacity for
     * @property capabilities the waypoint capabilities the client supports.
     */
    data class WaypointDigestWriteRequest(
        val digest: WaypointDigest?,
        val maxRequestCount: UnsignedInt?,
        val capabilities: Set<WaypointCapability>?,
    ) : ExploreLibrarySyncService()

    /**
     * This is the response to a previous [WaypointDigestWriteRequest].
     * It will tell us the read op on what kind of waypoint request we should support.
     *
     * @property status the current status of the request
     * @property waypointReadOp the read requirements
     */
    data class WaypointDigestWriteResponse(
        val status: WriteStatus?,
        val waypointReadOp: WaypointDataRequest?,
    ) : ExploreLibrarySyncService()

    /**
     * This is a request from the SPlus to specify which waypoints it would like to be sent
     * from clients.
     *
     * @property minTransactionId the minimum transaction ID
     * @property maxTransactionId the maximum transaction ID
     * @property pageStart the start index of the page
     * @property maxReferenceCount the max reference count to be returned
     * @property capabilities the waypoint capabilities we support
     */
    data class WaypointDigestReadRequest(
        val minTransactionId: UnsignedInt?,
        val maxTransactionId: UnsignedInt?,
        val pageStart: UnsignedInt?,
        val maxReferenceCount: UnsignedInt?,
        val capabilities: Set<WaypointCapability>?,
    ) : ExploreLibrarySyncService()

    /**
     * This is the response digest, which contains a digest of waypoint reference IDs.
     *
     * @property status the current status of the response
     * @property digest the [WaypointDigest] response to send
     * @property nextPageStart the next page index
     */
    data class WaypointDigestReadResponse(
        val status: ReadStatus?,
        val digest: WaypointDigest?,
        val nextPageStart: UnsignedInt?,
    ) : ExploreLibrarySyncService()

    /**
     * This is a notification from the SPlus device that the waypoints can be read.
     *
     * @property dataRequest the [WaypointDataRequest]
     */
    data class WaypointReadRequest(
        val dataRequest: WaypointDataRequest?,
    ) : ExploreLibrarySyncService()

    /**
     * This is the response that should contain a list of waypoints being read
     * that the device has requested.
     *
     * @property status the current status of the response
     * @property waypoints list of waypoints that has been read in response
     */
    data class WaypointReadResponse(
        val status: ReadStatus?,
        val waypoints: List<Waypoint>,
    ) : ExploreLibrarySyncService()

    /**
     * This is a write request that allows the client to send the SPlus a list of waypoints
     *
     * @property status the current status of the request
     * @property waypoints the list of [Waypoint] to be sent
     */
    data class WaypointDataReadyRequest(
        val status: ReadStatus?,
        val waypoints: List<Waypoint>,
    ) : ExploreLibrarySyncService()

    /**
     * Response to [WaypointDataReadyRequest] with [nextDataRequest] to read next page
     */
    data class WaypointDataReadyResponse(
        val nextDataRequest: WaypointDataRequest?,
    ) : ExploreLibrarySyncService()

    /**
     * This request allows the client to send a digest of the active line.
     *
     * @property digest the [ActiveLineDigest] to be sent
     * @property capabilities the capabilities supported by the client
     */
    data class ActiveLineDigestWriteRequest(
        val digest: ActiveLineDigest?,
        val capabilities: Set<LineCapability>?,
    ) : ExploreLibrarySyncService()

    /**
     * This is a collection read response, specifying the status of the request.
     * @property status the current status of the request
     * @property collection list of collections to be sent in response
     * @property nextPageStart the next page to request from the current request
     */
    data class CollectionReadResponse(
        val status: ReadStatus?,
        val collection: Collection2?,
        val nextPageStart: UnsignedInt?,
    ) : ExploreLibrarySyncService()

    /**
     * This is a request acknowledgement where the client has read the data that has been requested by the server.
     * The request will include the data and the next page to request.
     * @property status the current status of the request
     * @property collection list of collections to be sent in response
     * @property nextPageStart the next page number
     */
    data class CollectionDataReadyRequest(
        val status: ReadStatus?,
        val collection: Collection2?,
        val nextPageStart: UnsignedInt?,
    ) : ExploreLibrarySyncService()

    /**
     * This is the response to let the client know how to process the next request.
     *
     * @property nextDataRequest the next data read request
     */
    data class CollectionDataReadyResponse(
        val nextDataRequest: CollectionDataRequest?,
    ) : ExploreLibrarySyncService()

    /**
     * The line capabilities supported by the client.
     */
    enum class LineCapability {
        // This enum is carried as a set in ActiveLineDigestWriteRequest. Duplicates collapse
        // there, and set equality ignores order. A null set and an empty set remain distinct
        // values.
        NAME_POINT_ICONS,
        NAME_POINT_FIT,
        START_FLAGS,
        MARINE_WATER_DATA,
        GENERIC_POINT_DATA,
        NAME_POINT,
        COURSES,
    }

    /**
     * Defines the capabilities of a [WaypointDigestReadRequest]
     */
    enum class WaypointCapability {
        /**
         * This is the only waypoint capability. Both WaypointDigestWriteRequest and
         * WaypointDigestReadRequest carry it in a nullable set.
         */
        NOTE,
    }

    /**
     * Whether the write operation was a SUCCESS, an ERROR occurred, or it was aborted [ABORT].
     */
    enum class WriteStatus {
        SUCCESS,
        ERROR,
        /**
         * ABORT is separate from ERROR, so a handler that matches only ERROR will not see aborted
         * writes.
         */
        ABORT,
    }

    /**
     * Whether the read operation was a SUCCESS, more data is desired [MORE], or an ERROR occurred.
     */
    enum class ReadStatus {
        SUCCESS,
        /**
         * MORE is distinct from SUCCESS, so paging loops must branch on it explicitly. Some
         * messages carrying a ReadStatus also carry a nullable nextPageStart, but nothing here
         * ties MORE to a non-null page index. Check both before requesting the next page.
         */
        MORE,
        ERROR,
    }
}
