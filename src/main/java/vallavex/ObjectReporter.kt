/*
 * Single callback that receives a retained object with a text description.
 */
package vallavex

interface ObjectReporter {
    fun reportRetained(objectWatched: Any, description: String)
}
