/*
 * Suspends to read paired devices from the cached device DAO.
 */
package ui

import app.device.CompositeDevice

private suspend fun MainActivity.pairedDeviceIds(): List<CompositeDevice> {
    val dao = gcmCacheDevicesDao()
    val result = dao.getPairedDevices()
    return result
}
