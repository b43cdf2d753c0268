/*
 * Carries the collection details screen's navigation arguments and converts them to and from an
 * Android Bundle: a required collection UUID and an optional GPX import result. toBundle writes
 * each value under a key equal to its property name, and fromBundle reads those same keys back, so
 * the two must stay in step. fromBundle fails fast on a missing or null UUID, but falls back to
 * GpxImportResultType.None when the import key is absent.
 */
package app.collections.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import ui.collection.collectionitems.GpxImportResultType

internal data class CollectionDetailsFragmentArgs(
    val collectionUuid: String,
    val gpxImportResultType: GpxImportResultType = GpxImportResultType.None
) : NavArgs {
    /**
     * The result type is stored as Parcelable or Serializable, whichever interface its class
     * implements, found by a runtime reflection check; each cast runs only on its matching branch.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("collectionUuid", this.collectionUuid)
        if (Parcelable::class.java.isAssignableFrom(GpxImportResultType::class.java)) {
            result.putParcelable("gpxImportResultType", this.gpxImportResultType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(GpxImportResultType::class.java)) {
            result.putSerializable("gpxImportResultType", this.gpxImportResultType as Serializable)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CollectionDetailsFragmentArgs {
            // Setting this class's loader lets the Bundle unparcel app-defined types such as
            // GpxImportResultType when they are read below.
            bundle.classLoader = CollectionDetailsFragmentArgs::class.java.classLoader
            val collectionUuid: String?
            if (bundle.containsKey("collectionUuid")) {
                collectionUuid = bundle.getString("collectionUuid")
                if (collectionUuid == null) {
                    throw IllegalArgumentException("Argument \"collectionUuid\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"collectionUuid\" is missing and does not have an android:defaultValue")
            }
            val gpxImportResultType: GpxImportResultType?
            if (bundle.containsKey("gpxImportResultType")) {
                // Both storage forms are read back with the same untyped get and a cast, so either
                // branch of toBundle round-trips here.
                if (Parcelable::class.java.isAssignableFrom(GpxImportResultType::class.java) || Serializable::class.java.isAssignableFrom(
                        GpxImportResultType::class.java
                    )
                ) {
                    gpxImportResultType = bundle.get("gpxImportResultType") as GpxImportResultType?
                    if (gpxImportResultType == null) {
                        throw IllegalArgumentException("Argument \"gpxImportResultType\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(GpxImportResultType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // An absent key is not an error and matches the constructor default, so a Bundle
                // holding only collectionUuid yields None.
                gpxImportResultType = GpxImportResultType.None
            }
            return CollectionDetailsFragmentArgs(collectionUuid, gpxImportResultType)
        }
    }
}
