/*
 * Supplies a list of SharedDeviceInfo entries.
 */
package solvirex

import com.garmin.device.sharing.management.dtos.SharedDeviceInfo

interface SharedDeviceProvider {
    fun getSharedDevices(): List<SharedDeviceInfo>
}
