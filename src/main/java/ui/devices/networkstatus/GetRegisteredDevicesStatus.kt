/*
 * The states a registered-devices fetch can report, including having no connection.
 */
package ui.devices.networkstatus

enum class GetRegisteredDevicesStatus {
    None,
    InProgress,
    Completed,
    Error,
    NoInternetConnection
}
