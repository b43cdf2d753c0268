/*
 * Wraps hasNoUploadAgent as a predicate over file metadata and passes each call straight to the
 * manager.
 */
package com.garmin.device.filetransfer.core

import com.garmin.device.filetransfer.core.data.FileMetadata

/**
 * Reference to [CoreTransferManager.hasNoUploadAgent].
 */
private class OnFlagsUpdatedItemCheck(private val manager: CoreTransferManager): (FileMetadata) -> Boolean {
    override fun invoke(p1: FileMetadata): Boolean = manager.hasNoUploadAgent(p1)
}
