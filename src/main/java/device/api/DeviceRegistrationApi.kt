package device.api

import com.garmin.device.sharing.management.dtos.ConnectionInfoDto
import com.google.gson.k_2
import hy.a0_2
import hy.c0_2
import jz.b_2
import oz.a_2
import oz.f_2
import oz.h_2
import oz.j_2
import oz.o_2
import oz.p_2
import oz.s_2
import oz.t_2

interface DeviceRegistrationApi {
    @o_2("/device-service/deviceregistration/device")
    fun registerDevice(@a_2 calmeLin: a0_2, @j_2 headers: Map<String, String>): b_2<c0_2>

    @p_2("/device-service/deviceregistration/reinitialize/{device_id}")
    fun reinitializeDevice(@s_2("device_id", encoded = true) deviceId: Long, @j_2 headers: Map<String, String>): b_2<Void>

    /**
     * The extra delete flag is a String query value, not a Boolean.
     */
    @oz.b_2("/device-service/deviceregistration/device/{device_id}")
    fun deleteDevice(@s_2("device_id", encoded = true) deviceId: Long, @t_2("deleteGarminPay") deleteGarminPay: String): b_2<Void>

    /**
     * Sent as PUT with a body. The device ID fills the path and the status goes in the body as
     * k_2, the same type getDeviceStatus returns.
     */
    @h_2(hasBody = true, method = "PUT", path = "/device-service/deviceregistration/device/status/{device_id}")
    fun setDeviceStatus(@s_2("device_id", encoded = true) deviceId: Long, @a_2 json: k_2): b_2<Void>

    /**
     * The enabled flag is a String body, not a Boolean, so the caller picks its text form.
     */
    @h_2(hasBody = true, method = "PUT", path = "/device-service/deviceservice/device-info/{device_id}/primary-activity-tracker")
    fun setPrimaryActivityTracker(@s_2("device_id", encoded = true) deviceId: Long, @a_2 enabled: String): b_2<Void>

    @p_2("/device-service/bluetooth-connections/{device_id}/{connection_type}")
    fun updateBluetoothConnection(@s_2("device_id", encoded = true) deviceId: Long, @s_2("connection_type", encoded = true) connectionType: String, @a_2 info: ConnectionInfoDto): b_2<Void>

    @o_2("/device-service/softwareupdate/check")
    fun checkSoftwareUpdate(@a_2 calmeLin: a0_2, @t_2("delta") supportPartialUpdate: String): b_2<c0_2>

    @f_2("/device-service/deviceregistration/device/status/{device_id}")
    fun getDeviceStatus(@s_2("device_id", encoded = true) deviceId: Long): b_2<k_2>

    @f_2("/device-service/devicelist/devices")
    fun getDeviceList(): b_2<DeviceListResponse>
}
