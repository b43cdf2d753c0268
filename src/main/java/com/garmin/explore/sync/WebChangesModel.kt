/*
 * Pairs the highest transaction id with the set of data kinds that changed.
 */
package com.garmin.explore.sync

data class WebChangesModel(val maxTransactionId: Long, val changeTypes: Set<Component>) {

  enum class Component {
    WAYPOINT,
    COLLECTION,
    ROUTE,
    TRACK,
    COLLECTION_LIST,
    COLLECTION_ITEM,
    ACTIVITY,
    CONTACT,
    COURSE;
  }
}
