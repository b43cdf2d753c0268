/*
 * Reads and writes the paired-device cache through the two DAOs passed to the constructor: a
 * device table and a capabilities table keyed by unit id plus MAC address. buildDeviceList turns
 * each cached device into one PairedDeviceRecord for each Bluetooth identifier it has. saveDevice
 * stores a newly paired device in three steps: the device row, then its capability bytes under the
 * same unit id and MAC, then, when the data callback asks for it, the bonding keys passed to the
 * pairing GDI adapter.
 */
package device.pairing

import app.pairing.PairedDeviceRecord
import com.garmin.device.pairing.GarminDeviceType
import com.garmin.device.pairing.database.ConnectCapabilitiesDao
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.device.sharing.management.dtos.SharedDeviceInfo
import com.garmin.explore.devicedefs.pairing.DeviceConnectionType
import com.garmin.explore.devicedefs.pairing.fromMobileCoreString
import app.device.CategoryStringSet
import app.device.ConnectDeviceCapabilities
import app.device.IndividualDeviceRecord
import device.unit.unitIdUnsignedLong
import java.util.Date
import pairing3.PairingInitializer

class DeviceStore(gcmCacheDevicesDao: GcmCacheDevicesDao, connectCapabilitiesDao: ConnectCapabilitiesDao) {

   val devicesDao: GcmCacheDevicesDao = gcmCacheDevicesDao
   val capabilitiesDao: ConnectCapabilitiesDao = connectCapabilitiesDao

   /**
    * Emits up to two records per cached device. The BLE identifier gives a "ble" record, which
    * carries the auth fields only when includeAuth is true. The classic identifier gives a "btc"
    * record, whose auth fields are always null. A device with neither identifier yields nothing,
    * and one with both yields two records with the same unit id.
    */
   fun buildDeviceList(includeAuth: Boolean): List<PairedDeviceRecord> {
      val devices = devicesDao.pairedDevicesSnapshot
      val capabilities = capabilitiesDao.loadAll()

      return ArrayList<PairedDeviceRecord>().apply {
         devices.forEach { device ->
            device.bleIdentifier?.let { macAddress ->
               val deviceMatchCapabilities = capabilities.firstOrNull {
                  // Capabilities must match both the unit id and this record's own MAC, so a
                  // device's BLE and classic records can carry different capability bytes. When
                  // nothing matches, the record gets an empty array.
                  it.unitId == device.unitId && it.macAddress == macAddress
               }

               // applicationKey, productDisplayName and imageURL come from the first entry of
               // device.devices, so that list must be non-empty or first() throws
               // NoSuchElementException.
               val deviceData =
                  PairedDeviceRecord(
                     unitID = device.unitId.unitIdUnsignedLong(),
                     macAddress = macAddress ?: "",
                     partNumber = device.partNumber,
                     productNumber = device.productNumber ?: "",
                     softwareVersion = device.softwareVersion,
                     displayName = device.displayName,
                     applicationKey = device.devices.first().applicationKey,
                     productDisplayName = device.devices.first().productDisplayName ?: "",
                     capabilities = deviceMatchCapabilities?.capabilities ?: ByteArray(0),
                     connectionType = "ble",
                     gbleAuthLongTermKey = if (includeAuth) device.bleInfo else null,
                     gbleAuthEdiv = if (includeAuth) device.bleData else null,
                     gbleAuthRandom = if (includeAuth) device.bleKey else null,
                     imageURL = device.devices.first().imageURL
                  )
               add(deviceData)
            }

            device.classicIdentifier?.let { macAddress ->
               val deviceMatchCapabilities = capabilities.firstOrNull {
                  it.unitId == device.unitId && it.macAddress == macAddress
               }

               // Same mapping as the BLE record, except that connectionType is "btc" and no auth
               // key material is set, whatever includeAuth is.
               val deviceData =
                  PairedDeviceRecord(
                     unitID = device.unitId.unitIdUnsignedLong(),
                     macAddress = macAddress ?: "",
                     partNumber = device.partNumber,
                     productNumber = device.productNumber ?: "",
                     softwareVersion = device.softwareVersion,
                     displayName = device.displayName,
                     applicationKey = device.devices.first().applicationKey,
                     productDisplayName = device.devices.first().productDisplayName ?: "",
                     capabilities = deviceMatchCapabilities?.capabilities ?: ByteArray(0),
                     connectionType = "btc",
                     gbleAuthLongTermKey = null,
                     gbleAuthEdiv = null,
                     gbleAuthRandom = null,
                     imageURL = device.devices.first().imageURL
                  )
               add(deviceData)
            }
         }
      }
   }

