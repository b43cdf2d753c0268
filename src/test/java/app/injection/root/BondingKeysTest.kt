/*
 * Checks that a device-authenticated broadcast carrying new keys replaces the stored keys of the
 * device with the matching MAC address. A device record with old keys is saved through the
 * cached-devices DAO on a worker thread. The broadcast is sent to the app's own package. The test
 * then polls the paired-devices snapshot off the main thread, idling the main looper, until the
 * long-term key changes.
 */
package app.injection.root

import android.content.Intent
import android.os.Looper
import app.device.IndividualDeviceRecord
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.explore.devicedefs.pairing.DeviceConnectionType
import device.unit.UnitId
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import java.util.concurrent.Executors

/** A device that authenticates hands over new bonding keys: the app's receiver has them stored for the paired device. */
@RunWith(RobolectricTestRunner::class)
class BondingKeysTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    /**
     * Runs block on a new single-thread executor and waits for its result, so DAO calls happen off
     * the main thread; an exception thrown by block surfaces as ExecutionException.
     */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun theKeysOfAnAuthenticatedDeviceAreStoredForIt() {
        val app = RuntimeEnvironment.getApplication() as ExploreApplication
        val devices = app.component.app.databases.gcmCacheDevicesDao.get()
        // The old keys differ from every new extra, so any key left unchanged fails its assertion.
        val old = byteArrayOf(1, 2, 3, 4)
        offMain {
            devices.saveDevice(IndividualDeviceRecord(
                unitId = UnitId(3_000_123u), applicationKey = "app-key", productDisplayName = "inReach Mini",
                productNumber = "3000", softwareVersion = "250", categories = null, garminCalmeLin = null,
                lastConnectedTimestamp = null, displayName = "My inReach", connectionType = DeviceConnectionType.BLE,
                macAddress = "AA:BB:CC:DD:EE:FF", gbleEdiv = old, gbleRand = old, gbleLongTermKey = old,
            ))
        }

        // The broadcast that the device link sends once the device has authenticated.
        app.sendBroadcast(Intent("com.garmin.android.gdi.ACTION_DEVICE_AUTHENTICATED").setPackage(app.packageName)
            .putExtra("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", "AA:BB:CC:DD:EE:FF")
            .putExtra("com.garmin.android.gdi.EXTRA_LONG_TERM_KEY", byteArrayOf(9, 9))
            .putExtra("com.garmin.android.gdi.EXTRA_RANDOM_NUMBER", byteArrayOf(8))
            .putExtra("com.garmin.android.gdi.EXTRA_ENCRYPTED_DIVERSIFIER", byteArrayOf(7)))

        // single() expects exactly one device across all paired groups; none or a second record
        // throws.
        fun stored() = offMain { devices.pairedDevicesSnapshot.flatMap { it.devices }.single() }
        val until = System.currentTimeMillis() + 20_000
        // Polls for up to 20 s, 50 ms apart, idling the main looper so the receiver's posted work
        // runs. Only the long-term key is polled; the other two keys are checked once it has
        // changed.
        while (!stored().gbleLongTermKey.contentEquals(byteArrayOf(9, 9)) && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Each extra lands in its own field: the long-term key, the random number into gbleRand
        // and the encrypted diversifier into gbleEdiv.
        assertArrayEquals(byteArrayOf(9, 9), stored().gbleLongTermKey)
        assertArrayEquals(byteArrayOf(8), stored().gbleRand)
        assertArrayEquals(byteArrayOf(7), stored().gbleEdiv)
    }
}
