/*
 * States of a sync run: started, stopped, done, or failed with an error.
 */
package app.inreach.model

sealed class SyncState {
  object Started : SyncState()

  class Error : SyncState() {
    /**
     * Must be set before equals, hashCode or toString runs, since each reads e and an unset
     * lateinit throws.
     */
    lateinit var e: Throwable

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Error) return false
      return e == other.e
    }

    override fun hashCode(): Int = e.hashCode()

    override fun toString(): String = "Error(e=$e)"
  }

  object Done : SyncState()

  object Stopped : SyncState()
}
