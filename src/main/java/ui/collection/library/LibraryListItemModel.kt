package ui.collection.library

import android.os.Parcelable

/**
 * Sealed, so every list item type is declared in this package.
 */
sealed class LibraryListItemModel : Parcelable