   /**
    * With sharedDeviceInfo null, the stored ediv, rand and long-term key are all null, and
    * storeKeys below receives nulls.
    */
   fun saveDevice(deviceInfoDto: DeviceInfoDTO, sharedDeviceInfo: SharedDeviceInfo? = null) {
      val unitId = deviceInfoDto.toTypedUnitId()
      val bleIdentifier = deviceInfoDto.macAddress
      // An unknown product number leaves the categories string null.
      val gfdiPartNumber =
         GarminDeviceType.lookupByProductNumber[deviceInfoDto.productNumber.toString()]?.commaDelimitedCategories

      devicesDao.saveDevice(
         IndividualDeviceRecord(
            unitId = unitId,
            applicationKey = "EXPLORE_ANDROID",
            productDisplayName = deviceInfoDto.displayName,
            productNumber = deviceInfoDto.productNumber.toString(),
            softwareVersion = deviceInfoDto.softwareVersion.toString(),
            minAppVersionCodeSupported = 1,
            categories = CategoryStringSet.fromMobileCoreString(gfdiPartNumber),
            garminCalmeLin = null,
            lastConnectedTimestamp = System.currentTimeMillis(),
            displayName = deviceInfoDto.displayName,
            connectionType = when (deviceInfoDto.connectionType) {
                      // Any connection type other than 1 or 2 stores a null connection type.
                      ONLINE_BLE -> DeviceConnectionType.BLE
               ONLINE_BT_CLASSIC -> DeviceConnectionType.BTC
               else -> null
            },
            macAddress = bleIdentifier,
            gbleEdiv = sharedDeviceInfo?.gbleEdiv,
            gbleRand = sharedDeviceInfo?.gbleRand,
            gbleLongTermKey = if (deviceInfoDto.connectionType == ONLINE_BLE) {
               // Only the long-term key depends on the connection being BLE; ediv and rand above
               // are copied for any type.
               sharedDeviceInfo?.gbleLongTermKey
            } else {
               null
            },
            isMultiLinkSupported = deviceInfoDto.isMultiLinkSupported,
            devicePairedTimestamp = Date().time
         )
      )

      // The unit id and MAC used here are the same pair that buildDeviceList later matches
      // capabilities on.
      capabilitiesDao.insert(
         app.device.ConnectDeviceCapabilities(
            unitId = unitId,
            macAddress = bleIdentifier,
            capabilities = deviceInfoDto.configuration.bytes
         )
      )

      // An empty MAC skips key storage even when the callback requests it. The device type passed
      // along may be null for an unknown product number.
      if (PairingInitializer.dataCallback.shouldStoreKeys() && bleIdentifier.isNotEmpty()) {
         PairingInitializer.gdiAdapter.storeKeys(
            bleIdentifier,
            com.garmin.device.pairing.GarminDeviceType.lookupByProductNumber[deviceInfoDto.productNumber.toString()],
            sharedDeviceInfo?.gbleLongTermKey,
            sharedDeviceInfo?.gbleEdiv,
            sharedDeviceInfo?.gbleRand
         )
      }

   }

   /**
    * ContentProviderRetriever produces the same numeric codes, 1 and 2, from its connection type
    * column.
    */
   companion object {
      // connection type values reported by DeviceInfoDTO
      const val ONLINE_BLE = 1
      const val ONLINE_BT_CLASSIC = 2
   }
}
