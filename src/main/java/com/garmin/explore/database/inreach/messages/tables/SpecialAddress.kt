package com.garmin.explore.database.inreach.messages.tables

/**
 * Supported Special Address Types
 *
 */
@Suppress("EnumNaming", "EnumEntryName")
enum class SpecialAddress {
  /**
   * Keep entry order, since ordinal() and values() indexing depend on it.
   */
  MAPSHARE,
  FACEBOOK,
  TWITTER;
}
