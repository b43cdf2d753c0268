/*
 * Turns a collection database change into content URI notifications for observers of those URIs.
 * For points, lines and collections, it first notifies the URI of each updated or removed item,
 * plus a lineGpx URI for each such line. It then notifies the type's root URI when anything
 * changed after additions and removals cancel out. A tag change notifies the tag root once.
 */
package app.explore.provider

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import collection.database.CollectionDatabaseChange

class ContentChangeNotifier(context: Context, private val contentResolver:  ContentResolver) {
    private val collectionAuthority = CollectionAuthority(context.packageName)

    fun notifyChange(change: CollectionDatabaseChange) {
        val rootPaths = listOf(
                "point" to change.points,
                "line" to change.lines,
                "collection" to change.collections
        )

        rootPaths.forEach { (rootPath, itemChanges) ->
            (itemChanges.updated + itemChanges.removed).forEach { uuid ->
                val pointUri = Uri.Builder()
                        .scheme(ContentResolver.SCHEME_CONTENT)
                        .authority(collectionAuthority.authority)
                        .appendPath(rootPath)
                        .appendPath(uuid.toString())
                        .build()
                contentResolver.notifyChange(pointUri, null)

                if (rootPath == "line") {
                    val lineGpxUri = Uri.Builder()
                            .scheme(ContentResolver.SCHEME_CONTENT)
                            .authority(collectionAuthority.authority)
                            .appendPath("lineGpx")
                            .appendPath(uuid.toString())
                            .build()
                    contentResolver.notifyChange(lineGpxUri, null)
                }
            }
            // The root path is notified when the set of items or any remaining item changed.
            val added = itemChanges.added - itemChanges.removed
            // An id that was both added and removed cancels out. For example, added {a}, removed
            // {a} and updated {} leave all three empty, so the root is not notified.
            val removed = itemChanges.removed - itemChanges.added
            val updated = itemChanges.updated - itemChanges.removed
            if (((added + removed) + updated).isNotEmpty()) {
                val pointUri = Uri.Builder()
                        .scheme(ContentResolver.SCHEME_CONTENT)
                        .authority(collectionAuthority.authority)
                        .appendPath(rootPath)
                        .build()
                contentResolver.notifyChange(pointUri, null)
            }
        }

        // Tags have no per-item URIs, so the flag triggers a single notification on the tag root.
        if (change.tagsChanged) {
            val tagsUri = Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(collectionAuthority.authority)
                    .appendPath("tag")
                    .build()
            contentResolver.notifyChange(tagsUri, null)
        }
    }
}
