package app.injection.root

import android.net.Uri
import android.util.Base64
import app.device.IndividualDeviceRecord
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.explore.devicedefs.pairing.DeviceConnectionType
import contentprovider.DevicesProvider
import device.unit.UnitId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** The paired devices as the companion apps read them through the manifest's devices provider. */
@RunWith(RobolectricTestRunner::class)
class DevicesProviderTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    private val app get() = RuntimeEnvironment.getApplication() as ExploreApplication
    private val key = byteArrayOf(1, 2, 3, 4)

    // Off the main thread, as the pairing writes and as a companion app's query arrives (on a binder thread).
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    // A device paired over BLE, as the pairing stores it in the pairing database.
    private fun pairDevice() = offMain {
        app.component.app.databases.gcmCacheDevicesDao.get().saveDevice(IndividualDeviceRecord(
            unitId = UnitId(3_000_123u), applicationKey = "app-key", productDisplayName = "inReach Mini",
            productNumber = "3000", softwareVersion = "250", categories = null, garminCalmeLin = null,
            lastConnectedTimestamp = null, displayName = "My inReach", connectionType = DeviceConnectionType.BLE,
            macAddress = "AA:BB:CC:DD:EE:FF", gbleEdiv = key, gbleRand = key, gbleLongTermKey = key,
        ))
    }.also {
        // Created from the manifest's entry, under both of its authorities, and injected as the app injects it.
        Robolectric.setupContentProvider(DevicesProvider::class.java)
    }

    private fun query(authority: String, path: String = "devices") =
        offMain { app.contentResolver.query(Uri.parse("content://${app.packageName}.$authority/$path"), null, null, null, null) }

    @Test
    fun thePairedDeviceIsListedForTheInReachAppWithItsBluetoothKeys() {
        pairDevice()

        query("inreachdevices")!!.use { cursor ->
            assertEquals(1, cursor.count)
            cursor.moveToFirst()
            assertEquals("3000123", cursor.getString(cursor.getColumnIndexOrThrow("unitId")))
            assertEquals("My inReach", cursor.getString(cursor.getColumnIndexOrThrow("displayName")))
            assertEquals("AA:BB:CC:DD:EE:FF", cursor.getString(cursor.getColumnIndexOrThrow("macAddress")))
            assertEquals("ble", cursor.getString(cursor.getColumnIndexOrThrow("connectionType")))
            assertEquals(Base64.encodeToString(key, Base64.DEFAULT), cursor.getString(cursor.getColumnIndexOrThrow("gble_ltk")))
        }
    }

    @Test
    fun otherAppsGetThePairedDeviceWithoutItsKeysAndAnUnknownPathGetsNoCursor() {
        pairDevice()

        query("thirdpartydevices")!!.use { cursor ->
            cursor.moveToFirst()
            assertEquals("My inReach", cursor.getString(cursor.getColumnIndexOrThrow("displayName")))
            assertNull(cursor.getString(cursor.getColumnIndexOrThrow("gble_ltk")))
        }
        assertNull(query("inreachdevices", "other"))
    }
}
