package multilink2

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager

/**
 * What the phone's Bluetooth can do right now: adapter, classic and LE support, and whether it is
 * switched on.
 */
object BluetoothChecker {

    /** The system adapter, or null where the platform has no Bluetooth. */
    @JvmStatic
    fun getAdapter(context: Context): BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    @JvmStatic
    fun isClassicAvailable(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH) && getAdapter(context) != null

    @JvmStatic
    fun isBleAvailable(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && getAdapter(context) != null

    @JvmStatic
    fun isBluetoothOn(context: Context): Boolean = getAdapter(context)?.isEnabled == true

    /** LE is supported and Bluetooth is switched on, so a connection can start. */
    @JvmStatic
    fun isBluetoothAvailable(context: Context): Boolean = isBleAvailable(context) && isBluetoothOn(context)

    @JvmStatic
    fun isValidAddress(address: String?): Boolean = address != null && BluetoothAdapter.checkBluetoothAddress(address)

    /** True when the address belongs to a device the system has bonded with. */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun isKnownAddress(address: String?): Boolean {
        if (!isValidAddress(address)) return false
        return BluetoothAdapter.getDefaultAdapter()?.bondedDevices?.any { it.address.equals(address, ignoreCase = true) } == true
    }
}
