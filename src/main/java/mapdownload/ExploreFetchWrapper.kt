/*
 * Exposes a suspending active-downloads check on ExploreFetch, counting added downloads by
 * default.
 */
package mapdownload

import fetch.ExploreFetch
import util.hasActiveDownloads

class ExploreFetchWrapper(private val exploreFetch: ExploreFetch) {

    suspend fun fetchDownloads(includeAddedDownloads: Boolean = true) =
        exploreFetch.hasActiveDownloads(includeAddedDownloads)
}
