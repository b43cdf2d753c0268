/*
 * Wraps ItemIdMapper, which handles UnitId-keyed digest responses, as a SingleTransformer stage.
 */
package com.garmin.explore.sync.library.web

import device.unit.UnitId
import httpclient.HttpClientResponse
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.Single
import app.sync3.SyncEvent3
import app.sync.model.ExceptionToFailureMapper
import app.talbetra.DigestResponseModel

internal class ItemIdTransformer : SingleTransformer<HttpClientResponse<out DigestResponseModel<out UnitId>>, SyncEvent3> {

    override fun apply(upstream: Single<HttpClientResponse<out DigestResponseModel<out UnitId>>>): SingleSource<SyncEvent3> {
        // Upstream errors and exceptions from ItemIdMapper become the
        // ExceptionToFailureMapper.instance value, since onErrorReturn follows map.
        return upstream.map(ItemIdMapper())
                .onErrorReturn(ExceptionToFailureMapper.instance)
    }
}
