package com.garmin.sync.omt

import app.firmware.FirmwareUpdateParser
import com.garmin.device.filetransfer.firmware.model.HttpClientFactory
import com.garmin.explore.account.network.oauth.ConnectEnvironment
import kotlinx.coroutines.runBlocking
import localweb.LocalWebServer
import okhttp3.OkHttpClient
import omt.DeviceXmlRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.device.StandInDevice
import start.ProcessStatics

/** The software update check: the device's description posted to the device software service, as the download agent does. */
@RunWith(RobolectricTestRunner::class)
class OmtFirmwareCheckerTest {

    private val previousBaseUrl: String? = System.getProperty(LocalWebServer.BASE_URL_PROPERTY)
    private val web = LocalWebServer()
    private val device = StandInDevice("00:11:22:33:44:55", softwareVersion = 310)

    @Before
    fun startProviders() {
        ProcessStatics.startProviders()
        // Pointed at once the application has started.
        web.install()
    }

    @After
    fun stop() {
        device.close()
        web.close()
        previousBaseUrl?.let { System.setProperty(LocalWebServer.BASE_URL_PROPERTY, it) }
        ProcessStatics.forget()
    }

    @Test
    fun checkReportsTheDevicesVersion() = runBlocking {
        val checker = OmtFirmwareChecker(HttpClientFactory(ConnectEnvironment.TEST, OkHttpClient()), "explore")
        val updates = checker.getUpdates(DeviceXmlRequest(device.services.description().toByteArray(), false))

        val update = updates.single()
        assertEquals("006-B3446-00", update.partNumber)
        assertEquals("310", update.version)
        assertNotNull(update.filePath)
        // The release notes that the app stores for the device are read from the entry as the app reads them.
        val model = FirmwareUpdateParser().parseFirmwareUpdate(update.rawJson)!!
        assertEquals("310" to "inReach Messenger", model.version to model.productName)
    }
}
