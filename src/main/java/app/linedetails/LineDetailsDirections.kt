/*
 * Describes the navigation actions leaving the line details screen. Each nested data class pairs a
 * destination action id with its arguments. The arguments getter packs the fields into a fresh
 * Bundle on every read, under fixed string keys that the receiving screen must read back by the
 * same names. Callers go through the ActionFactory companion, whose functions supply defaults and
 * return the plain NavDirections type. Object-typed fields go into the bundle as Parcelable or
 * Serializable, chosen by a runtime class check, with Parcelable preferred when a type is both.
 */
package app.linedetails

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import geomath.ParcelableGeoPoint2d
import geomath.ParcelableGeoRect
import java.io.Serializable
import ui.collection.collectionitems.UUIDAndItemType
import ui.map.mapsettings.MapSettingsPageState

/**
 * The private constructor leaves this class as a namespace; only the nested classes and the
 * companion factory are used.
 */
class LineDetailsDirections private constructor() {
  public data class ActionLineDetailsToConvertedLineDetails(
    public val uuid: String,
    public val lineType: String?,
    public val newLine: Boolean
  ) : NavDirections {
    /**
     * Stores uuid under the same "uuid" key that the points list action uses.
     */
    public override val actionId: Int = R.id.action_lineDetails_to_converted_lineDetails

    /**
     * Built anew on each access. A null lineType is stored as a null string under its key rather
     * than left out.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("uuid", this.uuid)
        result.putString("lineType", this.lineType)
        result.putBoolean("newLine", this.newLine)
        return result
      }
  }

  public data class ActionLineDetailsToLibrarySelect(
    public val uuidAndItemType: UUIDAndItemType
  ) : NavDirections {
    public override val actionId: Int = R.id.action_lineDetails_to_librarySelect

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The class check picks the Bundle method: Parcelable wins if UUIDAndItemType implements
        // both. If it implements neither, reading arguments throws rather than dropping this
        // required value.
        if (Parcelable::class.java.isAssignableFrom(UUIDAndItemType::class.java)) {
          result.putParcelable("uuidAndItemType", this.uuidAndItemType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(UUIDAndItemType::class.java)) {
          result.putSerializable("uuidAndItemType", this.uuidAndItemType as Serializable)
        } else {
          throw UnsupportedOperationException("${UUIDAndItemType::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public data class ActionLineDetailsToLineEdit(
    public val initialCenter: ParcelableGeoPoint2d,
    public val lineUuid: String,
    public val initialScale: FloatArray?,
    public val newLine: Boolean,
    public val lineName: String,
    public val isFromTutorial: Boolean,
    public val recalculateCourse: Boolean
  ) : NavDirections {
    public override val actionId: Int = R.id.action_lineDetails_to_lineEdit

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Same check as for library select. initialCenter is required, so a type that is neither
        // Parcelable nor Serializable makes this getter throw.
        if (Parcelable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)) {
          result.putParcelable("initialCenter", this.initialCenter as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)) {
          result.putSerializable("initialCenter", this.initialCenter as Serializable)
        } else {
          throw UnsupportedOperationException("${ParcelableGeoPoint2d::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putString("lineUuid", this.lineUuid)
        // A null initialScale is stored as a null entry, so the receiving screen has to cope with
        // having no scale.
        result.putFloatArray("initialScale", this.initialScale)
        result.putBoolean("newLine", this.newLine)
        result.putString("lineName", this.lineName)
        result.putBoolean("isFromTutorial", this.isFromTutorial)
        result.putBoolean("recalculateCourse", this.recalculateCourse)
        return result
      }
  }

  public data class ActionLineDetailsToPointsList(
    public val uuid: String
  ) : NavDirections {
    public override val actionId: Int = R.id.action_lineDetails_to_pointsList

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("uuid", this.uuid)
        return result
      }
  }

  /**
   * Every field has a default. For example, courseTutorial() with no arguments gives a new line at
   * scale 1.0 with no center, no uuid and an empty name.
   */
  public data class ActionLineDetailsToCourseTutorial(
    public val center: ParcelableGeoPoint2d? = null,
    public val scale: Float = 1.0f,
    public val isFromHelpPage: Boolean = false,
    public val isNewLine: Boolean = true,
    public val recalculateCourse: Boolean = false,
    public val lineUuid: String? = null,
    public val lineName: String = ""
  ) : NavDirections {
    public override val actionId: Int = R.id.action_lineDetails_to_courseTutorial

    @Suppress("UNCHECKED_CAST")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // center is nullable, so unlike the required fields in the other actions, a type fitting
        // neither interface is skipped without a throw and the key is left out. The nullable cast
        // keeps a null center as null.
        if (Parcelable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)) {
          result.putParcelable("center", this.center as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)) {
          result.putSerializable("center", this.center as Serializable?)
        }
        result.putFloat("scale", this.scale)
        result.putBoolean("isFromHelpPage", this.isFromHelpPage)
        result.putBoolean("isNewLine", this.isNewLine)
        result.putBoolean("recalculateCourse", this.recalculateCourse)
        // With the defaults, lineUuid is null and lineName is empty, and both are stored as they
        // are.
        result.putString("lineUuid", this.lineUuid)
        result.putString("lineName", this.lineName)
        return result
      }
  }

  /**
   * All three fields default, so mapSettings() with no arguments sends no rectangle,
   * Activity.GENERIC and no page state.
   */
  public data class ActionLineDetailsToMapSettings(
    public val mbr: ParcelableGeoRect? = null,
    public val activityType: Activity = Activity.GENERIC,
    public val state: MapSettingsPageState? = null
  ) : NavDirections {
    public override val actionId: Int = R.id.action_lineDetails_to_mapSettings

    @Suppress("UNCHECKED_CAST")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
          result.putParcelable("mbr", this.mbr as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
          result.putSerializable("mbr", this.mbr as Serializable?)
        }
        // Unlike mbr and state, activityType is cast to a non-null type because it always has a
        // value. A type matching neither interface still leaves this key out instead of throwing.
        if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
          result.putParcelable("activityType", this.activityType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
          result.putSerializable("activityType", this.activityType as Serializable)
        }
        if (Parcelable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
          result.putParcelable("state", this.state as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
          result.putSerializable("state", this.state as Serializable?)
        }
        return result
      }
  }

  /**
   * Each function builds the matching data class and returns it as NavDirections, so callers see
   * only the action id and arguments.
   */
  public companion object ActionFactory {
    public fun convertedLineDetails(
      uuid: String,
      lineType: String?,
      newLine: Boolean
    ): NavDirections = ActionLineDetailsToConvertedLineDetails(
      uuid = uuid,
      lineType = lineType,
      newLine = newLine
    )

    public fun librarySelect(uuidAndItemType: UUIDAndItemType): NavDirections =
        ActionLineDetailsToLibrarySelect(uuidAndItemType = uuidAndItemType)

    /**
     * Adds defaults the data class itself lacks: only initialCenter, lineUuid and initialScale
     * must be given. initialScale must be passed explicitly, even when it is null.
     */
    public fun lineEdit(
      initialCenter: ParcelableGeoPoint2d,
      lineUuid: String,
      initialScale: FloatArray?,
      newLine: Boolean = false,
      lineName: String = "",
      isFromTutorial: Boolean = false,
      recalculateCourse: Boolean = false
    ): NavDirections = ActionLineDetailsToLineEdit(
      initialCenter = initialCenter,
      lineUuid = lineUuid,
      initialScale = initialScale,
      newLine = newLine,
      lineName = lineName,
      isFromTutorial = isFromTutorial,
      recalculateCourse = recalculateCourse
    )

    public fun pointsList(uuid: String): NavDirections = ActionLineDetailsToPointsList(uuid = uuid)

    public fun courseTutorial(
      center: ParcelableGeoPoint2d? = null,
      scale: Float = 1.0f,
      isFromHelpPage: Boolean = false,
      isNewLine: Boolean = true,
      recalculateCourse: Boolean = false,
      lineUuid: String? = null,
      lineName: String = ""
    ): NavDirections = ActionLineDetailsToCourseTutorial(
      center = center,
      scale = scale,
      isFromHelpPage = isFromHelpPage,
      isNewLine = isNewLine,
      recalculateCourse = recalculateCourse,
      lineUuid = lineUuid,
      lineName = lineName
    )

    public fun mapSettings(
      mbr: ParcelableGeoRect? = null,
      activityType: Activity = Activity.GENERIC,
      state: MapSettingsPageState? = null
    ): NavDirections = ActionLineDetailsToMapSettings(
      mbr = mbr,
      activityType = activityType,
      state = state
    )
  }
}
