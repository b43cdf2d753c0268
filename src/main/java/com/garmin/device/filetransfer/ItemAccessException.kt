/*
 * File transfer failure tagged with the item access result; it is open so subclasses can extend
 * it.
 */
package com.garmin.device.filetransfer

import com.garmin.proto.generated.GDIFileAccess

open class ItemAccessException(
    val itemAccessResult: GDIFileAccess.ItemAccessResult,
    message: String
) : FileTransferException(message)
