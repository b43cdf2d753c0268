/*
 * Supplies the transfer configuration and a nullable sync session for each connection id.
 */
package app.filetransfer2

import com.garmin.device.filetransfer.core.CoreTransferConfiguration

interface ConnectionProvider {
    val configuration: CoreTransferConfiguration

    fun getConnection(connectionId: String): DeviceSyncSession2?
}
