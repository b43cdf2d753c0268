/*
 * Suspends to look up a device's CalmeLin, returning null if none.
 */
package filetransfer

import gfdi.messaging.DeviceInfo

interface CalmeLinFetcher {
    suspend fun fetchCalmeLin(device: DeviceInfo): CalmeLin?
}
