package com.garmin.explore.sync.library.web

import device.unit.UnitId
import httpclient.HttpClientResponse
import rs.b0_2
import rs.c0_2
import rs.x_2
import app.sync3.SyncEvent3
import app.sync.model.ExceptionToFailureMapper
import app.talbetra.DigestResponseModel

/**
 * Upstream responses go through ItemIdMapper, and that result goes to D with
 * ExceptionToFailureMapper.
 */
internal class ItemIdTransformer : c0_2<HttpClientResponse<out DigestResponseModel<out UnitId>>, SyncEvent3> {

    override fun a(upstream: x_2<HttpClientResponse<out DigestResponseModel<out UnitId>>>): b0_2<SyncEvent3> {
        return upstream.v(ItemIdMapper())
                .D(ExceptionToFailureMapper.instance)
    }
}
