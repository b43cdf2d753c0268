package vallavex

/** Watches objects whose lifecycle has ended, for retention. */
interface LifecycleWatcher {
    fun watch()
}
