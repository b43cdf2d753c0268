/*
 * Measures one transfer's duration and the bytes moved since it started, guarding all state with
 * one lock. start records the start time and the sink's current size as the offset;
 * setInitialOffset fills the offset only when none is set.
 */
package filetransfer2

import app.transfer.FileTransfer
import clock.Clock

class TransferTimer internal constructor(private val item: FileTransfer, private val clock: Clock) {

  private var startTime: Long? = null
  private var endTime: Long? = null
  private var initialOffset: Long? = null
  private val lock = Any()

  /**
   * Keeps an end time unless it is earlier than the current start; e.g. an end at 500 followed by
   * a start at 900 is overwritten, while with no start an existing end stays.
   */
  fun markEnd() {
    synchronized(lock) {
      val endTime = endTime
      if (endTime == null || endTime < (startTime ?: endTime)) {
        this.endTime = clock.elapsedMillis()
      }
    }
  }

  fun getTransferredBytes(): Long? = synchronized(lock) {
    item.transferredBytes - (initialOffset ?: 0L)
  }

  fun getDuration(): Int? = synchronized(lock) {
    val startTime = startTime
    val endTime = endTime
    if (startTime == null || endTime == null) {
      return@synchronized null
    }

    return@synchronized (endTime - startTime).toInt()
  }

  internal fun start() = synchronized(lock) {
    startTime = clock.elapsedMillis()
    initialOffset = item.sink?.size
  }

  internal fun setInitialOffset(offset: Long) {
    synchronized(lock) {
      if (initialOffset == null) {
        initialOffset = offset
      }
    }
  }
}
