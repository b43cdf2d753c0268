package app.injection.root

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.device4.AccessToken2
import com.garmin.android.apps.explore.ExploreApplication
import device.unit.UnitId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import localweb.LocalWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics
import ui.devices.GetRegisteredDevicesWorker
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors

/** The devices tab's refresh: the registered devices worker, made by the app's worker factory, against the local web stand-in. */
@RunWith(RobolectricTestRunner::class)
class RegisteredDevicesTest {
    private val previousBaseUrl: String? = System.getProperty(LocalWebServer.BASE_URL_PROPERTY)
    private val web = LocalWebServer().install()

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun stop() {
        web.close()
        previousBaseUrl?.let { System.setProperty(LocalWebServer.BASE_URL_PROPERTY, it) }
        ProcessStatics.forget()
    }

    @Test
    fun aDeviceRegisteredToTheAccountIsStoredForTheDevicesTab() {
        val app = RuntimeEnvironment.getApplication() as ExploreApplication
        val customer = web.addCustomer("hiker@example.com", "Hiker", "US")
        web.addRegisteredDevice(customer, "3442151424", "EXCLUSIVE")
        val databases = app.component.app.databases
        // The account's token as the sign-in stores it: a production account's, valid for a month.
        runBlocking(Dispatchers.IO) {
            databases.accessTokenDao.get().insertAccessToken(AccessToken2(
                customer, web.issueToken(customer), false, 30L * 24 * 3600, null, null, false, null, null, Date(), 0))
        }

        // The worker as WorkManager has the app's worker factory make and run it (on a background thread). The factory
        // is taken from the app: WorkManager keeps the first application's instance for the whole process.
        val factory = app.component.work.workerFactory.get()
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            Executors.newSingleThreadExecutor(), Dispatchers.Default, WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()),
            factory, { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") })
        val worker = factory.createWorkerWithDefaultFallback(app, GetRegisteredDevicesWorker::class.java.name, params) as Worker
        val result = Executors.newSingleThreadExecutor().submit<ListenableWorker.Result> { worker.doWork() }.get()

        assertEquals(ListenableWorker.Result.success(), result)
        val devices = runBlocking(Dispatchers.IO) { databases.registeredDeviceDao.get().getCustomerDeviceList(customer) }
        assertEquals(listOf(UnitId(3442151424u)), devices.map { it.unitId })
    }
}
