package com.garmin.device.filetransfer.core.data

import app.io.binary.DataSource2
import kotlinx.coroutines.runBlocking
import java.util.concurrent.atomic.AtomicReference

/**
 * A generic implementation of the FileDataSource which allows to reset the source for reuse. [closeStream] closes the
 * current DataSource2 and replaces it with a new instance, so a source that has been closed permanently is not read again.
 *
 * @param initDataSource Builder function that constructs a DataSource2 instance.
 */
open class DefaultFileDataSource(
    val initDataSource: () -> DataSource2
) : FileDataSource {

    // The source is created once on first access and only replaced by closeStream
    private val dataSourceDelegate = lazy { AtomicReference(initDataSource()) }
    val dataSource by dataSourceDelegate

    /**
     * Calling close on a source that was never used builds it first.
     */
    @Synchronized
    override fun close() {
        dataSource.get().close()
    }

    @Synchronized
    override fun closeStream() {
        // A source that was never read is not built just to be closed.
        if (dataSourceDelegate.isInitialized()) {
            // The replacement is built before the old source is closed, and later reads use it.
            dataSource.getAndSet(initDataSource()).close()
        }
    }

    /**
     * runBlocking runs the suspending load on the calling thread, blocking it, before every read.
     */
    override fun read(): Byte? = runBlocking {
        load()
        dataSource.get().read()
    }

    override fun readInto(destination: ByteArray, destinationOffset: Int, length: Int): Int = runBlocking {
        load()
        dataSource.get().readInto(destination, destinationOffset, length)
    }

    override fun read(length: Int): ByteArray = runBlocking {
        load()
        dataSource.get().read(length)
    }

    /**
     * These calls skip load, so they see the source as it is before any read.
     */
    override val hasDataAvailable: Boolean get() = dataSource.get().hasDataAvailable

    override val size: Long get() = dataSource.get().size

    override fun setPosition(position: Long) {
        dataSource.get().setPosition(position)
    }
}
