/*
 * Builds navigation requests that leave the waypoint details screen for five destinations:
 * collection details, map settings, a point-based saved screen, waypoint editing and adding to
 * collections. Callers use the companion factories, which fill in defaults and wrap the values in
 * one NavDirections class per destination. A navigator reads each class's actionId to pick the
 * graph action and reads its arguments Bundle, which holds the values under fixed string keys. The
 * nested classes hold only vals, and their equals and hashCode compare every argument, so two
 * requests with the same values are equal.
 */
package app.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.CheckResult
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import geomath.ParcelableGeoPoint2d
import geomath.ParcelableGeoRect
import java.io.Serializable
import ui.collection.collectionitems.GpxImportResultType
import ui.map.mapsettings.MapSettingsPageState

/**
 * The private constructor means no instance of this outer class is made; only its companion and
 * nested classes are used.
 */
class WaypointDetailsFragmentDirections private constructor() {
  companion object {
    /**
     * Kept internal like its destination class, so code outside the module cannot build this
     * request; the result type defaults to GpxImportResultType.None.
     */
    internal fun actionWaypointDetailsFragmentToCollectionDetails(
      collectionUuid: String,
      gpxImportResultType: GpxImportResultType = GpxImportResultType.None
    ): NavDirections {
      return ActionWaypointDetailsFragmentToCollectionDetailsFragment(collectionUuid,
          gpxImportResultType)
    }

    /**
     * Every argument is optional, so a call with no arguments gives a null mbr, Activity.GENERIC
     * and a null state.
     */
    fun actionWaypointDetailsFragmentToMapSettings(
      mbr: ParcelableGeoRect? = null,
      activityType: Activity = Activity.GENERIC,
      state: MapSettingsPageState? = null
    ): NavDirections {
      return ActionWaypointDetailsFragmentToMapSettings(mbr, activityType, state)
    }

    fun actionWaypointDetailsFragmentToSolleZoSaved(parcelableOriginalPoint:
        ParcelableGeoPoint2d): NavDirections {
      return ActionWaypointDetailsFragmentToSolleZoSaved(parcelableOriginalPoint)
    }

    /**
     * showAddNotes defaults to false here, while the nested class constructor requires it
     * explicitly.
     */
    fun actionWaypointDetailsFragmentToEditWaypointFragment(
      waypointUuid: String,
      showAddNotes: Boolean = false
    ): NavDirections {
      return ActionWaypointDetailsFragmentToEditWaypointFragment(waypointUuid, showAddNotes)
    }

    /**
     * Both values are required here, even though the nested class constructor defaults each of
     * them.
     */
    fun actionWaypointDetailsFragmentToAddToCollectionsFragment(
      itemUuid: String,
      itemType: String
    ): NavDirections {
      return ActionWaypointDetailsToAddToCollectionsFragment(itemUuid, itemType)
    }
  }

