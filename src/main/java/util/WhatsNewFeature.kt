package util

/**
 * The features that the what's-new screens present; each is remembered by its name once seen.
 */
enum class WhatsNewFeature {
    AutoMapDownload,
    Courses,
    MapUpdate,
    Navigation,
}
