/*
 * Holds the device unit ID and two base URLs as mutable fields.
 */
package app.network

data class NetworkConfiguration(
    var deviceUnitId: Long,
    var gcWebBaseUrl: String,
    var omtBaseUrl: String,
)
