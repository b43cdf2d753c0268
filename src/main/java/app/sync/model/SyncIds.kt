/*
 * Checks a UUID against the library and mapshare collection UUIDs; isRootOrHomeId is true when
 * either one matches.
 */
package app.sync.model

import app.library.entity.LIBRARY_COLLECTION_UUID
import app.library.entity.MAPSHARE_COLLECTION_UUID
import java.util.UUID

fun UUID.isRootId() = this == LIBRARY_COLLECTION_UUID
fun UUID.isHomeId() = this == MAPSHARE_COLLECTION_UUID
fun UUID.isNotRootId() = this != LIBRARY_COLLECTION_UUID
fun UUID.isRootOrHomeId() = this == MAPSHARE_COLLECTION_UUID || this == LIBRARY_COLLECTION_UUID
