package com.garmin.explore.devicedefs.smart

/**
 * Contains data definitions for the Wi-Fi setup service.
 */
sealed class WifiSetupModel {

  /**
   * Enumerated type describing the type of connection status.
   */
  enum class ConnectionStatus {
    /**
     * Undefined connection status.
     */
    Unknown,

    /**
     * Device is connected.
     */
    ConnectionSuccess,

    /**
     * Invalid credentials.
     */
    InvalidCredentials,

    /**
     * Network was not found by device.
     */
    NotFound,

    /**
     * There is no DHCP.
     */
    NoDHCP,

    /**
     * Network has no internet.
     */
    NoInternet,

    /**
     * Network is a captive portal.
     */
    CaptivePortal
  }

  /**
   * Enumerated type describing the security encryption type in use.
   */
  enum class SecurityType {
    /**
     * Unsecured.
     */
    Open,

    /**
     * Wired Equivalent Privacy.
     */
    Wep,

    /**
     * Wi-Fi Protected Access.
     */
    Wpa,

    /**
     * Wi-Fi Protected Access 2.
     */
    Wpa2
  }

  /**
   * Enumerated type describing the location of GCS server.
   */
  enum class GcsLocationType {
    /**
     * Production location.
     */
    Production,

    /**
     * China location.
     */
    China,

    /**
     * Test location.
     */
    Test,

    /**
     * Stage location.
     */
    Stage
  }
}
