package app.injection.root

import android.app.Notification
import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import com.garmin.explore.devicedefs.smart.Weather
import devices.gdi.GdiForegrounderService
import ui.devices.weather.WeatherFragment
import ui.util.ErrorBannerCard
import com.garmin.proto.generated.GDIInReachWeather.Forecast
import ui.settings.units.Temperature
import kotlin.math.abs
import kotlin.math.roundToInt
import android.content.ComponentName
import android.os.Process
import android.provider.Settings
import android.service.notification.StatusBarNotification
import com.garmin.android.gncs.GNCSListenerService
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import app.binding.ForecastCardBinding
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import app.devices2.DeviceInfoViewHolder
import app.devices2.DeviceListAdapter
import app.waypoint.WaypointRepository
import app.library.entity.CollectionUuids
import io.reactivex.schedulers.Schedulers
import device.unit.UnitId
import com.garmin.explore.library.datastore.DeviceSyncResult
import geo3.GeoPoint2dDegrees
import sync.SyncSchedulerAndroidService
import ui.stringformat.DateFormatter
import app.weather2.WeatherLocationAdapter
import devices.weather.LandForecastType
import devices.weather.WeatherLocationOption
import ui.devices.weather.WeatherForecastLocationsFragment
import ui.devices.weather.WeatherForecastRequestCartFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.binding.MessageComposerBinding
import app.binding.ShareLiveTrackBinding
import com.garmin.android.apps.explore.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import standin.device.StandInDevice
import ui.messages.newmessage.NewMessageFragment
import ui.devices.DeviceListDataAdapter
import ui.devices.livetrack.LiveTrackFragment
import com.garmin.proto.generated.GDIInReachTracking.TrackingState
import java.util.UUID
import app.collections2.CollectionViewHolder
import app.devices2.ActiveCollectionViewHolder
import app.devices2.ButtonItemViewHolder
import app.devices2.CollectionAdapter
import app.library.entity.PartHistory
import app.library.entity.TagEntity
import app.library.entity.TagInfo
import com.garmin.explore.library.datastore.CollectionObjectReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import ui.devices.CollectionManagerFragment
import ui.devices.activecollection2.ActiveCollectionListAdapter
import ui.devices.activecollection2.ActiveCollectionListModel
import java.util.Date
import androidx.navigation.fragment.findNavController

