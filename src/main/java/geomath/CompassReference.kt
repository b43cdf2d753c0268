package geomath

/**
 * Enum for compass heading and course reference
 */
enum class CompassReference {
    /**
     * Reordering these changes their ordinal values and compareTo order.
     */
    Heading, Course
}
