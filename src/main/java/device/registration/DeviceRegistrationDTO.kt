/*
 * Holds flags about a device's registration and fills in the primary activity tracker from a JSON
 * array of devices. The lookup writes into a dto it is given rather than returning one, then
 * reports through a completion callback.
 */
package device.registration

import com.garmin.device.pairing.devices.DeviceDTO
import org.json.JSONArray
import org.json.JSONException
import pairing.json.JsonDeviceParser
import pairing.queue.CompletionCallback

data class DeviceRegistrationDTO(
        var primaryActivityTrackerID: Long = 0,
        var primaryActivityTrackerName: String? = null,
        var deviceID: Long = 0,
        var aatOnThisAccount: Boolean = false,
        var thisDeviceAATOnOtherAccount: Boolean = false,
        var previousAssociationWithOther: Boolean = false
) {
    companion object {

        /**
         * On success, or when the array is null, the callback gets onComplete. It gets onFailure
         * when reading an entry throws a JSONException, and in that case the dto is left
         * unchanged.
         */
        fun findPrimaryTracker(
                jsonArray: JSONArray?,
                dto: DeviceRegistrationDTO,
                completionCallback: CompletionCallback
        ) {
            val deviceArray = jsonArray ?: return completionCallback.onComplete()

            val parser = JsonDeviceParser()
            var primaryDevice: DeviceDTO? = null

            try {
                for (i in 0 until deviceArray.length()) {
                    val deviceJSON = deviceArray.getJSONObject(i)
                    val device = parser.parseDevice(deviceJSON)
                    // Only the first entry flagged as primary is used; a null parse result is
                    // skipped, and any later primary entries are ignored.
                    if (device?.isPrimaryActivityTracker == true) {
                        primaryDevice = device
                        break
                    }
                }

                // If no entry is primary, the dto keeps whatever ID and name it already had.
                primaryDevice?.let {
                    dto.primaryActivityTrackerID = it.deviceId
                    dto.primaryActivityTrackerName = it.displayName
                }

                completionCallback.onComplete()
            } catch (e: JSONException) {
                completionCallback.onFailure(e)
            }
        }
    }
}
