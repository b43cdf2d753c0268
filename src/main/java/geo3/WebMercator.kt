package geo3

import kotlin.math.floor

// Fixed-point encoding of degrees: offset by 256 degrees, 2^23 steps per degree
internal object WebMercator {

    private fun unsignedInt(uint: Int) = uint.toLong() and (0xFFFFFFFF)

    /**
     * Example: lon 0 gives 256 * 2^23 = 2^31, which wraps to Int.MIN_VALUE; unsignedInt undoes
     * that wrap.
     */
    fun lonToX(lon: Double) = floor((lon + 256) * 8.388608E6 + 0.5).toLong().toInt()

    fun latToY(lat: Double) = floor((256 - lat) * 8.388608E6 + 0.5).toLong().toInt()

    fun xToLon(lon: Int) = unsignedInt(lon) / 8.388608E6 - 256

    fun yToLat(lat: Int) = 256 - unsignedInt(lat) / 8.388608E6

}
