/*
 * Holds the five navigation arguments of the map download screen and converts them to and from a
 * Bundle under fixed string keys. toBundle writes every field. fromBundle reads each key back and
 * falls back to the constructor's defaults when a key is absent: false for the flags and null for
 * the rectangle.
 */
package app.map.download

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import geomath.ParcelableGeoRect
import java.io.Serializable

data class MapDownloadFragmentArgs(
	val showPackagesWithUpdates: Boolean = false,
	val initialMbr: ParcelableGeoRect? = null,
	val showProgressInitially: Boolean = false,
	val isForPriroVex: Boolean = false,
	val showAllMapTypes: Boolean = false
) : NavArgs {
	fun toBundle(): Bundle {
		val result = Bundle()
		result.putBoolean("showPackagesWithUpdates", this.showPackagesWithUpdates)
		// The put method depends on which interface ParcelableGeoRect implements; if it implements
		// neither, the rectangle is left out of the bundle.
		if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
			result.putParcelable("initialMbr", this.initialMbr as Parcelable?)
		} else if (Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
			result.putSerializable("initialMbr", this.initialMbr as Serializable?)
		}
		result.putBoolean("showProgressInitially", this.showProgressInitially)
		result.putBoolean("isForPriroVex", this.isForPriroVex)
		result.putBoolean("showAllMapTypes", this.showAllMapTypes)
		return result
	}

	companion object {
		@JvmStatic
		fun fromBundle(bundle: Bundle): MapDownloadFragmentArgs {
			// Set before reading so the bundle can rebuild the rectangle's class when it is
			// unparcelled.
			bundle.classLoader = MapDownloadFragmentArgs::class.java.classLoader
			val showPackagesWithUpdates: Boolean = if (bundle.containsKey("showPackagesWithUpdates")) {
				bundle.getBoolean("showPackagesWithUpdates")
			} else {
				false
			}

			val initialMbr: ParcelableGeoRect?
			if (bundle.containsKey("initialMbr")) {
				if (!Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)
					&& !Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)
				) {
					// Reached only when the key is present but ParcelableGeoRect implements
					// neither Parcelable nor Serializable.
					throw UnsupportedOperationException(ParcelableGeoRect::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
				}

				initialMbr = bundle.get("initialMbr") as ParcelableGeoRect?
			} else {
				initialMbr = null
			}

			val showProgressInitially: Boolean = if (bundle.containsKey("showProgressInitially")) {
				bundle.getBoolean("showProgressInitially")
			} else {
				false
			}

			val isForPriroVex: Boolean = if (bundle.containsKey("isForPriroVex")) {
				bundle.getBoolean("isForPriroVex")
			} else {
				false
			}

			val showAllMapTypes: Boolean = if (bundle.containsKey("showAllMapTypes")) {
				bundle.getBoolean("showAllMapTypes")
			} else {
				false
			}

			return MapDownloadFragmentArgs(
				showPackagesWithUpdates, initialMbr, showProgressInitially, isForPriroVex, showAllMapTypes
			)
		}
	}
}
