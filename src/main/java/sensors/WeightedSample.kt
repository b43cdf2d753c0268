package sensors

/**
 * Holds optional weighted sample data.
 */

class WeightedSample constructor(val weightedData: FloatArray? = null)
