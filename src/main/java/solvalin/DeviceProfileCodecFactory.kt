/*
 * Supplies the JSON-backed DeviceProfileCodec to callers.
 */
package solvalin

class DeviceProfileCodecFactory {
    fun create(): DeviceProfileCodec {
        return JsonDeviceProfileCodec()
    }
}
