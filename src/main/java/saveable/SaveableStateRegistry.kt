/*
 * Registry contract: it restores values by key, collects provider values into lists on save, and
 * lets each registered provider unregister.
 */
package saveable

interface SaveableStateRegistry {
    fun canBeSaved(value: Any): Boolean
    fun consumeRestored(key: String): Any?
    fun performSave(): Map<String, List<Any?>>
    fun registerProvider(key: String, valueProvider: () -> Any?): Registry
    interface Registry {
        fun unregister()
    }
}
