/*
 * Classifies the response to a data send for a line type, taking the reported component from the
 * SyncChanges it was built with.
 */
package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import httpclient.HttpError
import app.sync3.SyncEvent3
import app.sync.model.SyncChanges
import app.sync.model.lineComponent
import io.reactivex.functions.Function

internal class ResourceFetchMapper constructor(
    private val syncChanges: SyncChanges,
    private val processor: LibrarySyncServiceProcessor
)
    : Function<HttpClientResponse<out Unit>, SyncEvent3> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out Unit>): SyncEvent3 {
        // An ErrorUnknown status still counts as a successful send
        return if (response.status == HttpError.ErrorUnknown) {
            // listOfNotNull(null) is an empty list, so this event carries no messages; syncChanges
            // must be SyncChanges.LineChanges on both success branches, or the cast throws
            // ClassCastException, while the WebHttpError branch never casts.
            SyncEvent3.WebSendDataResponseSuccess(
                (syncChanges as SyncChanges.LineChanges).lineType.lineComponent,
                listOfNotNull(null))
        } else {
            // A non-null parsed message still yields a success event, holding that one message;
            // only a null result leads to WebHttpError.
            processor.parseErrorMessage(response)?.let {
                SyncEvent3.WebSendDataResponseSuccess(
                    (syncChanges as SyncChanges.LineChanges).lineType.lineComponent,
                    listOfNotNull(it)
                )
            } ?: kotlin.run {
                SyncEvent3.WebHttpError(response.status)
            }
        }
    }
}
