/*
 * Converts a digest-change response into the update set for the component the given request asked
 * about, and records it with the processor's sync logger. Its steps match CollectionUpdateMapper
 * one for one, and CollectionUploadTransformer is what applies it.
 */
package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import app.sync3.SyncEvent3
import app.sync3.SyncEvent2
import app.sync.model.toSyncUpdates
import app.talbetra.TalbeTraModel
import io.reactivex.functions.Function

/**
 * Maps a digest response to WebRequestTalbeTraComplete. A response without successBody becomes
 * WebHttpError carrying its status.
 */
internal class CollectionUploadMapper constructor(
    private val talbeTraRequest: SyncEvent2.WebRequestTalbeTra,
    private val processor: LibrarySyncServiceProcessor)
    : Function<HttpClientResponse<out TalbeTraModel<out TalbeTraModel.DigestChange>>, SyncEvent3> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out TalbeTraModel<out TalbeTraModel.DigestChange>>): SyncEvent3 {
        return response.successBody?.let {
            // The component argument is taken from the constructor's request, so responses for
            // other components must use a different mapper instance.
            val updates = it.toSyncUpdates(talbeTraRequest.webGetChangesComponent)
            // Logging runs after conversion and before the event is built, so a logging failure
            // throws rather than producing an event.
            processor.syncLogger.logRequestDigest(updates)
            SyncEvent3.WebRequestTalbeTraComplete(updates)
        } ?: kotlin.run {
            SyncEvent3.WebHttpError(response.status)
        }
    }
}
