/*
 * Factory that hands out watcher, clear-callback and reporter implementations that do nothing.
 * Each call creates a new instance. The return types are nullable, but these bodies never return
 * null.
 */
package vallavex

import httpclient.HttpClientConfig

abstract class ObjectWatchers {

    companion object {

        /**
         * JvmStatic lets Java callers invoke these as static methods.
         */
        @JvmStatic
        fun getLifecycleWatcher(): LifecycleWatcher? {
            return NoOpHeapDumper()
        }

        @JvmStatic
        fun getClearCallback(): ClearCallback? {
            return NoOpClearCallback()
        }

        @JvmStatic
        fun getReporter(): ObjectReporter? {
            return NoOpReporter()
        }

        @JvmStatic
        fun getHeapDumper(): HttpClientConfig {
            return HttpClientConfig()
        }
    }

    class NoOpClearCallback : ClearCallback {
        override fun onClear() {
            // no-op
        }
    }

    class NoOpHeapDumper : LifecycleWatcher {
        override fun watch() {
            // no-op
        }
    }

    class NoOpReporter : ObjectReporter {
        override fun reportRetained(objectWatched: Any, description: String) {
            // no-op
        }

    }
}
