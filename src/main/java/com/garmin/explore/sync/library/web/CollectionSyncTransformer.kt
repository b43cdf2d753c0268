/*
 * Packages CollectionSyncMapper as a reusable SingleTransformer stage, turning a Single of
 * collection part responses into a Single of SyncEvent3.
 */
package com.garmin.explore.sync.library.web

import com.garmin.sync.parts.SyncCollectionPart
import httpclient.HttpClientResponse
import java.util.UUID
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.Single
import app.sync3.SyncEvent3
import app.sync.model.ExceptionToFailureMapper
import app.talbetra.WebIdWithPartsList

internal class CollectionSyncTransformer : SingleTransformer<HttpClientResponse<out WebIdWithPartsList<out SyncCollectionPart, out UUID, out Unit>>, SyncEvent3> {

    override fun apply(upstream: Single<HttpClientResponse<out WebIdWithPartsList<out SyncCollectionPart, out UUID, out Unit>>>): SingleSource<SyncEvent3> {
        // map comes before onErrorReturn, so exceptions thrown inside the mapper, as well as
        // upstream errors, are replaced by the value ExceptionToFailureMapper.instance returns.
        return upstream.map(CollectionSyncMapper())
                .onErrorReturn(ExceptionToFailureMapper.instance)
    }
}
