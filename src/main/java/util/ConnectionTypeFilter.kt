package util

/**
 * Which connections an internet status stream considers: all of them, wifi only, or cellular only.
 */
enum class ConnectionTypeFilter {
    None,
    Wifi,
    Cellular,
}
