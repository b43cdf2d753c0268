package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import java.util.UUID
import rs.b0_2
import rs.c0_2
import rs.x_2
import app.sync3.SyncEvent3
import app.sync.model.ExceptionToFailureMapper
import app.sync.model.SyncUpdates
import app.talbetra.DigestResponseModel

/**
 * Each ItemDeleteMapper it builds gets this syncUpdates, so the LineUpdates requirement applies
 * here too.
 */
internal class ItemDeleteTransformer constructor(private val syncUpdates: SyncUpdates) : c0_2<HttpClientResponse<out DigestResponseModel<out UUID>>, SyncEvent3> {

    override fun a(upstream: x_2<HttpClientResponse<out DigestResponseModel<out UUID>>>): b0_2<SyncEvent3> {
        return upstream.v(
            ItemDeleteMapper(
                syncUpdates
            )
        )
                .D(ExceptionToFailureMapper.instance)
    }
}
