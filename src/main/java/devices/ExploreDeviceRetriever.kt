/*
 * Builds the shared-device list by collecting software part numbers from every registered device
 * record. It passes them with the set {1} to the content-provider retriever and keeps only results
 * that have a MAC address. A non-suspending variant implements SharedDeviceProvider, and a
 * suspending variant uses the DAO's fetch call. Both log any failure and return an empty list.
 */
package devices

import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.device.sharing.management.dtos.SharedDeviceInfo
import device.provider.ContentProviderRetriever
import solvirex.SharedDeviceProvider
import logging.Logger2
import kotlin.coroutines.cancellation.CancellationException

class ExploreDeviceRetriever(
    private val gcmContentProvider: ContentProviderRetriever,
    private val registeredDevicesDao: RegisteredDeviceDao
) : SharedDeviceProvider {

    override fun getSharedDevices(): List<SharedDeviceInfo>
        {
            return try {
                // Each record's comma-delimited part numbers are split and flattened into one
                // list, and records with null part numbers are skipped. For example, "A,B" and "C"
                // give [A, B, C].
                gcmContentProvider.getKnownDevices(
                    registeredDevicesDao.getAllDeviceInfos()
                        .mapNotNull { device ->
                            device.commaDelimitedSoftwarePartNumbers?.split(
                                ","
                            )
                        }
                        .flatten(),
                    setOf(
                        1
                    )
                ).toList().filter { info: SharedDeviceInfo -> info.macAddress != null }
            } catch (e: Exception) {
                Logger2.error(e, "Failed to get GCM devices through ContentProviderDeviceRetrieverr")
                // Any exception, including one from the DAO, becomes an empty list instead of
                // propagating to the caller.
                emptyList()
            }
        }

    suspend fun getGarminConnectDevicesSuspendable(): List<SharedDeviceInfo> {
        return try {
            gcmContentProvider.getKnownDevices(
                registeredDevicesDao.fetchAllDeviceInfos()
                    .mapNotNull { device ->
                        device.commaDelimitedSoftwarePartNumbers?.split(
                            ","
                        )
                    }
                    .flatten(),
                setOf(
                    1
                )
            ).toList().filter { info: SharedDeviceInfo -> info.macAddress != null }
        } catch (e: Exception) {
            // Cancellation is rethrown so that coroutine cancellation is not swallowed and logged
            // as an ordinary failure.
            if (e is CancellationException) throw e
            Logger2.error(e, "Failed to get GCM devices through ContentProviderDeviceRetrieverr")
            emptyList()
        }
    }
}
