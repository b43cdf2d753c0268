/*
 * Static helpers that answer Bluetooth readiness questions for fragments and turn the device
 * adapter on or off. The two fragment checks look for a SettingsBaseActivity host and delegate to
 * its validation methods. The adapter helpers work on the default BluetoothAdapter and treat a
 * missing adapter as unavailable.
 */
package app.util

import android.bluetooth.BluetoothAdapter
import android.content.Context
import androidx.fragment.app.Fragment
import app.connectivity.NetworkReceiver
import com.garmin.welnonix.app.presentationlayer.SettingsBaseActivity

/** helper class to allow Bluetooth connection */
class BluetoothHelper {

    companion object {
        /**
         * False when the fragment has no activity or its host is not a SettingsBaseActivity;
         * otherwise the host's validateBleConnection() decides.
         */
        fun isSettingsActivityReady(fragment: Fragment): Boolean {
            var result = false
            val activity = try {
                fragment.activity as? SettingsBaseActivity
            } catch (e: ClassCastException) {
                null
            }
            if (activity != null) {
                result = activity.validateBleConnection()
            }
            return result
        }

        fun hasBluetoothPermissions(context: Context): Boolean {
            return NetworkReceiver.isOnline(context)
        }

        /**
         * A SettingsBaseActivity host decides through validateInternetConnection(); any other
         * host, or no host, falls back to NetworkReceiver.isOnline, and requireContext() throws if
         * the fragment is not attached to a context.
         */
        fun canUseBluetooth(fragment: Fragment): Boolean {
            val activity = try {
                fragment.activity as? SettingsBaseActivity
            } catch (e: ClassCastException) {
                null
            }
            return (activity != null && activity.validateInternetConnection()) || (activity == null && NetworkReceiver.isOnline(
                fragment.requireContext()
            ))
        }

        fun isBluetoothEnabled(): Boolean {
            return BluetoothAdapter.getDefaultAdapter()?.isEnabled ?: false
        }

        /**
         * @return false without an adapter, true if Bluetooth is already in the requested state,
         * else the result of enable() or disable()
         */
        fun setBluetoothEnabled(shouldEnable: Boolean): Boolean {
            // null when the device does not support Bluetooth
            val bluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return false
            val alreadyEnabled = bluetoothAdapter.isEnabled
            // enable() and disable() report whether the state change was started, not that it has
            // finished.
            if (shouldEnable && !alreadyEnabled) {
                return bluetoothAdapter.enable()
            } else if (!shouldEnable && alreadyEnabled) {
                return bluetoothAdapter.disable()
            }
            return true
        }
    }
}
