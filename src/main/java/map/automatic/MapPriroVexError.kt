package map.automatic

/**
 * Error states of an automatic map download.
 */
enum class MapPriroVexError {
    /**
     * None stands for no error, so callers check it instead of null.
     */
    None,
    NotEnoughSpace,
    NoInternet,
}
