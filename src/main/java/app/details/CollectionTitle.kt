/*
 * Builds the title text for a collection list: the AllName entry is removed first, so an empty
 * list, or one holding only AllName, yields the add-to-a-collection prompt string.
 */
package app.details

import android.content.Context
import com.garmin.android.apps.explore.R
import ui.collection.CollectionOrAllName
import ui.stringformat.CollectionFormatter

fun CollectionFormatter.formatCollectionTitle(
    context: Context,
    collections: List<CollectionOrAllName>
): String {
    // minus removes only the first AllName occurrence, so a repeated AllName stays in the list
    // that gets formatted.
    val strippedCollections = collections.minus(CollectionOrAllName.AllName)
    return if (strippedCollections.isEmpty()) {
        context.getString(R.string.add_to_a_collection_title)
    } else {
        formatCollections(strippedCollections)
    }
}
