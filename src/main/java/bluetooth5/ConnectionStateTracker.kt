/*
 * Reports the GATT connection status of Bluetooth devices as a map from device address to
 * CONNECTED or DISCONNECTED. Subscribing seeds the shared BehaviorSubject with a snapshot built
 * from bonded and GATT-connected devices, then opens a GATT server whose callback patches single
 * entries into that map. Disposing closes the server again. The connect permission is checked at
 * each step; without it the snapshot is empty and no server is opened.
 */
package bluetooth5

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import app.settings3.PermissionHelper
import com.garmin.explore.deviceinteraction.adapter.ConnectionStatus
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class ConnectionStateTracker {
    /**
     * Holds the latest full map; each callback update copies it, changes one entry and emits the
     * copy.
     */
    private val connectionStateSubject = BehaviorSubject.create<Map<String, ConnectionStatus>>()
    private val connectionStateObservable = connectionStateSubject.hide()

    @SuppressLint("MissingPermission")
    fun observeConnectionStates(context: Context): Observable<Map<String, ConnectionStatus>> {
        // Local to each call, so the dispose handler closes the server opened by that call's
        // subscribe handler; it stays null when the permission was missing.
        var gattServer: BluetoothGattServer? = null

        return connectionStateObservable
            .doOnSubscribe {
                val bluetoothManager =
                    context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                // The snapshot is emitted before the server is opened, so the callback finds a
                // current map to copy.
                connectionStateSubject.onNext(collectConnectionStates(bluetoothManager, context))
                if (PermissionHelper.isBluetoothConnectGranted(context)) {
                    gattServer = bluetoothManager.openGattServer(context, gattCallback)
                }
            }
            .doOnDispose {
                if (PermissionHelper.isBluetoothConnectGranted(context)) {
                    gattServer?.close()
                }
            }
    }

    private val gattCallback =
        object : BluetoothGattServerCallback() {
            override fun onConnectionStateChange(
                device: BluetoothDevice?,
                status: Int,
                newState: Int
            ) {
                super.onConnectionStateChange(device, status, newState)
                device ?: return

                val currentConnectionStates =
                    connectionStateSubject.getValue()?.toMutableMap() ?: return
                currentConnectionStates[device.address] = newState.toConnectionStatus()
                connectionStateSubject.onNext(currentConnectionStates)
            }
        }

    /**
     * Only connected and disconnected are mapped; any other state, such as connecting, throws
     * IllegalStateException.
     */
    private fun Int.toConnectionStatus(): ConnectionStatus =
        when (this) {
            BluetoothProfile.STATE_CONNECTED -> ConnectionStatus.CONNECTED
            BluetoothProfile.STATE_DISCONNECTED -> ConnectionStatus.DISCONNECTED
            else -> throw IllegalStateException("Not a valid BluetoothProfile state: $this")
        }

    @SuppressLint("MissingPermission")
    private fun collectConnectionStates(
        bluetoothManager: BluetoothManager,
        context: Context
    ): Map<String, ConnectionStatus> {
        if (!PermissionHelper.isBluetoothConnectGranted(context)) {
            return emptyMap()
        }

        // Example: bonded {A, B} and connected {B, C} give disconnected {A}, so the map is A to
        // DISCONNECTED and B and C to CONNECTED; connected devices that are not bonded are still
        // listed.
        val bondedDevices = bluetoothManager.adapter.bondedDevices

        val connectedDevices =
            bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)
        val disconnectedDevices: Set<BluetoothDevice> =
            bondedDevices - connectedDevices

        val connectedDevicesList =
            connectedDevices.map { it.address to ConnectionStatus.CONNECTED }
        val disconnectedDevicesList =
            disconnectedDevices.map { it.address to ConnectionStatus.DISCONNECTED }

        return (connectedDevicesList + disconnectedDevicesList).toMap()
    }
}
