/*
 * Groups tracking settings in a list under one unsigned settings version.
 */
package app.inreach.model

data class InReachTrackingSettings(
    val settingsVersion: UInt,
    val settings: List<InReachTrackingSetting>,
)
