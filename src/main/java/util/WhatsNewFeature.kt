package util

/**
 * The features that the what's-new screens present; each is remembered by its name once seen.
 */
enum class WhatsNewFeature {
    AutoMapDownload,
    Courses,
    MapUpdate,
    Navigation;

    /**
     * The map update feature is presented only while an update of the map is available; the
     * others always are.
     */
    fun isSupportedBy(mapUpdateAvailable: Boolean): Boolean = this != MapUpdate || mapUpdateAvailable
}
