package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import java.util.UUID
import rs.b0_2
import rs.c0_2
import rs.x_2
import app.sync3.SyncEvent3
import app.sync.model.ExceptionToFailureMapper
import app.talbetra.DigestResponseModel

/**
 * Runs responses through an IdResultMapper built per call to a, then hands the result to D with
 * ExceptionToFailureMapper.
 */
internal class IdResultTransformer : c0_2<HttpClientResponse<out DigestResponseModel<out UUID>>, SyncEvent3> {

    override fun a(upstream: x_2<HttpClientResponse<out DigestResponseModel<out UUID>>>): b0_2<SyncEvent3> {
        return upstream.v(IdResultMapper())
                .D(ExceptionToFailureMapper.instance)
    }
}
