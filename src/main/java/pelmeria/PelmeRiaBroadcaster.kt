/*
 * Sends device-sharing broadcasts announcing that a device was paired or removed. Every public
 * entry point funnels into broadcastSharingIntent. That method builds one Intent with the given
 * action, the unit id, the product number and the sending app's package name. It then sends the
 * Intent with a permission string taken from BroadcastHelper.localizedName.
 */
package pelmeria

import android.content.Context
import android.content.Intent
import multilink2.BroadcastHelper

object PelmeRiaBroadcaster {

    fun broadcastSharingIntent(
        context: Context,
        action: String,
        unitId: Long,
        productNumber: Int?
    ) {
        // The action string is the only thing that differs between the paired and removed
        // broadcasts; the extras are the same.
        val intent = Intent(action).apply {
            putExtra("com.garmin.device.sharing.management.EXTRA_UNIT_ID", unitId)
            // A nullable Int is passed boxed, so it is stored as a boxed Integer that may be null
            // rather than as a primitive int extra.
            putExtra("com.garmin.device.sharing.management.EXTRA_PRODUCT_NUMBER", productNumber)
            // The sender's own package name goes into each broadcast, letting receivers tell which
            // app sent it.
            putExtra("com.garmin.device.sharing.management.EXTRA_SOURCE_PACKAGE", context.packageName)
        }
        // Only receivers holding the app's signature-level broadcast permission get the device's identifiers.
        context.sendBroadcast(intent, BroadcastHelper.localizedName(context))
    }

    @JvmStatic
    fun broadcastNewDevicePaired(context: Context, unitId: Long, productNumber: Int?) {
        broadcastSharingIntent(context, "com.garmin.device.sharing.management.ACTION_NEW_DEVICE_PAIRED", unitId, productNumber)
    }

    // A product number that is not a valid integer is sent as null.
    @JvmStatic
    fun broadcastNewDevicePairedByNumber(context: Context, unitId: Long, productNumber: String?) {
        // For example "42" sends 42, while "abc" and null both send null.
        broadcastNewDevicePaired(context, unitId, productNumber?.toIntOrNull())
    }

    @JvmStatic
    fun broadcastDeviceRemoved(context: Context, unitId: Long, productNumber: Int?) {
        broadcastSharingIntent(context, "com.garmin.device.sharing.management.ACTION_DEVICE_REMOVED", unitId, productNumber)
    }
}
