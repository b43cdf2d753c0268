// Stand-in for the analytics host service's client configuration: the three strings that the OMT
// ClientInfo is built from, in the order ClientInfo takes them.
package analytics2

class AnalyticsConfig(
    val deviceGuid: String,
    val applicationInfo: String,
    val operatingSystemInfo: String,
)
