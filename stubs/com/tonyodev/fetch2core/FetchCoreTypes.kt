// Stand-in for the Fetch download library's core (com.tonyodev.fetch2core), which Maven Central does not serve:
// the extras kept with a download, a part of a download, and why a download changed. d() reads an extra, under the
// name that the app's code calls.
package com.tonyodev.fetch2core

class Extras(val map: Map<String, String>) {
    fun d(key: String, defaultValue: String): String = map[key] ?: defaultValue

    override fun equals(other: Any?): Boolean = other is Extras && other.map == map

    override fun hashCode(): Int = map.hashCode()
}

/** One part of a download's bytes; the stand-in engine downloads each file as one part. */
class DownloadBlock(val downloadId: Int, val blockPosition: Int, val startByte: Long, val endByte: Long, val downloadedBytes: Long)

enum class Reason {
    NOT_SPECIFIED, DOWNLOAD_ADDED, DOWNLOAD_QUEUED, DOWNLOAD_STARTED, DOWNLOAD_PROGRESS_CHANGED, DOWNLOAD_BLOCK_UPDATED,
    DOWNLOAD_COMPLETED, DOWNLOAD_PAUSED, DOWNLOAD_RESUMED, DOWNLOAD_CANCELLED, DOWNLOAD_REMOVED, DOWNLOAD_DELETED,
    DOWNLOAD_ERROR, DOWNLOAD_WAITING_ON_NETWORK
}
