package vallavex

/** Told when the watched objects are cleared. */
interface ClearCallback {
    fun onClear()
}
