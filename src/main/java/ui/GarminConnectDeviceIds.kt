/*
 * Suspends to fetch the shared device info list from the activity's device retriever and returns
 * it unchanged.
 */
package ui

import com.garmin.device.sharing.management.dtos.SharedDeviceInfo

private suspend fun MainActivity.garminConnectDeviceIds(): List<SharedDeviceInfo> {
    val exploreDeviceRetriever = exploreDeviceRetriever()
    val result = exploreDeviceRetriever.gcmManagedDevices()
    return result
}
