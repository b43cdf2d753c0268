package app.filetransfer

import app.io.binary.DataSink
import app.io.binary.DataSource2

/**
 * A transport that moves the bytes of a transfer the device has already set up. The device picks
 * the transport by [id]; progress reports bytes done against the expected total.
 */
interface ActivityComponents {
    val id: Int

    suspend fun write(transferHandle: Int, source: DataSource2, progress: (Long, Long) -> Unit)

    suspend fun read(transferHandle: Int, expectedSize: Long, sink: DataSink, progress: (Long, Long) -> Unit)
}
