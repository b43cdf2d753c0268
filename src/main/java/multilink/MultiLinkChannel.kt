/*
 * Channel contract for requesting service info and sending data. sendBytes wraps bytes as a data
 * source, and sendData forwards to sendWithProgress with no progress callback, so implementers
 * only need to supply sendWithProgress.
 */
package multilink

import app.io.binary.ByteArrayDataSource
import app.io.binary.DataSource2

interface MultiLinkChannel {

    fun setListener(listener: MultiLinkListener?)

    val info: ServiceInfo

    suspend fun requestInfo()

    /**
     * Send data through the MLS channel.
     *
     * @param data data to send
     */
    suspend fun sendData(data: DataSource2) {
        sendWithProgress(data, null)
    }

    suspend fun sendBytes(data: ByteArray) {
        sendData(ByteArrayDataSource(data))
    }

    suspend fun sendWithProgress(data: DataSource2, progress: ((transferred: Long, total: Long) -> Unit)?)

}
