/*
 * Builds navigation actions that leave the device info screen. Each companion factory wraps its
 * arguments in a data class that reports a fixed action id and packs those arguments into a Bundle
 * under fixed keys. A navigation controller reads actionId and arguments when the action runs, so
 * these keys must match the argument names the destination screens declare.
 */
package app.devices2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import devices.ParcelableUnitId
import java.io.Serializable
import ui.devices.DeviceListItemModel

// Navigation directions from the DeviceInfo screen to the other fragments it can navigate to,
// together with the arguments each of them takes.
class DeviceInfoFragmentDirections {

    companion object {
        /**
         * Returns the NavDirections interface type, so callers depend only on actionId and
         * arguments, not on the concrete class.
         */
        fun toCollectionManager(device: DeviceListItemModel): NavDirections = ActionDeviceInfoToCollectionManager(device)

        /**
         * Defaults to true, the same as the data class default, so both ways of building this
         * action give the same flag.
         */
        fun toRuntimePermission(shouldDisplayAllPermissions: Boolean = true): NavDirections = ActionDeviceInfoToRuntimePermission(shouldDisplayAllPermissions)

        fun toSoftwareUpdate(unitId: ParcelableUnitId): NavDirections = ActionDeviceInfoToSoftwareUpdate(unitId)

        fun toWiFiSetup(deviceUnitId: Long, deviceName: String): NavDirections = ActionDeviceInfoToWiFiSetup(deviceUnitId,deviceName)
    }

    /**
     * As a data class, two instances holding equal devices compare equal.
     */
    data class
    ActionDeviceInfoToCollectionManager(val device: DeviceListItemModel):
        NavDirections {
        // Builds a new Bundle on every read. The declared class is checked at run time, and
        // Parcelable is tried before Serializable. If neither applies, every read of arguments
        // throws instead of returning a Bundle.
        override val arguments: Bundle get() = Bundle().also {
            if (Parcelable::class.java.isAssignableFrom(DeviceListItemModel::class.java)) {
                it.putParcelable("device", device as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(DeviceListItemModel::class.java)) {
                it.putSerializable("device", device as Serializable)
            } else {
                throw UnsupportedOperationException(DeviceListItemModel::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
        }

        // Resource id of this action in the NavGraph.
        override val actionId: Int get() = R.id.action_deviceInfo_to_collectionManager
    }

    data class
    ActionDeviceInfoToRuntimePermission(val shouldDisplayAllPermissions: Boolean = true):
        NavDirections {
        override val arguments: Bundle get() = Bundle().also {
            it.putBoolean("shouldDisplayAllPermissions",shouldDisplayAllPermissions)
        }

        // Resource id of this action in the NavGraph.
        override val actionId: Int get() = R.id.action_deviceInfo_to_runtime_permission
    }

    data class
    ActionDeviceInfoToSoftwareUpdate(val unitId: ParcelableUnitId): NavDirections {
        // Uses the same Parcelable-then-Serializable order as the collection manager action, keyed
        // as unitId.
        override val arguments: Bundle get() = Bundle().also {
            if (Parcelable::class.java.isAssignableFrom(ParcelableUnitId::class.java)) {
                it.putParcelable("unitId", unitId as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ParcelableUnitId::class.java)) {
                it.putSerializable("unitId", unitId as Serializable)
            } else {
                throw UnsupportedOperationException(ParcelableUnitId::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
        }

        // Resource id of this action in the NavGraph.
        override val actionId: Int get() = R.id.action_deviceInfo_to_softwareUpdate
    }

    data class
    ActionDeviceInfoToWiFiSetup(val deviceUnitId: Long, val deviceName: String): NavDirections {
        // A Long and a String go straight into the Bundle, so no type check is needed here.
        override val arguments: Bundle get() = Bundle().also {
            it.putLong("deviceUnitId",deviceUnitId)
            it.putString("deviceName",deviceName)
        }

        // Resource id of this action in the NavGraph.
        override val actionId: Int get() = R.id.action_deviceInfo_to_wiFiSetup
    }
}
