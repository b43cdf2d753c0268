/*
 * Converts the collection items screen's arguments between a Bundle and a typed data class.
 * toBundle writes every field under a fixed key. fromBundle reads each key back and falls back to
 * the declared default when a key is absent. When GpxImportResultType is Parcelable or
 * Serializable, fromBundle(args.toBundle()) gives an object equal to args.
 */
package app.collection.mapping

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import ui.collection.collectionitems.GpxImportResultType

/**
 * Every field has a default, so CollectionItemsFragmentArgs() has all strings null, both flags
 * false and gpxImportResultType None.
 */
internal data class CollectionItemsFragmentArgs(
    val uuid: String? = null,
    val category: String? = null,
    val mode: String? = null,
    val addToCollection: String? = null,
    val showUnorganizedItems: Boolean = false,
    val showDuplicateItems: Boolean = false,
    val gpxImportResultType: GpxImportResultType = GpxImportResultType.None
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("uuid", this.uuid)
        result.putString("category", this.category)
        result.putString("mode", this.mode)
        result.putString("addToCollection", this.addToCollection)
        result.putBoolean("showUnorganizedItems", this.showUnorganizedItems)
        result.putBoolean("showDuplicateItems", this.showDuplicateItems)
        if (Parcelable::class.java.isAssignableFrom(GpxImportResultType::class.java)) {
            result.putParcelable("gpxImportResultType", this.gpxImportResultType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(GpxImportResultType::class.java)) {
            result.putSerializable("gpxImportResultType", this.gpxImportResultType as Serializable)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CollectionItemsFragmentArgs {
            // Set first so a Parcelable value read below is unmarshalled with this app's class
            // loader.
            bundle.classLoader = CollectionItemsFragmentArgs::class.java.classLoader
            val uuid: String?
            uuid = if (bundle.containsKey("uuid")) {
                bundle.getString("uuid")
            } else {
                null
            }
            val category: String?
            category = if (bundle.containsKey("category")) {
                bundle.getString("category")
            } else {
                null
            }
            val mode: String?
            mode = if (bundle.containsKey("mode")) {
                bundle.getString("mode")
            } else {
                null
            }
            val addToCollection: String?
            addToCollection = if (bundle.containsKey("addToCollection")) {
                bundle.getString("addToCollection")
            } else {
                null
            }
            val gpxImportResultType: GpxImportResultType
            // A present key whose value is null throws IllegalArgumentException. If the type is
            // neither Parcelable nor Serializable, even a present key throws
            // UnsupportedOperationException, while toBundle in that case writes no key at all.
            if (bundle.containsKey("gpxImportResultType")) {
                if (Parcelable::class.java.isAssignableFrom(GpxImportResultType::class.java) ||
                    Serializable::class.java.isAssignableFrom(GpxImportResultType::class.java)) {
                    gpxImportResultType = bundle.get("gpxImportResultType") as GpxImportResultType?
                        ?: throw IllegalArgumentException("Argument \"gpxImportResultType\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(GpxImportResultType::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                gpxImportResultType = GpxImportResultType.None
            }
            // Arguments are positional, so their order must match the constructor: the two
            // booleans come after addToCollection and before gpxImportResultType.
            return CollectionItemsFragmentArgs(
                uuid,
                category,
                mode,
                addToCollection,
                if (bundle.containsKey("showUnorganizedItems")) {
                    bundle.getBoolean("showUnorganizedItems")
                } else {
                    false
                },
                if (bundle.containsKey("showDuplicateItems")) {
                    bundle.getBoolean("showDuplicateItems")
                } else {
                    false
                },
                gpxImportResultType,
            )
        }
    }
}
