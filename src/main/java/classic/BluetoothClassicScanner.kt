/*
 * Registers one receiver for discovery start, device found and discovery finish, then starts
 * discovery on the default adapter, passing each broadcast to the listener. At most one receiver
 * is held at a time, and stopScan unregisters it and cancels discovery.
 */
package classic

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import bluetooth2.BluetoothDeviceListener

/**
 * Finds Bluetooth classic devices through the adapter's discovery: each found device, the start and
 * the end of the scan go to the listener.
 */
class BluetoothClassicScanner(private val listener: BluetoothDeviceListener) {

    private var receiver: BroadcastReceiver? = null

    @SuppressLint("MissingPermission")
    fun startScan(context: Context) {
        val scanReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    BluetoothAdapter.ACTION_DISCOVERY_STARTED -> listener.onScanStarted()
                    BluetoothDevice.ACTION_FOUND ->
                        intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                            ?.let { listener.onDeviceFound(it) }
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> listener.onScanStopped()
                }
            }
        }
        // Dropping the earlier receiver keeps a repeated startScan from leaving two receivers that
        // would report each device twice.
        receiver?.let { context.unregisterReceiver(it) }
        receiver = scanReceiver
        context.registerReceiver(
            scanReceiver,
            IntentFilter().apply {
                addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
                addAction(BluetoothDevice.ACTION_FOUND)
                addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            }
        )
        // When the adapter is null or startDiscovery returns false, no DISCOVERY_FINISHED
        // broadcast arrives, so the listener is told the scan stopped here.
        if (BluetoothAdapter.getDefaultAdapter()?.startDiscovery() != true) {
            listener.onScanStopped()
        }
    }

    @SuppressLint("MissingPermission")
    fun stopScan(context: Context) {
        // The context must be the one startScan registered with, since Android throws
        // IllegalArgumentException when a receiver is unregistered through another.
        receiver?.let { context.unregisterReceiver(it) }
        receiver = null
        BluetoothAdapter.getDefaultAdapter()?.cancelDiscovery()
    }
}
