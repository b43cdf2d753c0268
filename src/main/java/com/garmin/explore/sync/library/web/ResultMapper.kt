/*
 * Routes each SyncEvent3 either into a database write through the processor or straight back out
 * as a one-item Single; a Function returning a SingleSource is the shape Single.flatMap accepts.
 */
package com.garmin.explore.sync.library.web

import io.reactivex.SingleSource
import io.reactivex.Single
import app.sync3.SyncEvent3
import app.sync3.SyncEvent2
import io.reactivex.functions.Function

// Web data results go on to the processor; any other result is passed through unchanged
internal class ResultMapper constructor(
    private val processor: LibrarySyncServiceProcessor,
    private val writeDbRequest: SyncEvent2.RequestWebDataAndWriteToDb)
    : Function<SyncEvent3, SingleSource<out SyncEvent3>> {

    @Throws(java.lang.Exception::class)
    override fun apply(webDataResult: SyncEvent3): SingleSource<out SyncEvent3> {
        return if (webDataResult is SyncEvent3.WebRequestWebDataResponse) {
            // The transaction id comes from the write request given at construction, so every data
            // list mapped by one instance is written against the same appMaxTransactionId.
            processor.syncDataListWithTransaction(
                    webDataResult.syncDataList,
                    writeDbRequest.appMaxTransactionId)
        } else {
            Single.just(webDataResult)
        }
    }
}
