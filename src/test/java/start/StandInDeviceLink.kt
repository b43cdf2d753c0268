package start

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.device.StandInDevice

/**
 * Puts the stand-in device (stubs/standin/device) in the phone's Bluetooth range under Robolectric: its GATT server is
 * opened, each scan started from now on finds its advertisement, and each GATT connection of the app to its address
 * reaches that server as Robolectric connects a client to a server of the same process: the peripheral accepts the
 * connection, the client discovers its service, its writes reach the server's callback and the server's notifications
 * reach the client's callback.
 */
object StandInDeviceLink {
    /** The phone as the device's GATT server sees it. */
    private const val PHONE_ADDRESS = "02:00:00:00:00:01"

    /** Opens [device] and brings it in range; returns its scan result (what a scan of the phone finds). */
    fun install(device: StandInDevice): ScanResult {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        device.open(RuntimeEnvironment.getApplication())
        val remote = adapter.getRemoteDevice(device.address)
        shadowOf(remote).setGattConnectionInterceptor { gatt -> link(device, gatt) }
        val result = ScanResult(remote, ScanRecord.parseFromBytes(device.advertisement()), -50, 0L)
        shadowOf(adapter.bluetoothLeScanner).addScanResult(result)
        return result
    }

    private fun link(device: StandInDevice, gatt: BluetoothGatt) {
        val client = shadowOf(gatt)
        val app = client.gattCallback
        val server = shadowOf(device.server!!)
        val phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PHONE_ADDRESS)
        client.addDiscoverableService(device.service)
        client.allowCharacteristicNotification(device.receive)
        client.gattCallback = object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
                if (newState == BluetoothGatt.STATE_CONNECTED) server.notifyConnection(phone) else server.notifyDisconnection(phone)
                app.onConnectionStateChange(g, status, newState)
            }

            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = app.onServicesDiscovered(g, status)

            override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) = app.onMtuChanged(g, mtu, status)

            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                server.notifyOnCharacteristicWriteRequest(phone, 0, c, false, false, 0, c.value)
                app.onCharacteristicWrite(g, c, status)
            }

            override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
                server.gattServerCallback.onDescriptorWriteRequest(phone, 0, d, false, false, 0, d.value)
                app.onDescriptorWrite(g, d, status)
            }
        }
        device.notifier = { value ->
            @Suppress("DEPRECATION")
            device.receive.value = value
            app.onCharacteristicChanged(gatt, device.receive, value)
        }
        // The peripheral is in range and accepts the connection, as the platform reports after connectGatt returns.
        Thread { Thread.sleep(50); gatt.connect() }.start()
    }
}
