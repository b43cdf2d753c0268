/*
 * Exposes a location fix's position, altitude and time.
 */
package geo3

interface LocationSample {

    val latitude: Float
    val longitude: Float
    val altitude: Float

    val time: Long

}
