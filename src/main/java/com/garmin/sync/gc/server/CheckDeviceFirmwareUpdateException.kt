/*
 * Message-less exception whose UrlSource id reports its privately held HTTP code.
 */
package com.garmin.sync.gc.server

import app.source.UrlSource

class CheckDeviceFirmwareUpdateException: Exception(), UrlSource {
    override val url: String? = null
    private var httpCode: Int? = null
    override val id: Int? get() = httpCode
}
