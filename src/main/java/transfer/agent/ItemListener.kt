/*
 * Adds delivery of new items, keyed by connection id, to failure reporting.
 */
package transfer.agent

import app.transfer.FileTransfer

interface ItemListener : TransferAgent.ErrorListener {
    fun deliverItem(connectionId: String, item: FileTransfer)
}
