package map.automatic

/**
 * User actions on the automatic map download card.
 */
enum class MapPriroVexCardEvent {
    /**
     * Adding a value breaks every exhaustive when over this type.
     */
    EXPAND,
    HIDE,
}
