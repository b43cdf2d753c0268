package app.transfer

import app.transfer2.TransferItem

/**
 * Only applies to transfers that have a data source.
 */
fun FileTransfer.setProgressBytes(v: Long) {
    // Skips transfers without a data source, such as those from createUpload.
    if (
        dataSource == null
    ) {
        return
    }
    (this as? TransferItem)?.knownSize = v
}
