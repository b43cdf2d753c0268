package com.garmin.explore.devicedefs.smart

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
