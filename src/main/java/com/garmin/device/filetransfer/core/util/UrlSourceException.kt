/*
 * Wraps a source failure as SOURCE_FAILED. When the cause implements UrlSource and no id or url is
 * passed, the cause's id and url are carried over; otherwise they are null.
 */
package com.garmin.device.filetransfer.core.util

import app.source.UrlSource
import com.garmin.device.filetransfer.core.CoreTransferFailure

class UrlSourceException(
    exceptionWithSource: Exception? = null,
    details: String? = null,
    override val id: Int? = if (exceptionWithSource is UrlSource) exceptionWithSource.id else null,
    override val url: String? = if (exceptionWithSource is UrlSource) exceptionWithSource.url else null
) : CoreTransferException(CoreTransferFailure.SOURCE_FAILED, details, exceptionWithSource), UrlSource
