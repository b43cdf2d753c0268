package com.garmin.explore.sync.library.web

import device.unit.UnitId
import httpclient.HttpClientResponse
import rs.b0_2
import rs.c0_2
import rs.x_2
import com.garmin.explore.account.network.SyncEvent
import app.sync.model.ExceptionToFailureMapper
import app.talbetra.DigestResponseModel

/**
 * Upstream responses go through ItemIdMapper, and that result goes to D with
 * ExceptionToFailureMapper.
 */
internal class ItemIdTransformer : c0_2<HttpClientResponse<out DigestResponseModel<out UnitId>>, SyncEvent> {

    override fun a(upstream: x_2<HttpClientResponse<out DigestResponseModel<out UnitId>>>): b0_2<SyncEvent> {
        return upstream.v(ItemIdMapper())
                .D(ExceptionToFailureMapper)
    }
}
