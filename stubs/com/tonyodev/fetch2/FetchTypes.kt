// Stand-in for the Fetch download library (com.tonyodev.fetch2), which Maven Central does not serve: the enums
// that the app's download code reads, with only the values it or the stand-in engine (fetch.ExploreFetch) uses.
package com.tonyodev.fetch2

enum class Status(val value: Int) {
    NONE(0), QUEUED(1), DOWNLOADING(2), PAUSED(3), COMPLETED(4), CANCELLED(5), FAILED(6), REMOVED(7), DELETED(8), ADDED(9)
}

/** A failure of a download; [throwable] and [httpResponse] hold what caused it, when known. */
enum class Error(val value: Int) {
    UNKNOWN(-1), NONE(0), FILE_NOT_CREATED(1), CONNECTION_TIMED_OUT(2), UNKNOWN_HOST(3), HTTP_NOT_FOUND(4),
    NO_NETWORK_CONNECTION(5), EMPTY_RESPONSE_FROM_SERVER(6), REQUEST_NOT_SUCCESSFUL(7), INVALID_CONTENT_HASH(8),
    REQUEST_ALREADY_EXIST(9), DOWNLOAD_NOT_FOUND(10);

    @Volatile
    var throwable: Throwable? = null

    @Volatile
    var httpResponse: Any? = null
}

enum class NetworkType(val value: Int) { GLOBAL_OFF(-1), ALL(0), WIFI_ONLY(1), UNMETERED(2) }

enum class Priority(val value: Int) { LOW(-1), NORMAL(0), HIGH(1) }

enum class PrioritySort { ASC, DESC }

enum class EnqueueAction(val value: Int) { REPLACE_EXISTING(0), INCREMENT_FILE_NAME(1), DO_NOT_ENQUEUE_IF_EXISTING(2), UPDATE_ACCORDINGLY(3) }
