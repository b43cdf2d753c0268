package device.provider

import com.garmin.device.sharing.management.devices.GCDeviceRetriever
import com.garmin.device.sharing.management.dtos.SharedDeviceInfo
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * A source of the devices known for the user: another app's list of paired devices, or the list
 * of devices registered to the account. Each source answers the question that it can.
 */
interface DeviceRetriever {

    /**
     * The known devices with one of the product numbers in [deviceTypes] and one of the connection
     * types in [connectionTypes]. A source that keeps no paired devices knows none.
     */
    fun getKnownDevices(deviceTypes: Collection<String>, connectionTypes: Collection<Int>): Collection<SharedDeviceInfo> =
        emptyList()

    /**
     * Starts reading the devices registered to the account; [callback] gets the result. Only a
     * source that reads the account can do this.
     */
    fun requestRegisteredDevices(callback: GCDeviceRetriever.RegistrationCallback): Call<ResponseBody> =
        throw UnsupportedOperationException("${javaClass.simpleName} reads no registered devices")
}
