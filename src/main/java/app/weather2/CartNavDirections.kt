/*
 * Builds the navigation directions for two actions that leave the cart destination: one to an
 * error screen and one to an option screen. The constructor is private and both action classes are
 * private, so callers can only get a NavDirections through the companion functions. Each action
 * pairs a fixed action id with a Bundle that is rebuilt on every read of `arguments`, keyed by the
 * property names. Equality and hashing go over the same fields, so two actions with equal
 * arguments compare equal.
 */
package app.weather2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import devices.weather.ForecastRequestOption
import devices.weather.ForecastRequestResponseStatus
import java.io.Serializable

public class CartNavDirections private constructor() {
  public companion object Directions {
    /**
     * All four values are required; only `locationUuidString` may be null, and it is then stored
     * as a null string under its key.
     */
    public fun actionCartToError(
      unitIdLong: Long,
      responseStatus: ForecastRequestResponseStatus,
      locationUuidString: String?,
      requestTime: Long,
    ): NavDirections = ActionCartToError(unitIdLong, responseStatus, locationUuidString,
        requestTime)

    /**
     * With no arguments this gives an action whose option is null and whose `isFromMessenger` flag
     * is false.
     */
    public fun actionCartToOption(option: ForecastRequestOption? = null, isFromMessenger: Boolean =
        false): NavDirections = ActionCartToOption(option, isFromMessenger)
  }

  private class ActionCartToError(
    public val unitIdLong: Long,
    public val responseStatus: ForecastRequestResponseStatus,
    public val locationUuidString: String?,
    public val requestTime: Long,
  ) : NavDirections {
    /**
     * The id is fixed for the class and does not depend on the constructor arguments.
     */
    public override val actionId: Int = R.id.action_cart_to_error

    public override val arguments: Bundle
      get() {
        // A fresh Bundle is made on each read, so changes to one returned Bundle do not reach
        // later reads.
        val result = Bundle()
        result.putLong("unitIdLong", this.unitIdLong)
        // The type is checked at run time: Parcelable wins if the class is both, and if it is
        // neither, the "responseStatus" key is left out of the Bundle entirely.
        if (Parcelable::class.java.isAssignableFrom(ForecastRequestResponseStatus::class.java)) {
          result.putParcelable("responseStatus", this.responseStatus as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ForecastRequestResponseStatus::class.java)) {
          result.putSerializable("responseStatus", this.responseStatus as Serializable)
        }

        result.putString("locationUuidString", this.locationUuidString)
        result.putLong("requestTime", this.requestTime)
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as ActionCartToError

      if (unitIdLong != other.unitIdLong) return false
      if (responseStatus != other.responseStatus) return false
      if (locationUuidString != other.locationUuidString) return false
      if (requestTime != other.requestTime) return false

      return true
    }

    /**
     * This hashes the same four fields that equals compares, each folded in with a multiplier of
     * 31, so equal actions get equal hashes; a null uuid adds 0.
     */
    public override fun hashCode(): Int {
      var result = unitIdLong.hashCode()
      result = 31 * result + responseStatus.hashCode()
      result = 31 * result + (locationUuidString?.hashCode() ?: 0)
      result = 31 * result + requestTime.hashCode()
      return result
    }

    public override fun toString(): String =
        "ActionCartToError(unitIdLong=$unitIdLong, responseStatus=$responseStatus, locationUuidString=$locationUuidString, requestTime=$requestTime)"
  }

  private class ActionCartToOption(
    public val option: ForecastRequestOption? = null,
    public val isFromMessenger: Boolean = false,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_cart_to_option

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(ForecastRequestOption::class.java)) {
          // The cast is to a nullable type, so a null option is stored as a null value instead of
          // throwing.
          result.putParcelable("option", this.option as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ForecastRequestOption::class.java)) {
          result.putSerializable("option", this.option as Serializable?)
        }

        result.putBoolean("isFromMessenger", this.isFromMessenger)
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as ActionCartToOption

      if (option != other.option) return false
      if (isFromMessenger != other.isFromMessenger) return false

      return true
    }

    public override fun hashCode(): Int {
      var result = option?.hashCode() ?: 0
      // The flag adds 1 or 0; for example, a null option with true gives 31 * 0 + 1 = 1.
      result = 31 * result + (if (isFromMessenger) 1 else 0)
      return result
    }

    public override fun toString(): String =
        "ActionCartToOption(option=$option, isFromMessenger=$isFromMessenger)"
  }
}
