/*
 * Lets two fragment types post a CollectionEvent to the LibraryEventViewModel scoped to their
 * activity.
 */
package library

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import ui.collection.collectionitems.CollectionItemsFragment
import ui.collection.library.addto.LibraryAddToFragment

fun CollectionItemsFragment.postCollectionEvent(event: CollectionEvent) = postEventToActivity(event)
fun LibraryAddToFragment.postLibraryEvent(event: CollectionEvent) = postEventToActivity(event)

/**
 * requireActivity throws if the fragment is not attached to an activity.
 */
private fun Fragment.postEventToActivity(event: CollectionEvent) =
        ViewModelProvider(this.requireActivity()).get(LibraryEventViewModel::class.java).events.onNext(event)
