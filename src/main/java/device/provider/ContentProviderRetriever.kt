/*
 * Reads the devices known to the GCM app from its content provider and returns them as
 * SharedDeviceInfo values. getKnownDevices checks that the providing package is installed, builds
 * a devices URI that is narrowed by product numbers when any are given, runs the query, and passes
 * the cursor to readDevices. readDevices converts each row by fixed column indexes and drops rows
 * that have no MAC address or an unrequested connection type. A missing package is thrown; any
 * other failure is logged and gives an empty set.
 */
package device.provider

import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import com.garmin.device.sharing.management.broadcasts.GarminAppDefinitions
import com.garmin.device.sharing.management.dtos.SharedDeviceInfo
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Retrieves known devices from another app's content provider.
 */
class ContentProviderRetriever(context: Context) : DeviceRetriever {

   private val context: Context =
      context

   /**
    * NameNotFoundException reaches the caller, because the package check runs outside try.
    * Exceptions from the query or from reading rows are caught and give the empty result. An empty
    * connectionTypes returns at once, while an empty deviceTypes queries without a product filter.
    */
   @Throws(PackageManager.NameNotFoundException::class)
   override fun getKnownDevices(deviceTypes: Collection<String>, connectionTypes: Collection<Int>): Collection<SharedDeviceInfo> {
      val knownDevices = emptySet<SharedDeviceInfo>()
      if (connectionTypes.isEmpty()) {
         logger.warn("getKnownDevices called without supplying types")
         return knownDevices
      }

      // throws NameNotFoundException when the providing app is not installed
      context.packageManager.getPackageInfo(GarminAppDefinitions.GCM.packageName, 0)

      // Declared outside try so that finally can close it whether the query returned rows, came
      // back empty or threw.
      var cursor: Cursor? = null

      try {
         val supportedProductsArg = joinProductNumbers(deviceTypes)
         var path = "devices"
         // With no device types the plain "devices" path is used, and the URI carries no product
         // filter.
         if (deviceTypes.isNotEmpty()) {
            path = "devices/product_nbrs/$supportedProductsArg"
         }
         val devicesUri: Uri = Uri.withAppendedPath(devicesUri, path)
         cursor =
            context.contentResolver.query(devicesUri, null, null, null, null)
         // The empty set is returned here, and finally still closes a non-null, empty cursor.
         if (cursor == null || cursor.count == 0) {
            logger.debug("getKnownDevices content provider cursor empty")
            return knownDevices
         }
         val knownDeviceList: Collection<SharedDeviceInfo> = readDevices(cursor, connectionTypes)
         return knownDeviceList
      } catch (e: Exception) {
         logger.error("getKnownDevices failed", e)
      } finally {
         cursor?.close()
      }

      return knownDevices
   }

    /**
     * Each product number gets a trailing comma. For example, ["100","200"] becomes "100,200,",
     * and that text becomes the last path segment.
     */
    fun joinProductNumbers(supportedProducts: Collection<String>): String {
        val supportedProductsArg = StringBuilder()
      for (product in supportedProducts) {
         supportedProductsArg.append(product).append(",")
      }
        return supportedProductsArg.toString()
    }

