package logging

/**
 * Builds logger names of the form "PREFIX" + "Name@hash" with an optional "-connectionId", so the
 * lines of each instance, and of each device connection, can be told apart.
 */
object LogTags {

    @JvmStatic
    @JvmOverloads
    fun build(prefix: String, name: String, instance: Any, connectionId: String? = null): String {
        val tag = prefix + name + "@" + Integer.toHexString(System.identityHashCode(instance))
        return if (connectionId.isNullOrEmpty()) tag else "$tag-$connectionId"
    }
}
