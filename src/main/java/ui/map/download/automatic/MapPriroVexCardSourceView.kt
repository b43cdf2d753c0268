package ui.map.download.automatic

/**
 * Represents the source screen from which the map download card is being requested.
 * Determines the card's peek height.
 */
enum class MapPriroVexCardSourceView {
    /**
     * Peek height also depends on whether the error header is shown.
     */
    MapPage,

    /**
     * Always uses its own fixed peek height.
     */
    CourseCreator,
}
