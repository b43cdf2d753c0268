/*
 * Answers device-registry queries for a MAC address by passing each one to an injected lookup
 * function. By default every lookup calls lookupGdi() again on each query and asks it for the
 * device profile or for a FileSender or XmlReader2 capability; other functions can be passed in
 * instead.
 */
package com.garmin.device.filetransfer.firmware.legacymanager

import app.device.comm.FileSender
import app.device.comm.XmlReader2
import app.device5.Gdi
import app.device6.DeviceRegistry
import gfdi.messaging.DeviceInfo

internal class GdiIntegrationImpl(
    private val lookupGdi: () -> Gdi = Gdi::getInstance,
    private val lookupDeviceInfo: (String) -> DeviceInfo? = { mac -> lookupGdi().getProfile(mac) },
    private val lookupDownloadCapability: (String) -> FileSender? = { mac -> lookupGdi().getCapability(mac, FileSender::class.java) },
    private val lookupUploadCapability: (String) -> XmlReader2? = { mac -> lookupGdi().getCapability(mac, XmlReader2::class.java) }
) : DeviceRegistry {
    override fun getUploadCapability(mac: String): XmlReader2? {
        return lookupUploadCapability(mac)
    }

    // Item capability is served by the download lookup, which by default yields a FileSender.
    override fun getItemCapability(mac: String): FileSender? {
        return lookupDownloadCapability(mac)
    }

    override fun getDeviceInfo(mac: String): DeviceInfo? {
        return lookupDeviceInfo(mac)
    }
}
