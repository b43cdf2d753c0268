package util

import fetch.ExploreFetch
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Suspends until the download engine answers whether it has active downloads. */
suspend fun ExploreFetch.hasActiveDownloads(includeAddedDownloads: Boolean): Boolean =
    suspendCancellableCoroutine { continuation ->
        hasActiveDownloads(includeAddedDownloads) { active -> continuation.resume(active) }
    }
