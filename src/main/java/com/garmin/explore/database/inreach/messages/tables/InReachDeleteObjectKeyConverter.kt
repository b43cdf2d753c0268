package com.garmin.explore.database.inreach.messages.tables

import com.garmin.explore.database.common.EnumNumConverter

/**
 * Converts [InReachDeleteObjectType] to and from integer to be stored in database
 * Using database constants
 *
 */
class InReachDeleteObjectKeyConverter : EnumNumConverter<InReachDeleteObjectType, Int>(
  InReachDeleteObjectType.values(),
  {
    when (this) {
      // The stored numbers must not change, or existing rows decode wrongly. Each new entry needs
      // a branch here.
      InReachDeleteObjectType.CONTACT -> 0
    }
  }
)
