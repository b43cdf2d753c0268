/*
 * Converts a UUID digest response into line changes for the line type recorded in the SyncUpdates
 * given at construction, or into an error event carrying the status.
 */
package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import java.util.UUID
import app.sync3.SyncEvent3
import app.sync.model.SyncUpdates
import app.sync.model.toLineChanges
import app.talbetra.DigestResponseModel
import io.reactivex.functions.Function

internal class ItemDeleteMapper constructor(private val syncUpdates: SyncUpdates)
    : Function<HttpClientResponse<out DigestResponseModel<out UUID>>, SyncEvent3> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out DigestResponseModel<out UUID>>): SyncEvent3 {
        return response.successBody?.let {
            // syncUpdates must be a SyncUpdates.LineUpdates; any other subtype throws
            // ClassCastException here, and only when a body is present.
            SyncEvent3.WebSendAppDigestResponse(it.toLineChanges((syncUpdates as SyncUpdates.LineUpdates).lineType))
        } ?: kotlin.run {
            SyncEvent3.WebHttpError(response.status)
        }
    }
}
