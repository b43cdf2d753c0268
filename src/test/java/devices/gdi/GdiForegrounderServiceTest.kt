package devices.gdi

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import app.inreach.model.GeoPoint2
import app.inreach.model.LocationId
import app.pairing3.ExploreDeviceInfo
import com.garmin.device.filetransfer.core.TransferHelper
import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.result.BatchProgress
import com.garmin.device.filetransfer.core.result.BatchTransferEvent
import com.garmin.device.filetransfer.core.result.BatchTransferEventDetails
import com.garmin.device.filetransfer.core.result.EventNotifier
import com.garmin.explore.devicedefs.smart.Weather
import device.unit.UnitId
import device.unit.unitIdFromLong
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import java.util.Date
import java.util.UUID

/**
 * The device service's jobs: a land forecast that the device reports as failed is notified once; a device's file
 * transfer shows its progress until the batch completes.
 */
@RunWith(RobolectricTestRunner::class)
class GdiForegrounderServiceTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aFailedLandForecastFromTheDeviceIsNotifiedOnce() {
        val service = Robolectric.buildService(GdiForegrounderService::class.java).create().get()
        val unitId = UnitId.unitIdFromLong(3_912_345_678L)
        val forecast = Weather.Forecast(
            uuid = UUID.randomUUID(), locationId = LocationId.Empty, point = GeoPoint2(45.5, -122.6),
            type = Weather.Forecast.Type.BASIC, provider = null,
            status = Weather.Forecast.ForecastStatus.RequestErrorStatus(Weather.Forecast.RequestError.RESPONSE_TIMEOUT),
            read = false, modifiedTime = null, issuedTime = null, endTime = null, createdTime = Date(),
            zoneOffset1Minutes = null, zoneOffset2StartTime = null, zoneOffset2Minutes = null,
        )
        // The device's answer to a forecast request, as its weather service hands it on.
        runBlocking {
            service.weatherDataSource.onForecastResponse(
                unitId, Weather.ServiceModel.RequestForecastResponse(Weather.ServiceModel.RequestForecastResponse.Status.OK, listOf(forecast)),
            )
        }

        val notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!
        fun landForecastNotifications() = notifications.activeNotifications.filter { it.tag == "TAG_LAND_FORECAST" }
        // The service looks at the stored forecasts at most once a second, on its background threads.
        val until = System.currentTimeMillis() + 10_000
        while (landForecastNotifications().isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The forecast's stored notification id changes it, and the service sees it again: no second notification.
        Thread.sleep(2_500)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, landForecastNotifications().size)
    }

    @Test
    fun aDevicesTransferProgressIsShownUntilItsBatchCompletes() {
        Robolectric.buildService(GdiForegrounderService::class.java).create()
        val device = ExploreDeviceInfo(null, 0, null, emptySet(), "connection-1", "Trail watch", false, 3_000, 100, 3_912_345_678L)
        // The transfer helper's notifier, which its transfer managers tell of each batch's progress and result.
        val transfers = TransferHelper::class.java.getDeclaredField("eventNotifier")
            .apply { isAccessible = true }.get(TransferHelper.getInstance()) as EventNotifier
        val notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!
        fun progressNotifications() = notifications.activeNotifications
            .filter { it.notification.extras.getCharSequence(Notification.EXTRA_TITLE) == "Trail watch" }

        // The service registers with the transfer helper as it starts, on a background thread.
        waitFor {
            transfers.onBatchProgress(BatchProgress(device, TransferType.USER_INITIATED_PREFERRED, 400, 1_000))
            progressNotifications().isNotEmpty()
        }
        settle()
        assertEquals(40, progressNotifications().single().notification.extras.getInt(Notification.EXTRA_PROGRESS))

        transfers.onBatchDetails(BatchTransferEventDetails(device, TransferType.USER_INITIATED_PREFERRED, BatchTransferEvent.SUCCESS))
        waitFor { progressNotifications().isEmpty() }
        assertEquals(0, progressNotifications().size)
    }

    /** Runs the main thread's work until [done], for at most ten seconds: the service works on background threads. */
    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Lets the work already started finish. */
    private fun settle() = repeat(20) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
