/*
 * Resolves a registered device to a product display name for analytics by matching its software
 * part numbers and part number against the customer's device catalog. The lookup reads the device,
 * then the customer from the latest access token, then that customer's device infos, all on a
 * background dispatcher. The batch method runs that lookup for each unit, drops nulls and
 * duplicates, and joins the names. A missing device, token or match, or any exception, yields
 * null.
 */
package analytics

import com.garmin.account.database.AccessTokenDao
import com.garmin.account.database.RegisteredDeviceDao
import app.device4.ExploreDeviceEntity
import dispatch.CoroutineDispatchers
import kotlinx.coroutines.withContext
import app.di.TextMatchHelper
import device.unit.UnitId

class EventTrackingDeviceNameHelper(private val accessTokenDao: AccessTokenDao, private val registeredDeviceDao: RegisteredDeviceDao) {

  suspend fun getDevicesNamesForEventTracking(unitIds: List<UnitId>): String {
      // Example: units resolving to "A", null and "A" give "A", and toSet keeps first-seen order.
      return unitIds.mapNotNull { getDeviceNameForEventTracking(it) }.toSet().joinToString("; ")
  }

  suspend fun getDeviceNameForEventTracking(unitId: UnitId): String? = withContext(CoroutineDispatchers.background()) {
    try {
      val device = registeredDeviceDao.fetchRegisteredDevice(unitId) ?: return@withContext null
      val softwarePartNumbers = device.commaDelimitedSoftwarePartNumbers?.split(ExploreDeviceEntity.delimiter)
        ?: emptyList()

      // Without a token no customer catalog can be read, so the lookup stops with null.
      val customerUuid = accessTokenDao.getLatestAccessToken()?.customerId ?: return@withContext null
      val infoAboutEachDeviceOfCustomer = registeredDeviceDao.getCustomerDeviceInfos(customerUuid)

      // Candidates sharing a software part number, closest display-name match first
      val namesHavingAPropertyOfThisDevice = infoAboutEachDeviceOfCustomer.filter { customerDevice ->
        val customerDeviceSoftwarePartNumbers = customerDevice.commaDelimitedSoftwarePartNumbers?.split(ExploreDeviceEntity.delimiter)
          ?: emptyList()
        // If the device has no software part numbers, the split list is empty, containsAll is
        // true, and every customer device qualifies.
        customerDeviceSoftwarePartNumbers.contains(device.softwarePartNumber) || customerDeviceSoftwarePartNumbers.containsAll(softwarePartNumbers)
      }.sortedByDescending { customerDevice ->
        device.productName?.let { TextMatchHelper.nameMatchScore(it, customerDevice.productDisplayName) } ?: 0
      }
      // Scores 0 when the device has no product name, so maxByOrNull then keeps the first
      // candidate in list order.
      fun scoreProductDisplayName(i: ExploreDeviceEntity): Int = device.productName?.let { TextMatchHelper.nameMatchScore(it, i.productDisplayName) } ?: 0
      if (namesHavingAPropertyOfThisDevice.isEmpty()) {
        // Fall back to part-number patterns across all of the customer's devices
        return@withContext infoAboutEachDeviceOfCustomer
          .filter { customerDevice ->
            customerDevice.commaDelimitedPartNumbers?.split(ExploreDeviceEntity.delimiter)?.any { t ->
              TextMatchHelper.partNumberRegex(t).matches(device.partNumber ?: "")
            } ?: false
          }
          .maxByOrNull(::scoreProductDisplayName)?.productDisplayName
      }
      // A single candidate is returned without checking part-number patterns.
      if (namesHavingAPropertyOfThisDevice.size == 1) {
        return@withContext namesHavingAPropertyOfThisDevice[0].productDisplayName
      }
      // With several candidates, only those whose part-number patterns match the device's part
      // number are kept, with a missing part number matched as an empty string, and the
      // best-scoring one's name is returned, or null if none match.
      return@withContext namesHavingAPropertyOfThisDevice.filter { customerDevice ->
          customerDevice.commaDelimitedPartNumbers?.split(ExploreDeviceEntity.delimiter)?.any { t ->
            TextMatchHelper.partNumberRegex(t).matches(device.partNumber ?: "")
          } ?: false
        }.maxByOrNull(::scoreProductDisplayName)?.productDisplayName
    } catch (_: Exception) {
      return@withContext null
    }
  }


  companion object

}
