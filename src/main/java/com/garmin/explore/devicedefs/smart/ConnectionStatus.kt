package com.garmin.explore.devicedefs.smart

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
