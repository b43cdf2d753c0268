/*
 * Maps content URIs under the package authority to ChangeItem values for three GPX export paths,
 * each shaped as kind/uuid/name. The code registered for each path decides which item is built,
 * and parseUuid extracts the identifier that all three share.
 */
package com.garmin.explore.contentprovider.collection

import android.net.Uri
import app.explore.provider.ChangeItem
import app.explore.provider.CollectionAuthority
import app.explore.provider.buildUriMatcher
import java.util.UUID

class CollectionUriMatcher(private val contract: CollectionAuthority) {
    private val uriMatcher = buildUriMatcher(contract.authority) {
        addPath("gpx_collection/*/*", 0)
        addPath("gpx_lines/*/*", 1)
        addPath("gpx_wtp/*/*", 2)
    }

    /**
     * This reads the second-to-last segment: gpx_lines/<uuid>/track.gpx has three segments, and
     * index 1 holds the UUID. A path that is too short and a malformed UUID both surface as
     * IllegalArgumentException, wrapping the cause.
     */
    fun parseUuid(uri: Uri): UUID {
        return runCatching {
            uri.pathSegments.run {
                require(size > 2) {
                    "Excepted UUID as last segment of $uri"
                }
                UUID.fromString(get(size - 2))
            }
        }.getOrElse {
            throw IllegalArgumentException("Excepted UUID as last segment of $uri", it)
        }
    }

    /**
     * Codes 0 to 2 match the addPath registrations above. Any other result, including no match,
     * throws.
     */
    fun matchUri(uri: Uri): ChangeItem {
        return uriMatcher.match(uri).let { id ->
            when (id) {
                0 -> ChangeItem.GpxCollectionItem(
                    parseUuid(uri),
                    uri.lastPathSegment
                )

                1 -> ChangeItem.GpxLinesItem(
                    parseUuid(uri),
                    uri.lastPathSegment
                )

                2 -> ChangeItem.GpxWtpItem(
                    parseUuid(uri),
                    uri.lastPathSegment
                )

                else -> throw IllegalArgumentException("Unknown URI: $uri")
            }
        }
    }
}
