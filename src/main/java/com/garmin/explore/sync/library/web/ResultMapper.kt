package com.garmin.explore.sync.library.web

import rs.b0_2
import rs.x_2
import app.sync3.SyncEvent3
import app.sync3.SyncEvent2
import io.reactivex.functions.Function

// Web data results go on to the processor; any other result is passed through unchanged
internal class ResultMapper constructor(
    private val processor: LibrarySyncServiceProcessor,
    private val writeDbRequest: SyncEvent2.RequestWebDataAndWriteToDb)
    : Function<SyncEvent3, b0_2<out SyncEvent3>> {

    /**
     * Every call passes appMaxTransactionId from the write request fixed at construction, so one
     * instance serves a single write request.
     */
    @Throws(java.lang.Exception::class)
    override fun apply(webDataResult: SyncEvent3): b0_2<out SyncEvent3> {
        return if (webDataResult is SyncEvent3.WebRequestWebDataResponse) {
            processor.syncDataListWithTransaction(
                    webDataResult.syncDataList,
                    writeDbRequest.appMaxTransactionId)
        } else {
            x_2.u(webDataResult)
        }
    }
}
