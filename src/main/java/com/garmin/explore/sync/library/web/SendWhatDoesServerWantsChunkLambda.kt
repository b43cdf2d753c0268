/*
 * Turns one chunk of digests into a digest sync call that keeps the transaction hash of the whole
 * request, building the web service from the action's URL and passing the action's token.
 */
package com.garmin.explore.sync.library.web

import kotlin.collections.b_2
import app.sync3.SyncEvent2
import syncstate.SyncDigest

/** Sends one chunk of digests to the server, keeping the transaction hash of the whole request. */
class SendWhatDoesServerWantsChunkLambda(
    private val thisChunked: SyncDigest,
    private val processor: LibrarySyncServiceProcessor,
    private val action: SyncEvent2.WebSendAppDigest
) : (List<LineItemDigest>) -> Any {
    /**
     * thisChunked must be InternalContactUpdates, or the cast throws ClassCastException; each call
     * creates a new service.
     */
    override fun invoke(list: List<LineItemDigest>): Any =
        LibrarySyncServiceProcessor.syncDigestChunk(
            processor,
            SyncDigest.InternalContactUpdates(
                b_2.w(list),
                (thisChunked as SyncDigest.InternalContactUpdates).transactionHash
            ),
            processor.exploreSyncServiceFactory.create(
                action.syncUrlAndToken.url.toString(),
                processor.exploreSyncSerializationProvider.get()
            ),
            action.syncUrlAndToken.token
        )
}
