package app.injection.root

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.garmin.android.apps.explore.R
import com.garmin.gfdi.event.SystemEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import standin.device.StandInDevice
import ui.devices.DeviceListDataAdapter

/**
 * The stand-in device paired as a user pairs a supported device in range: from the compatible devices list, the
 * product's pairing screen. The application starts once the phone has Bluetooth LE, so that its one device interface is
 * built for the phone's Bluetooth.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StandInDevicePairingTest : StandInDeviceFixture(StandInDevice("00:11:22:33:44:66")) {

    @Test
    fun pairingTheStandInDeviceFromTheCompatibleDevicesEndsWithItPairedAndConnected() {
        // The pairing screen of the list's product, the device chosen from its search: the handshake, the device's
        // description read, its registration, then the end.
        connected()
        assertEquals(PAIR_START, synchronized(device.services.systemEvents) { device.services.systemEvents.firstOrNull() })

        // The devices tab lists it among the paired devices, connected, by its name.
        val list = openDevices()
        val adapter = list.adapter as DeviceListDataAdapter
        fun paired() = adapter.currentList.filterIsInstance<DeviceListDataAdapter.DeviceListItem.PairedDevice>().firstOrNull()?.model
        val model = await { paired()?.takeIf { it.isConnected } }
        assertEquals(device.unitId, model.unitId.value)
        assertEquals(device.address, model.address)
        val row = await { holder<RecyclerView.ViewHolder>(list) { adapter.currentList[it] is DeviceListDataAdapter.DeviceListItem.PairedDevice } }
        assertEquals(device.name, row.itemView.findViewById<TextView>(R.id.deviceName)!!.text.toString())
    }

    /** Opens the devices graph as the app's navigation does (its start, the devices tab), and returns the tab's list. */
    private fun openDevices(): RecyclerView {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.nav_graph_devices)
        host.navController.graph = graph
        shadowOf(Looper.getMainLooper()).idle()
        return host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById(R.id.device_list)!!
    }

    private companion object {
        /** The system event that the pairing sends once the handshake has completed (its STARTED milestone). */
        val PAIR_START = SystemEvent.PAIR_START.getRawValue().toInt()
    }
}
