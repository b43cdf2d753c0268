/*
 * Holds device identifiers and app details; only deviceId is non-null.
 */
package ciq

data class CIQOptions(
    val deviceId: String,
    val appId: String?,
    val deviceMacAddress: String?,
    val appVersion: String?,
    val appType: String?
)