/**
 * The device jobs with the stand-in device (stubs/standin/device) paired from the pairing screen and connected.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StandInDeviceJobsTest : StandInDeviceFixture(StandInDevice("00:11:22:33:44:77")) {
    /**
     * A getter, so every use reads `component.app` afresh rather than holding one instance from
     * construction.
     */
    private val app get() = component.app

    @Test
    fun aMessageSentFromTheNewMessageScreenIsDeliveredByTheDevice() {
        connected()
        // Builds the app's navigation graph with the new message screen as its start, so that the
        // screen is the host's primary fragment once the main looper has run.
        val host = navHost()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.newMessage)
        host.navController.setGraph(graph, null)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = host.childFragmentManager.primaryNavigationFragment as NewMessageFragment
        val chips = screen.requireView().findViewById<RecyclerView>(R.id.addressChips)!!
        // Each attempt scrolls to the last adapter position and forces a 1000×1000 exact measure
        // and layout, because a RecyclerView only creates its child views in layout. The first
        // EditText among the children is the address entry; until one exists the block yields
        // null.
        val entry = await {
            val exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
            chips.scrollToPosition(chips.adapter!!.itemCount - 1); chips.measure(exactly, exactly); chips.layout(0, 0, 1000, 1000)
            (0 until chips.childCount).map { chips.getChildAt(it) }.filterIsInstance<EditText>().firstOrNull()
        }
        entry.setText("ann@example.com")
        // The Done editor action commits the typed address, as the keyboard's Done key would.
        entry.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The composer is a child fragment found by its tag "messageEntry", and its view is bound
        // to reach the text box and send button.
        val composer = MessageComposerBinding.bind(screen.childFragmentManager.findFragmentByTag("messageEntry")!!.requireView())
        composer.newMessageEditText.setText("Back by six")
        // Clicks send only once the button is enabled.
        await { composer.sendButton.takeIf { it.isEnabled } }.performClick()

        // The device took the message, to its recipient; it reported it delivered, and the message is no longer unsent.
        val sent = await { synchronized(device.protobuf.messaging.sent) { device.protobuf.messaging.sent.firstOrNull() } }
        assertEquals(listOf("ann@example.com"), sent.textMesg.addressesList)
        assertEquals("Back by six", sent.textMesg.text)
        // The protobuf carries the message's UUID as two longs, most then least significant;
        // rebuilt, it is the key the messages DAO stores the message under.
        val uuid = UUID(sent.uuid.mostSignificant, sent.uuid.leastSignificant)
        val dao = app.databases.messagesDao.get()
        // Each attempt takes the current stored row, and the wait ends once its status is outside
        // `UNDELIVERED`.
        await { dao.observeMessage(uuid).blockingFirst().takeIf { it.status !in UNDELIVERED } }
    }

    @Test
    fun theDeviceRowHasAWeatherTileThatOpensItsWeatherPage() {
        connected()
        val host = devicesTab()
        // `tile` finds the Weather tile on the paired device's row; its click navigates within the
        // same host.
        tile(host, R.string.label_weather).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.weatherLocations, host.navController.currentDestination?.id)
    }

    @Test
    fun forecastsRequestedForTwoLocationsAreReceivedAndATappedOneShowsItsDaysAndCurrentConditions() {
        connected()
        // Set before any page is shown, so that temperatures appear in °C, matching the
        // `temperatureC` values rounded below.
        app.deviceSync.unitPreferences.get().temperaturePreference.set(Temperature.CELSIUS)
        requestForecast("Lake", 45.5)
        requestForecast("Ridge", 46.2)

        // Both listed on the weather page as received (stale, in this code's terms).
        val screen = open(R.id.weatherLocations, bundleOf("unitIdLong" to device.unitId)) as WeatherForecastLocationsFragment
        val host = screen.requireParentFragment() as NavHostFragment
        // Keeps only the location rows of the adapter's list, whatever other kinds of item it
        // holds.
        fun listed() = screen.adapter.currentList.filterIsInstance<WeatherLocationAdapter.LocationItem.Location>()
        // Up to a minute for both rows to arrive with StaleStatus.
        await(60_000) { listed().takeIf { it.size == 2 && it.all { l -> l.landForecastStatus == Weather.Forecast.ForecastStatus.StaleStatus } } }
        assertEquals(setOf("Lake", "Ridge"), listed().map { it.name }.toSet())

        // Lake's forecast, tapped: its days (highs and lows) and current conditions are the device's.
        val list = screen.requireView().findViewById<RecyclerView>(R.id.weather_forecast_location_list)!!
        holder<RecyclerView.ViewHolder>(list) { listed()[it].name == "Lake" }!!.itemView.findViewById<View>(R.id.weather_location_item)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.weatherDetails, host.navController.currentDestination?.id)
        // Scales the integer latitude back to degrees to pick Lake's forecast. Ridge, at 46.2,
        // lies far outside the 1e-6 tolerance, so `single` finds exactly one.
        val made = synchronized(device.protobuf.weather.forecasts) {
            device.protobuf.weather.forecasts.single { abs(it.position.lat * 180.0 / 2147483648.0 - 45.5) < 1e-6 }
        }
        val details = device.protobuf.weather.details.getValue(UUID(made.uuid.mostSignificant, made.uuid.leastSignificant))
        val days = details.filter { it.hasDaySummary() }.map { it.daySummary }
        // In seconds, the unit that `detailTime` is compared in below.
        val now = System.currentTimeMillis() / 1000
        // Current conditions: the three-hourly detail nearest to now (either one, a minute around halfway between two).
        val current = details.filter { it.hasLandForecastDetail() && abs(it.landForecastDetail.detailTime - now) <= 90 * 60 + 60 }
            .map { "${it.landForecastDetail.temperatureC.roundToInt()}°" }
        val page = (host.childFragmentManager.primaryNavigationFragment as WeatherFragment).requireView()
        val rows = page.findViewById<RecyclerView>(R.id.daily_summaries)!!
        // Waits until the daily list has laid out one row per day summary.
        await { rows.takeIf { it.childCount == days.size } }
        fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
        // Highs and lows are compared in the order of the device's day summaries, rounded to whole
        // degrees.
        assertEquals(days.map { "${it.highTempC.roundToInt()}°" }, (0 until days.size).map { rows.getChildAt(it).text(R.id.day_summary_high) })
        assertEquals(days.map { "${it.lowTempC.roundToInt()}°" }, (0 until days.size).map { rows.getChildAt(it).text(R.id.day_summary_low) })
        // The shown temperature only has to equal one of the candidates, so the test does not
        // depend on which side of the halfway point it runs.
        assertTrue(await { page.text(R.id.forecast_detail_temperature).takeIf { it.isNotEmpty() } } in current)
    }

    @Test
    fun aFailedForecastsPageShowsItsErrorBannerWhoseRetryRequestsAgain() {
        connected()
        // Beyond the latitudes that the device's forecasts cover: the forecast fails, and is listed so.
        requestForecast("Pole", 85.0)
        val screen = open(R.id.weatherLocations, bundleOf("unitIdLong" to device.unitId)) as WeatherForecastLocationsFragment
        val host = screen.requireParentFragment() as NavHostFragment
        val list = screen.requireView().findViewById<RecyclerView>(R.id.weather_forecast_location_list)!!
        // Waits up to a minute for a location row whose status is a request error, then opens its
        // page.
        await(60_000) { holder<RecyclerView.ViewHolder>(list) { (screen.adapter.currentList[it] as? WeatherLocationAdapter.LocationItem.Location)
            ?.landForecastStatus is Weather.Forecast.ForecastStatus.RequestErrorStatus } }.itemView.findViewById<View>(R.id.weather_location_item)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Its page's banner tells of it and offers a retry, which opens the request page, whose request the device answers.
        val page = (host.childFragmentManager.primaryNavigationFragment as WeatherFragment).requireView()
        val banner = await { page.findViewById<ErrorBannerCard>(R.id.weather_basic_error_banner)!!.takeIf { it.isShown } }
        // Checks both the banner's message and its action label against the app's strings.
        assertEquals(listOf(page.context.getString(R.string.message_basic_forecast_not_available), page.context.getString(R.string.button_title_retry)),
            listOf(banner.message.text.toString(), banner.action.text.toString()))
        banner.action.performClick()
        // The retry navigates to the request page within the same host; the wait lasts until that
        // page has a view.
        val cart = await { (host.childFragmentManager.primaryNavigationFragment as? WeatherForecastRequestCartFragment)?.view }
        val button = ForecastCardBinding.bind(cart).getForecastButton
        await { button.takeIf { it.isEnabled } }.performClick()
        // The retried request makes a second forecast record, and both must carry NO_COVERAGE.
        await(60_000) { synchronized(device.protobuf.weather.forecasts) { device.protobuf.weather.forecasts.takeIf { it.size == 2 && it.all { f ->
            f.status.requestError == Forecast.Status.RequestError.NO_COVERAGE } } } }
    }

    @Test
    fun aReceivedForecastRaisesItsNotification() {
        connected()
        // The service is created before the request and destroyed in `finally`, so it never
        // outlives the test, even when the wait fails.
        val service = Robolectric.buildService(GdiForegrounderService::class.java).create().get()
        try {
            requestForecast("Lake", 45.5)
            val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!
            // Waits for a notification posted with the land forecast tag; its title must be the
            // requested location's name.
            val posted = await(60_000) { manager.activeNotifications.firstOrNull { it.tag == "TAG_LAND_FORECAST" } }
            assertEquals("Lake", posted.notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        } finally {
            service.onDestroy()
        }
    }

    /** Asks the device for a basic forecast at [name] ([latitude], -122.6) from the forecast request page. */
    private fun requestForecast(name: String, latitude: Double) {
        // A fixed location at the given latitude and −122.6 in WGS84; the null first argument is
        // passed as it stands.
        val location = WeatherLocationOption.Fixed(null, ParcelableGeoPoint2d(latitude, -122.6, GeoCoordinateSystem.WGS84), name)
        val cart = open(R.id.weatherRequest, bundleOf("unitIdLong" to device.unitId, "forecastType" to LandForecastType.Basic,
            "marineEnabled" to false, "location" to location)) as WeatherForecastRequestCartFragment
        val button = ForecastCardBinding.bind(cart.requireView()).getForecastButton
        // The count taken before the click means any new record counts as this request's, even
        // after earlier requests.
        val before = synchronized(device.protobuf.weather.forecasts) { device.protobuf.weather.forecasts.size }
        await { button.takeIf { it.isEnabled } }.performClick()
        // Waits for the recorded list to grow past the earlier count.
        await { synchronized(device.protobuf.weather.forecasts) { device.protobuf.weather.forecasts.size > before }.takeIf { it } }
    }

    @Test
    fun syncNowFromTheDevicePageHandsAStoredWaypointToTheDevice() {
        connected()
        val waypoint = WaypointRepository(app.databases.libraryDao.get(), app.databases.transactionValueStore.get(),
            DateFormatter(RuntimeEnvironment.getApplication())).saveWaypointAsync(GeoPoint2dDegrees(46.55, 7.98), null, "Summit").blockingGet()
        // The device syncs the whole library, the setup's default choice of its active collection.
        app.databases.collectionDao.get().setActiveCollection(UnitId(device.unitId.toUInt()), CollectionUuids.libraryCollectionUuid)
            .subscribeOn(Schedulers.io()).blockingAwait()
        // The device page takes the unit ID as a string, whereas the weather pages take it as a
        // long.
        val page = open(R.id.deviceInfo, bundleOf("unitId" to device.unitId.toString(), "deviceName" to device.name))
        val list = page.requireView().findViewById<RecyclerView>(R.id.device_info_collection_list)!!
        // Finds the holder of the device row, however the list orders it among the collection
        // rows.
        fun row() = holder<DeviceInfoViewHolder>(list) { (list.adapter as DeviceListAdapter).currentList[it] is DeviceListAdapter.ListItem.Device }
        await { row()?.syncButton?.takeIf { it.isShown && it.isEnabled } }.performClick()

        // Sync now starts the sync service, which the system creates and hands the intent to.
        val intent = await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
        // A start ID of 1 and no flags.
        val service = Robolectric.buildService(SyncSchedulerAndroidService::class.java, intent).create().startCommand(0, 1)
        try {
            val synced = await(60_000) { synchronized(device.services.waypoints) { device.services.waypoints[waypoint] } }
            assertEquals("Summit", synced.dataPart.name)
            // The device page tells of the sync's success: its last sync time, and no failure.
            val shown = await { row()?.takeIf { (list.adapter as DeviceListAdapter).currentList.filterIsInstance<DeviceListAdapter.ListItem.Device>()
                .single().deviceListItemModel.let { it.lastSyncResult == DeviceSyncResult.SUCCESS && it.lastSuccessfulSyncTime != 0L } } }
            // The sync time is shown and the error label is hidden.
            assertEquals(listOf(true, false), listOf(shown.syncedDateText.isShown, shown.syncErrorLabel.isShown))
        } finally {
            service.destroy()
        }
    }

    @Test
    fun aPrimaryCollectionChosenInANewDevicesSyncSettingsIsSyncedToTheDevice() {
        connected()
        // Two waypoints saved and two collections made, one waypoint in each; the new device has no active collection.
        val (eiger, lake) = listOf("Eiger Camp", "Lake Camp").map { WaypointRepository(app.databases.libraryDao.get(),
            app.databases.transactionValueStore.get(), DateFormatter(RuntimeEnvironment.getApplication()))
            .saveWaypointAsync(GeoPoint2dDegrees(46.55, 7.98), null, it).blockingGet() }
        // The DAO calls run on the IO dispatcher, and the block returns the Summits collection's
        // UUID for the later checks.
        val summits = runBlocking(Dispatchers.IO) {
            val (summits, lakes) = listOf("Summits", "Lakes").map {
                app.databases.collectionDatabase.get().collectionUpdateDao.addCollection(it).blockingGet().value.uuid }
            // Each tag links one collection to one waypoint as a point: Eiger Camp to Summits,
            // Lake Camp to Lakes.
            app.databases.libraryDao.get().insertTags(listOf(summits to eiger, lakes to lake).map { (collection, waypoint) ->
                TagEntity(collection, waypoint, TagInfo(PartHistory(Date(), 1, false), false, CollectionObjectReference.Type.POINT)) })
            summits
        }
        val page = open(R.id.deviceInfo, bundleOf("unitId" to device.unitId.toString(), "deviceName" to device.name))
        val list = page.requireView().findViewById<RecyclerView>(R.id.device_info_collection_list)!!
        // The collection manager row's button opens Sync settings in the page's fragment manager.
        await { holder<ButtonItemViewHolder>(list) { (list.adapter as DeviceListAdapter).currentList[it] is DeviceListAdapter.ListItem.CollectionManager } }
            .button.performClick()
        // Re-reads the primary fragment on each call, since it changes as the test navigates.
        fun screen() = page.parentFragmentManager.primaryNavigationFragment!!.requireView()

        // Sync settings, its primary collection row empty, opens the chooser, where Summits is tapped; back returns.
        val settings = await { (page.parentFragmentManager.primaryNavigationFragment as? CollectionManagerFragment)?.requireView()
            ?.findViewById<RecyclerView>(R.id.listView) }
        // The primary collection row with no name is the one for a device without an active
        // collection.
        await { holder<ActiveCollectionViewHolder>(settings) { (settings.adapter as CollectionAdapter).currentList[it]
            .let { row -> row is CollectionAdapter.ListItem.PrimaryCollection && row.name == null } } }.activeCollection.performClick()
        val chooser = await { screen().findViewById<RecyclerView>(R.id.collectionList) }
        // The chooser's row whose collection UUID is Summits.
        await { holder<CollectionViewHolder>(chooser) { ((chooser.adapter as ActiveCollectionListAdapter).currentList[it]
            as? ActiveCollectionListModel.Collection)?.model?.collectionUUID == summits } }.container.performClick()
        // Waits until the database holds Summits as the unit's active collection before leaving
        // the chooser.
        await { runBlocking(Dispatchers.IO) { app.databases.collectionDao.get().getActiveCollectionNow(UnitId(device.unitId.toUInt())) }
            ?.takeIf { it.collection == summits } }
        // Back to Sync settings, as the chooser's toolbar navigation (it shows no icon here) and the back key go.
        page.findNavController().navigateUp()

        // The change of primary collection syncs its waypoint to the device, without Sync now.
        val synced = await(60_000) { synchronized(device.services.waypoints) { device.services.waypoints[eiger] } }
        assertEquals("Eiger Camp", synced.dataPart.name)
    }

    @Test
    fun theTrackingTileOpensLiveTrackWithTheDevicesStateAndStartsTrackingOnTheDevice() {
        connected()
        // The handshake has asked the device for its tracking state and moving interval (a page opened before then
        // lists the intervals with none selected, and its spinner's first choice, off, would be sent to the device).
        await { component.app.devices.inReachTrackingManager.get().observeAllTracking().blockingFirst().values.firstOrNull { it.confirmedMovingInterval != null } }
        val host = devicesTab()
        // The device's row on the devices tab has its Tracking tile, which opens its LiveTrack page.
        tile(host, R.string.label_tracking).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = ShareLiveTrackBinding.bind((host.childFragmentManager.primaryNavigationFragment as LiveTrackFragment).requireView())
        // Null while the status view has no text.
        fun status() = page.liveTrackStatus.text.text?.toString()

        // The page shows the device's state, not tracking; its start reaches the device, which then tracks.
        await { page.primaryActionButton.takeIf { it.isEnabled && status() == page.root.context.getString(R.string.label_ready_to_start_tracking) } }
            .performClick()
        await { device.protobuf.tracking.tracking.takeIf { it == TrackingState.TRACKING_STATE_NORMAL } }
        // The page then shows tracking in progress, with its button enabled again.
        await { page.primaryActionButton.takeIf { it.isEnabled && status() == page.root.context.getString(R.string.label_tracking_in_progress) } }
    }

    @Test
    fun aPhoneNotificationReachesTheDevice() {
        connected()
        // The user gives the app notification access; Android then binds its listener service and hands it what is posted.
        val application = RuntimeEnvironment.getApplication()
        // The secure setting lists the app's listener component in its flattened form.
        Settings.Secure.putString(application.contentResolver, "enabled_notification_listeners",
            ComponentName(application, GNCSListenerService::class.java).flattenToString())
        // The test creates the service itself, calls its connected callback and posts to it
        // directly.
        val service = Robolectric.buildService(GNCSListenerService::class.java).create().get()
        try {
            service.onListenerConnected()
            // A notification on a "chat" channel with a title and text.
            val notification = Notification.Builder(application, "chat").setContentTitle("Ann").setContentText("Back by six").build()
            @Suppress("DEPRECATION")
            service.onNotificationPosted(StatusBarNotification(application.packageName, application.packageName, 7, null,
                Process.myUid(), Process.myPid(), 0, notification, Process.myUserHandle(), System.currentTimeMillis()))

            // The device acknowledged the notification, asked for its attributes and keeps its title and text.
            val shown = await { synchronized(device.notifications.received) { device.notifications.received.values.firstOrNull { it.message != null } } }
            assertEquals(listOf("Ann", "Back by six"), listOf(shown.title, shown.message))
        } finally {
            // Disconnects the listener even when the wait fails.
            service.onListenerDisconnected()
        }
    }

    /** The devices tab, opened on its own. */
    private fun devicesTab(): NavHostFragment {
        // The same graph as the app's, but started at the devices graph, so the devices tab is the
        // primary fragment once the main looper has run.
        val host = navHost()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.nav_graph_devices)
        host.navController.setGraph(graph, null)
        shadowOf(Looper.getMainLooper()).idle()
        return host
    }

    /** The tile labelled [label] on the device's row of the devices tab in [host]. */
    private fun tile(host: NavHostFragment, label: Int): View {
        // The devices tab's list, read from whatever fragment the host shows.
        val list = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<RecyclerView>(R.id.device_list)!!
        // Finds the paired device's row, then scans the tiles inside its feature list for one
        // whose primary label equals the given string. Null until the row and its tiles exist.
        return await {
            holder<RecyclerView.ViewHolder>(list) { (list.adapter as DeviceListDataAdapter).currentList[it] is DeviceListDataAdapter.DeviceListItem.PairedDevice }
                ?.itemView?.findViewById<RecyclerView>(R.id.inreach_features)
                ?.let { tiles -> (0 until tiles.childCount).map { tiles.getChildAt(it) } }
                ?.firstOrNull { it.findViewById<TextView>(R.id.inreach_feature_primary_label)?.text?.toString() == list.context.getString(label) }
        }
    }

    /**
     * Holds only the status codes that `UNDELIVERED` lists for the delivery check in the message
     * test.
     */
    private companion object {
        /** A message's stored statuses while the device has not sent it, once it refused it, or gave no answer. */
        val UNDELIVERED = listOf(1, 3, 4)
    }
}
