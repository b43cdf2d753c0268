/*
 * Signals a failed upload destination, defaulting to DESTINATION_FAILED. It exposes the optional
 * id and url through UrlSource, plus an invalidContent flag that defaults to false.
 */
package com.garmin.device.filetransfer.core.util

import app.source.UrlSource
import com.garmin.device.filetransfer.core.CoreTransferFailure

class UploadDestinationException(
    exceptionWithDestination: Exception? = null,
    details: String? = null,
    override val id: Int? = null,
    override val url: String? = null,
    failure: CoreTransferFailure = CoreTransferFailure.DESTINATION_FAILED,
    val invalidContent: Boolean = false
) : CoreTransferException(failure, details, exceptionWithDestination), UrlSource
