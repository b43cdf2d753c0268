/*
 * Adapts CollectionUploadMapper to RxJava's SingleTransformer, so a digest-change response Single
 * can be composed into a Single of SyncEvent3.
 */
package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.Single
import app.sync3.SyncEvent3
import app.sync3.SyncEvent2
import app.sync.model.ExceptionToFailureMapper
import app.talbetra.TalbeTraModel

internal class CollectionUploadTransformer constructor(
        private val talbeTraRequest: SyncEvent2.WebRequestTalbeTra,
        private val processor: LibrarySyncServiceProcessor) : SingleTransformer<HttpClientResponse<out TalbeTraModel<out TalbeTraModel.DigestChange>>, SyncEvent3> {

    override fun apply(upstream: Single<HttpClientResponse<out TalbeTraModel<out TalbeTraModel.DigestChange>>>): SingleSource<SyncEvent3> {
        // A fresh mapper is built on each apply with this transformer's request and processor, and
        // because onErrorReturn follows map, failures in conversion or logging also end as the
        // ExceptionToFailureMapper value.
        return upstream.map(
            CollectionUploadMapper(
                talbeTraRequest,
                processor
            )
        )
                .onErrorReturn(ExceptionToFailureMapper.instance)
    }
}
