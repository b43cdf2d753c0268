package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import rs.b0_2
import rs.c0_2
import rs.x_2
import com.garmin.explore.account.network.SyncEvent
import com.garmin.explore.devicedefs.smart.SyncRequest
import app.sync.model.ExceptionToFailureMapper
import app.talbetra.TalbeTraModel

/**
 * Runs each upstream response through a CollectionUploadMapper built per call to a, then hands the
 * result to D with ExceptionToFailureMapper.
 */
internal class CollectionUploadTransformer constructor(
        private val talbeTraRequest: SyncRequest.TalbeTraRequest,
        private val processor: LibrarySyncServiceProcessor) : c0_2<HttpClientResponse<out TalbeTraModel<out TalbeTraModel.DigestChange>>, SyncEvent> {

    override fun a(upstream: x_2<HttpClientResponse<out TalbeTraModel<out TalbeTraModel.DigestChange>>>): b0_2<SyncEvent> {
        return upstream.v(
            CollectionUploadMapper(
                talbeTraRequest,
                processor
            )
        )
                .D(ExceptionToFailureMapper)
    }
}
