/*
 * Exception for a failed sync download; an empty or null message falls back to the failure's name,
 * and id reports the HTTP code.
 */
package com.garmin.sync.gc.exception

import android.text.TextUtils

import com.garmin.sync.gc.SyncDownloadFailure

import app.source.UrlSource

class ServerException(
    val failure: SyncDownloadFailure,
    detailMessage: String?,
    override val url: String? = null,
    private val httpCode: Int? = null
): Exception(if (TextUtils.isEmpty(detailMessage)) failure.name else detailMessage), UrlSource {
    override val id: Int? get() = httpCode
}
