package com.garmin.explore.sync.library.web

import com.garmin.sync.SyncComponent
import httpclient.HttpClientResponse
import httpclient.HttpError
import app.sync3.SyncEvent3
import io.reactivex.functions.Function

/**
 * Outcome of sending collection data. A status other than ErrorUnknown counts as success only when
 * processor.parseErrorMessage returns non-null.
 */
internal class CollectionFetchMapper constructor(private val processor: LibrarySyncServiceProcessor)
    : Function<HttpClientResponse<out Unit>, SyncEvent3> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out Unit>): SyncEvent3 {
        // An ErrorUnknown status still counts as a successful send
        return if (response.status == HttpError.ErrorUnknown) {
            SyncEvent3.WebSendDataResponseSuccess(SyncComponent.COLLECTION, listOfNotNull(null))
        } else {
            processor.parseErrorMessage(response)?.let {
                // The parsed message goes to listOfNotNull, while the ErrorUnknown branch passes null.
                SyncEvent3.WebSendDataResponseSuccess(SyncComponent.COLLECTION, listOfNotNull(it))
            } ?: kotlin.run {
                SyncEvent3.WebHttpError(response.status)
            }
        }
    }
}
