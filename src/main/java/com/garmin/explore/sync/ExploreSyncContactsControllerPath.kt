/*
 * Names two contact sync controller paths, Contact and InternalContact, as plain constants with no
 * data attached.
 */
package com.garmin.explore.sync

internal enum class ExploreSyncContactsControllerPath {
    Contact,
    InternalContact;
}
