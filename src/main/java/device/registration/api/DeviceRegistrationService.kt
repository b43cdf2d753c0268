package device.registration.api

import hy.c0_2
import jz.b_2
import oz.f_2

interface DeviceRegistrationService {

    /**
     * Endpoint path for listing registered devices; it must match the server route exactly.
     */
    @f_2("/device-service/deviceregistration/devices")
    fun listDevices(): b_2<c0_2>
}
