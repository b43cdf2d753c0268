package com.garmin.explore.database.inreach.messages.tables

@Suppress("EnumNaming")
/**
 * Supported Enumeration for Delete Object Type
 *
 */
enum class InReachDeleteObjectType {
  /**
   * Adding an entry requires a matching database value in InReachDeleteObjectKeyConverter.
   */
  CONTACT;
}
