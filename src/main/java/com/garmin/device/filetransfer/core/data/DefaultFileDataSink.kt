package com.garmin.device.filetransfer.core.data

import app.io.binary.DataSink
import app.transfer.FileDataSink
import java.util.concurrent.atomic.AtomicReference

/**
 * A generic implementation of the FileDataSink which allows to reset the sink for reuse. Some FileDataSinks can be closed permanently by the DataSink that has been passed in. To
 * circumvent this issue [closeStream] closes the current DataSink and replaces it with a new instance, which prevents writing to a sink that has been closed permanently.
 *
 * @param initDataSink Builder function that constructs a DataSink instance.
 */
internal abstract class DefaultFileDataSink(
    open val initDataSink: () -> DataSink
) : FileDataSink {

    /**
     * The sink is built on first use, not at construction; AtomicReference lets write read the
     * current sink without taking the lock.
     */
    private val sink by lazy { AtomicReference(initDataSink()) }

    @Synchronized
    override fun close() {
        sink.get().close()
    }

    @Synchronized
    override fun closeStream() {
        // The new sink is built before the old one is closed, so if initDataSink throws, the old
        // sink stays in place.
        val newDataSink = initDataSink()
        val oldDataSink = sink.getAndSet(newDataSink)
        oldDataSink.close()
    }
    /**
     * This is not synchronized; it writes to whichever sink is current.
     */
    override fun write(data: ByteArray) {
        sink.get().write(data)
    }
}
