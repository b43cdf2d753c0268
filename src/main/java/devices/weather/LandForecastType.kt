package devices.weather

/**
 * The forecast information type requested.
 */
enum class LandForecastType {
    /**
     * The Type request option carries one of these values.
     */
    Basic,
    Premium
}
