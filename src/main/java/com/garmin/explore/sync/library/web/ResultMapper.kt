package com.garmin.explore.sync.library.web

import rs.b0_2
import rs.x_2
import com.garmin.explore.account.network.SyncEvent
import com.garmin.explore.devicedefs.smart.SyncRequest
import ys.n_2

// Web data results go on to the processor; any other result is passed through unchanged
internal class ResultMapper constructor(
    private val processor: LibrarySyncServiceProcessor,
    private val writeDbRequest: SyncRequest.WriteDbRequest)
    : n_2<SyncEvent, b0_2<out SyncEvent>> {

    /**
     * Every call passes appMaxTransactionId from the write request fixed at construction, so one
     * instance serves a single write request.
     */
    @Throws(java.lang.Exception::class)
    override fun apply(webDataResult: SyncEvent): b0_2<out SyncEvent> {
        return if (webDataResult is SyncEvent.WebDataResponseEvent) {
            LibrarySyncServiceProcessor.syncDataListStatic(
                    processor,
                    webDataResult.syncDataList,
                    writeDbRequest.appMaxTransactionId)
        } else {
            x_2.u(webDataResult)
        }
    }
}
