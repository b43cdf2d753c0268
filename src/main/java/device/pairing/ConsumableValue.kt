package device.pairing

/**
 * Wrapper that allows a value to be accessed one time.
 * Each time a consuming (take) is called, a coordinating variable is checked and updated, and if
 * ready to consume returns the wrapped value
 */
open class ConsumableValue<T>(val content: T) {

    private var consumed = false

    /**
     * The first call returns content and every later call returns null. A null content is
     * therefore indistinguishable from an already consumed one.
     */
    fun take(): T? {
        return if (consumed) null else {
            consumed = true
            content
        }
    }
}
