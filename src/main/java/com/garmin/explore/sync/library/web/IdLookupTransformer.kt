package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import java.util.UUID
import rs.b0_2
import rs.c0_2
import rs.x_2
import com.garmin.explore.account.network.SyncEvent
import app.sync.model.ExceptionToFailureMapper
import app.talbetra.DigestResponseModel

/**
 * Pairs IdLookupMapper with D and ExceptionToFailureMapper. A new mapper is built on every call to
 * a.
 */
internal class IdLookupTransformer : c0_2<HttpClientResponse<out DigestResponseModel<out UUID>>, SyncEvent> {

    override fun a(upstream: x_2<HttpClientResponse<out DigestResponseModel<out UUID>>>): b0_2<SyncEvent> {
        return upstream.v(IdLookupMapper())
                .D(ExceptionToFailureMapper)
    }
}
