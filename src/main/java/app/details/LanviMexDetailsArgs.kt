/*
 * Holds the navigation arguments for a details destination and rebuilds them from a Bundle.
 * trackingIndex and unitId are required: fromBundle throws IllegalArgumentException when either
 * key is absent. A missing assetId falls back to 0L, the same as the constructor default. equals
 * and hashCode compare all three numbers, so instances holding the same values are
 * interchangeable.
 */
package app.details

import android.os.Bundle
import androidx.navigation.NavArgs

class LanviMexDetailsArgs(
  val trackingIndex: Int,
  val unitId: Long, 
  val assetId: Long = 0L, 
) : NavArgs {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || other !is LanviMexDetailsArgs) return false
    if (trackingIndex != other.trackingIndex) return false
    if (unitId != other.unitId) return false
    if (assetId != other.assetId) return false
    return true
  }

  override fun hashCode(): Int {
    var result = trackingIndex
    // Combines the values with a factor of 31. Example: trackingIndex 1, unitId 2 and assetId 0
    // give (31*1+2)*31+0 = 1023.
    result = 31 * result + unitId.hashCode()
    result = 31 * result + assetId.hashCode()
    return result
  }

  override fun toString(): String {
    return "LanviMexDetailsArgs(trackingIndex=$trackingIndex, unitId=$unitId, assetId=$assetId)"
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): LanviMexDetailsArgs {
      // The class loader is set before any value is read from the bundle.
      bundle.setClassLoader(LanviMexDetailsArgs::class.java.classLoader)
      val __trackingIndex : Int
      if (bundle.containsKey("trackingIndex")) {
        __trackingIndex = bundle.getInt("trackingIndex")
      } else {
        throw IllegalArgumentException("Required argument \"trackingIndex\" is missing and does not have an android:defaultValue")
      }
      val __unitId : Long
      if (bundle.containsKey("unitId")) {
        __unitId = bundle.getLong("unitId")
      } else {
        throw IllegalArgumentException("Required argument \"unitId\" is missing and does not have an android:defaultValue")
      }
      val __assetId : Long
      if (bundle.containsKey("assetId")) {
        __assetId = bundle.getLong("assetId")
      } else {
        __assetId = 0L
      }
      return LanviMexDetailsArgs(__trackingIndex, __unitId, __assetId)
    }
  }
}
