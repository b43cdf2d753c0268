/*
 * Enum with exactly two constants, EXPLORE and CONNECT, and nothing else.
 */
package ui.devices

enum class DevicePairingApp {
    EXPLORE, CONNECT
}
