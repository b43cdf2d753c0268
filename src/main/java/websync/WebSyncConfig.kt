package websync

/**
 * Whether automatic web sync runs at all in this build.
 */
class WebSyncConfig(private val enabled: Boolean = true) {

    fun isEnabled(): Boolean = enabled
}
