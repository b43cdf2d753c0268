package app.injection.root

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.binding.WaitingDeviceBinding
import app.context.ContextHolder
import app.rts.ui.RtsLauncherFactory
import app.rts.ui.RtsParamsFactory
import com.garmin.explore.deviceinteraction.gcm.GcmAppRemote
import bluetooth5.ConnectionStateTracker
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import device.unit.UnitId
import device.unit.unitIdFromLong
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import welnonix.ExploreWelnoNixInitializer
import app.devices2.ButtonViewHolder2
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.WifiSetupModel.ConnectionStatus
import com.garmin.explore.devicedefs.smart.WifiSetupModel.SecurityType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import standin.device.StandInDevice
import ui.devices.wifi.WiFiSetupFragment
import wifisetup.NetworkEvent
import wifisetup.WifiNetworkAdapter
import wifisetup.WifiNetworkFormViewHolder

/**
 * The device page's Wi-Fi setup, software update and device settings with the stand-in device (stubs/standin/device) paired from the
 * pairing screen and connected.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StandInDeviceSettingsTest : StandInDeviceFixture(StandInDevice("00:11:22:33:44:88", softwareVersion = 310)) {
    private val host = NavHostFragment()

    @Test
    fun wifiSetupListsTheDevicesNetworksAndAddsOne() {
        connected()
        openDevicePage(R.string.title_wifi_networks)
        val screen = host.childFragmentManager.primaryNavigationFragment as WiFiSetupFragment
        val views = WaitingDeviceBinding.bind(screen.requireView())
        val rows = views.recyclerView.adapter as WifiNetworkAdapter
        // None stored on the device at first.
        await { rows.currentList.takeIf { it == listOf(NetworkEvent.FinishEvent) && !views.loadingLayout.isShown } }

        // Add a network: the device's scan finds none, so it is added by hand: its security, then its name and password.
        views.addANetwork.performClick()
        val addManually = await { holder<ButtonViewHolder2>(views.recyclerView) { rows.currentList[it] == NetworkEvent.DismissEvent } }
        addManually.button.performClick()
        fun form() = holder<WifiNetworkFormViewHolder>(views.recyclerView) { rows.currentList[it] is NetworkEvent.NetworkNameAndSecurity }
        var intents = 0
        rows.clickEvents.subscribe { intents++ }
        await { form() }.securityTypeSpinner.setSelection(SecurityType.Wpa2.ordinal)
        // Robolectric's spinner reports every setSelection, the form's rebinds too, each as a new choice of the
        // security type: the form is filled once it shows the password and these have stopped for a second.
        var seen = -1
        var since = 0L
        val form = await {
            val shown = form()?.takeIf { it.passwordBox.isShown }
            if (intents != seen) { seen = intents; since = System.currentTimeMillis() }
            shown?.takeIf { System.currentTimeMillis() - since >= 1000 && !views.recyclerView.hasPendingAdapterUpdates() }
        }
        form.networkNameBox.text = "Cabin"
        form.passwordBox.setText("pine-cone")
        form.addButton.performClick()
        // The dialog's Connect.
        val dialog = await { screen.parentFragmentManager.findFragmentByTag("GenericTwoButtonsDialogFragment") as? DialogFragment }
        (dialog.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The device keeps it, and the screen lists it as the device's network.
        val listed = await { rows.currentList.filterIsInstance<NetworkEvent.SavedNetwork>().singleOrNull() }
        assertEquals("Cabin", listed.model.ssid)
        assertEquals(ConnectionStatus.ConnectionSuccess, listed.model.connectionStatus)
        val stored = synchronized(device.protobuf.wifi.stored) { device.protobuf.wifi.stored.single() }
        assertEquals("pine-cone", stored.password.toStringUtf8())
    }

    @Test
    fun theSoftwareUpdatePageShowsTheDevicesVersion() {
        // The service knows the stand-in's unit as a device of its product.
        web.addUnit(device.unitId.toString(), device.name)
        connected()
        openDevicePage(R.string.label_software_update)
        val list = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        val version = list.context.getString(R.string.label_firmware_version, "310")
        // The check is work that waits for a network.
        await { networkAvailable(list.context.applicationContext); texts(list).firstOrNull { version in it } }
    }

    @Test
    fun theDeviceSettingsStartedBeforeTheDeviceWasFoundStartOnceItIs() {
        connected()
        val context = RuntimeEnvironment.getApplication()
        val app = component.app
        val settings = ExploreWelnoNixInitializer(
            TabInjectors.deviceFragmentHelper(app, Providers.instance(ConnectionStateTracker())),
            RtsParamsFactory(app.countrySourceFactory.get()),
            RtsLauncherFactory(context, app.devices.remoteDeviceManager.get(), GcmAppRemote(context), ContextHolder(context),
                app.services.authSessionManager.get()))
        // Started (the device page's dismiss) before the page's look-up of the device has ended: nothing to start yet.
        settings.start(context)
        runBlocking { settings.initialize(UnitId.unitIdFromLong(device.unitId), context) }

        settings.start(context)
        await { runCatching { WelnoNixInitializer.settingsConfiguration.rtsDeviceRecord.unitId }.getOrNull()?.takeIf { it == device.unitId } }
    }

    /** Opens the connected device's page, as its row in the devices tab does, and taps its row labelled [label]. */
    private fun openDevicePage(label: Int) {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.nav_graph_devices)
        (graph.findNode(R.id.nav_graph_devices) as NavGraph).setStartDestination(R.id.deviceInfo)
        host.navController.setGraph(graph, bundleOf("unitId" to device.unitId.toString(), "deviceName" to device.name))
        shadowOf(Looper.getMainLooper()).idle()
        val list = host.childFragmentManager.primaryNavigationFragment!!.requireView()
            .findViewById<RecyclerView>(R.id.device_info_collection_list)!!
        val text = activity.getString(label)
        val row = await { holder<RecyclerView.ViewHolder>(list) { texts(list.findViewHolderForAdapterPosition(it)?.itemView).contains(text) } }
        row.itemView.findViewById<View>(R.id.button)?.takeIf { it.hasOnClickListeners() }?.performClick() ?: row.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts that [view] and the views in it show. */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
