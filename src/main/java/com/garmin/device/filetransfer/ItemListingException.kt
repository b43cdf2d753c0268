package com.garmin.device.filetransfer

import com.garmin.proto.generated.GDIFileAccess
import app.filetransfer.FileInfo

/**
 * Exception thrown when listing items fails. Carries the list of items received.
 */
class ItemListingException(
    private val items: List<FileInfo>,
    message: String,
    cause: Exception? = null,
    val status: GDIFileAccess.ItemListResponse.Status? = null
) : FileTransferException(message, cause)
