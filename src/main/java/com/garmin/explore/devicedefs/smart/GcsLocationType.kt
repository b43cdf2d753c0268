package com.garmin.explore.devicedefs.smart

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