    /**
     * Columns are read at the fixed FIELD_INDEX_* positions, so the provider's column order must
     * match them. The list is sized to the row count, but skipped rows leave it shorter.
     */
    fun readDevices(cursor: Cursor, connectionTypes: Collection<Int>) : List<SharedDeviceInfo> {

        val knownDeviceList = ArrayList<SharedDeviceInfo>(cursor.getCount())
        while (cursor.moveToNext()) {
            // A null MAC becomes empty, so the unpaired check below skips the row.
            val macAddress: String = cursor.getString(FIELD_INDEX_MAC_ADDRESS) ?: ""
            val selectedProductDN: String = cursor.getString(FIELD_INDEX_SELECTED_PRODUCT_DISPLAY_NAME)
            val unitId: Long = cursor.getLong(FIELD_INDEX_UNIT_ID)

            // skip un-paired
            if (TextUtils.isEmpty(macAddress)) {
               logger.warn("loopCursor: skipping unpaired unitID [$unitId], productDisplayName [$selectedProductDN]")
               continue
            }

            val infoBuilder =
               SharedDeviceInfo.SharedDeviceInfoBuilder()
            infoBuilder.unitId = unitId
            infoBuilder.displayName = cursor.getString(FIELD_INDEX_DISPLAY_NAME)
            infoBuilder.partNumber = cursor.getString(FIELD_INDEX_PART_NUMBER)
            infoBuilder.productNumber = cursor.getString(FIELD_INDEX_PRODUCT_NUMBER)
            infoBuilder.softwareVersion = cursor.getString(FIELD_INDEX_SOFTWARE_VERSION)
            infoBuilder.imageUrl = cursor.getString(FIELD_INDEX_IMAGE_URL)
            infoBuilder.productDisplayName = selectedProductDN
            infoBuilder.macAddress = macAddress

            // Only the exact text "ble" maps to 1. Any other value, including null, maps to 2.
            // These are the same codes as DeviceStore's ONLINE_BLE and ONLINE_BT_CLASSIC.
            var connectionType = 1
            if ("ble" != cursor.getString(FIELD_INDEX_CONNECTION_TYPE) ) {
               connectionType = 2
            }

            // For example, connectionTypes [1] keeps only "ble" rows and drops every other row
            // before bonding and capabilities are read.
            if (!connectionTypes.contains(connectionType)) {
               logger.warn("loopCursor: skipping non-queried connection type [$connectionType], unitID [$unitId], productDisplayName [$selectedProductDN]")
               continue
            }

            // setConnectionType
            infoBuilder.connectionType = connectionType

            infoBuilder.setGarminBonding(
                cursor.getString(FIELD_INDEX_ENCRYPTED_LTK), cursor.getString(FIELD_INDEX_EDIV),
                cursor.getString(FIELD_INDEX_RAND)
            )
            infoBuilder.setCapabilities(cursor.getString(FIELD_INDEX_CAPABILITIES))

            infoBuilder.applicationKey = cursor.getString(FIELD_INDEX_APPLICATION_KEY)
            val info: SharedDeviceInfo = infoBuilder.build()

            knownDeviceList.add(info)
            logger.debug("loopCursor:\n$info")

        }
        return knownDeviceList
    }

    companion object {
        val logger: Logger =
            LoggerFactory.getLogger("DM#ContentProviderRetriever")

        const val FIELD_INDEX_UNIT_ID: Int = 0

        const val FIELD_INDEX_DISPLAY_NAME: Int = 1

        const val FIELD_INDEX_PART_NUMBER: Int = 2

        const val FIELD_INDEX_PRODUCT_NUMBER: Int = 3

        const val FIELD_INDEX_SOFTWARE_VERSION: Int = 4

        const val FIELD_INDEX_IMAGE_URL: Int = 5

        const val FIELD_INDEX_SELECTED_PRODUCT_DISPLAY_NAME: Int = 6

        const val FIELD_INDEX_MAC_ADDRESS: Int = 7

        const val FIELD_INDEX_CONNECTION_TYPE: Int = 8

        const val FIELD_INDEX_ENCRYPTED_LTK: Int = 9

        const val FIELD_INDEX_EDIV: Int = 10

        const val FIELD_INDEX_RAND: Int = 11

        const val FIELD_INDEX_CAPABILITIES: Int = 12

        const val FIELD_INDEX_APPLICATION_KEY: Int = 13

        /**
         * Base content URI, to which getKnownDevices appends either "devices" or the
         * product-number path.
         */
        val devicesUri: Uri =
            Uri.parse("content://com.garmin.android.apps.connectmobile.contentprovider.devices")
    }
}
