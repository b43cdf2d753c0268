/*
 * Turns collection names into display text: the library sentinel and blank names map to string
 * resources, other names pass through as they are, and lists are joined into one string.
 */
package ui.stringformat

import android.content.res.Resources
import com.garmin.android.apps.explore.R
import ui.collection.CollectionOrAllName

/**
 * Helper class to do text formatting for displaying collections in various places.
 */
class CollectionFormatter(private val resources: Resources) {

    fun formatCollection(collectionName: CollectionOrAllName): CharSequence {
        return when (collectionName) {
            CollectionOrAllName.AllName -> resources.getString(R.string.collection_name_library)
            is CollectionOrAllName.CollectionName -> {
                // Names made only of whitespace also count as blank, so "  " shows the unnamed
                // label.
                if (collectionName.name.isBlank()) {
                    resources.getString(R.string.collection_name_unnamed)
                } else {
                    collectionName.name
                }
            }
        }
    }

    fun formatCollections(collections: List<CollectionOrAllName>): String {
        // joinToString uses ", " as its default separator, and an empty list gives an empty
        // string.
        return collections.joinToString(transform = ::formatCollection)
    }
}
