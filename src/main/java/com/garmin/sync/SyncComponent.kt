/*
 * Nine kinds of sync component, declared without ids.
 */
package com.garmin.sync

enum class SyncComponent {
    WAYPOINT,
    COLLECTION,
    ROUTE,
    TRACK,
    COLLECTION_LIST,
    ACTIVITY,
    CONTACT,
    INTERNAL_CONTACTS,
    COURSE,
    ;
}
