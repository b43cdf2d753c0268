/*
 * Pairs a timestamp with a lock that callers must take themselves.
 */
package app.map

import java.util.concurrent.locks.ReentrantReadWriteLock

class LockedTimestamp {
  var timestamp: Long = 0L
  val lock = ReentrantReadWriteLock()

  class ValueHolder {
    var value: Long? = null
  }
}
