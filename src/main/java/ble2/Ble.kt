package ble2

/**
 * Log tags for the Bluetooth classes.
 */
object Ble {
    /**
     * The tag names the class and the instance, so the logs of two instances can be told apart; a
     * non-null suffix is appended after a dash.
     */
    fun createTag(name: String, instance: Any?, suffix: String?): String {
        val tag = if (instance == null) name else name + "@" + Integer.toHexString(System.identityHashCode(instance))
        return if (suffix == null) tag else "$tag-$suffix"
    }
}