  internal class ActionWaypointDetailsFragmentToCollectionDetailsFragment(
    public val collectionUuid: String,
    public val gpxImportResultType: GpxImportResultType
  ) : NavDirections {
    /**
     * Resource id of the navigation graph action, which the navigator uses to pick the
     * destination.
     */
    override val actionId: Int = R.id.action_waypointDetailsFragment_to_collectionDetailsFragment

    override val arguments: Bundle
      @CheckResult get() {
        val result = Bundle()
        result.putString("collectionUuid", this.collectionUuid)
        // Picks the Bundle method by checking at run time whether GpxImportResultType implements
        // Parcelable, then Serializable; if it implements neither, no gpxImportResultType key is
        // written.
        if (Parcelable::class.java.isAssignableFrom(GpxImportResultType::class.java)) {
          result.putParcelable("gpxImportResultType", this.gpxImportResultType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(GpxImportResultType::class.java)) {
          result.putSerializable("gpxImportResultType", this.gpxImportResultType as
              Serializable)
        }
        return result
      }

    /**
     * Two requests are equal only if they have the same runtime class and equal values for both
     * arguments.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as ActionWaypointDetailsFragmentToCollectionDetailsFragment

      if (collectionUuid != other.collectionUuid) return false
      if (gpxImportResultType != other.gpxImportResultType) return false

      return true
    }

    override fun hashCode(): Int {
      // Combines the hashes with a multiplier of 31: for a collectionUuid hash h and a result-type
      // hash g, the result is 31*h + g, and Int overflow wraps.
      var result = collectionUuid.hashCode()
      result = 31 * result + gpxImportResultType.hashCode()
      return result
    }
    override fun toString(): String {
      return "ActionWaypointDetailsFragmentToCollectionDetailsFragment(collectionUuid=${this.collectionUuid}"  +
          ", gpxImportResultType=${this.gpxImportResultType})"
    }
  }

  class ActionWaypointDetailsFragmentToSolleZoSaved(
    public val parcelableOriginalPoint: ParcelableGeoPoint2d
  ) : NavDirections {
    override val actionId: Int = R.id.action_waypointDetailsFragment_to_solleZoSaved

    override val arguments: Bundle
      @CheckResult get() {
        val result = Bundle()
        // Uses the same Parcelable-then-Serializable check as above, but a type that implements
        // neither makes reading arguments throw UnsupportedOperationException instead of leaving
        // the key out.
        if (Parcelable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)) {
          result.putParcelable("parcelableOriginalPoint", this.parcelableOriginalPoint as
              Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)) {
          result.putSerializable("parcelableOriginalPoint", this.parcelableOriginalPoint as
              Serializable)
        } else {
          throw UnsupportedOperationException(ParcelableGeoPoint2d::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as ActionWaypointDetailsFragmentToSolleZoSaved

      if (parcelableOriginalPoint != other.parcelableOriginalPoint) return false

      return true
    }

    /**
     * Only one field takes part in equals, so the hash is just that point's own hash.
     */
    override fun hashCode(): Int = parcelableOriginalPoint.hashCode()
    override fun toString(): String {
      return "ActionWaypointDetailsFragmentToSolleZoSaved(parcelableOriginalPoint=${this.parcelableOriginalPoint})"
    }
  }

  class ActionWaypointDetailsFragmentToMapSettings(
    public val mbr: ParcelableGeoRect? = null,
    public val activityType: Activity = Activity.GENERIC,
    public val state: MapSettingsPageState? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_waypointDetailsFragment_to_mapSettings

    /**
     * Nullable arguments keep their null: putParcelable and putSerializable accept null values, so
     * the key is present with a null value rather than absent.
     */
    override val arguments: Bundle
      @CheckResult get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
          result.putParcelable("mbr", this.mbr)
        } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
          result.putSerializable("mbr", this.mbr as Serializable?)
        }
        if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
          result.putParcelable("activityType", this.activityType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
          // activityType is passed without a cast, which compiles only because Activity is itself
          // a Serializable type.
          result.putSerializable("activityType", this.activityType)
        }
        if (Parcelable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
          result.putParcelable("state", this.state as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
          result.putSerializable("state", this.state as Serializable?)
        }
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as ActionWaypointDetailsFragmentToMapSettings

      if (mbr != other.mbr) return false
      if (activityType != other.activityType) return false
      if (state != other.state) return false

      return true
    }

    override fun hashCode(): Int {
      // A null field adds 0: with mbr and state null and an activityType hash a, the steps give 0,
      // then 31*0 + a = a, then 31*a + 0 = 31*a.
      var result = mbr?.hashCode() ?: 0
      result = 31 * result + activityType.hashCode()
      result = 31 * result + (state?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "ActionWaypointDetailsFragmentToMapSettings(mbr=${this.mbr}" +
          ", activityType=${this.activityType}" + ", state=${this.state})"
    }
  }

  class ActionWaypointDetailsFragmentToEditWaypointFragment(
    public val waypointUuid: String,
    public val showAddNotes: Boolean,
  ) : NavDirections {
    override val actionId: Int = R.id.action_waypointDetailsFragment_to_editWaypointFragment

    override val arguments: Bundle
      @CheckResult get() {
        val result = Bundle()
        // The receiving screen looks up these exact key strings, so renaming either key breaks
        // that lookup.
        result.putString("waypointUuid", this.waypointUuid)
        result.putBoolean("showAddNotes", this.showAddNotes)
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as ActionWaypointDetailsFragmentToEditWaypointFragment

      if (waypointUuid != other.waypointUuid) return false
      if (showAddNotes != other.showAddNotes) return false

      return true
    }

    override fun hashCode(): Int {
      var result = waypointUuid.hashCode()
      // The Boolean adds 1 or 0: for a waypointUuid hash h and showAddNotes true, the result is
      // 31*h + 1.
      result = 31 * result + (if (showAddNotes) 1 else 0)
      return result
    }

    override fun toString(): String {
      return "ActionWaypointDetailsFragmentToEditWaypointFragment(waypointUuid=${this.waypointUuid}" +
          ", showAddNotes=${this.showAddNotes})"
    }
  }

  /**
   * Unlike its factory, this constructor gives both arguments defaults, and arguments always
   * writes both keys as strings.
   */
  class ActionWaypointDetailsToAddToCollectionsFragment(
    public val itemUuid: String = "",
    public val itemType: String = "",
  ) : NavDirections {
    override val actionId: Int = R.id.action_waypointDetails_to_addToCollectionsFragment

    override val arguments: Bundle
      @CheckResult get() {
        val result = Bundle()
        result.putString("itemUuid", this.itemUuid)
        result.putString("itemType", this.itemType)
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as ActionWaypointDetailsToAddToCollectionsFragment

      if (itemUuid != other.itemUuid) return false
      if (itemType != other.itemType) return false

      return true
    }

    override fun hashCode(): Int {
      var result = itemUuid.hashCode()
      result = 31 * result + itemType.hashCode()
      return result
    }

    override fun toString(): String {
      return "ActionWaypointDetailsToAddToCollectionsFragment(itemUuid=${this.itemUuid}" +
          ", itemType=${this.itemType})"
    }
  }
}
