/*
 * Shows a list of devices as button rows in a RecyclerView and reports the tapped row through the
 * onDeviceSelected callback. Each row is one of two kinds in the sealed DeviceListItem: a
 * Bluetooth model or a paired Connect device, and each kind supplies its title differently.
 * updateDevices swaps the whole list and asks the view to rebind every row.
 */
package devices.explore.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.DeviceListItemButtonBinding
import app.devices2.ButtonViewHolder
import device.model.PairedDevice
import ui.devices.pairing.BluetoothDeviceModel

/**
 *  Adapter for list of devices
 */
class DeviceListAdapter(devicesList: List<DeviceListItem>, private var onDeviceSelected: (DeviceListItem) -> Unit) :
    RecyclerView.Adapter<ButtonViewHolder>() {

    /**
     * Replaced wholesale by updateDevices, and read by both getItemCount and onBindViewHolder, so
     * the count and the bound rows always come from the same list.
     */
    private var devices = devicesList

    @SuppressLint("MissingPermission")
    override fun onBindViewHolder(viewHolder: ButtonViewHolder, position: Int) {
        val item = devices[position]
        if(item is DeviceListItem.BluetoothDevice) {
            val device = item.model.btcDevice
            // Uses the classic Bluetooth device's name first; if btcDevice or its name is null, it
            // falls back to the BLE device name, and the title is null when both are missing.
            val name = device?.name ?: item.model.bleDevice?.deviceName
            viewHolder.title.text = name
            viewHolder.button.setOnClickListener {
                // The listener captures this row's item, so a recycled view gets a new listener
                // bound to its new item on each bind.
                onDeviceSelected(item)
            }
        } else if(item is DeviceListItem.ConnectDevice) {
            viewHolder.title.text = item.model.deviceName
            viewHolder.button.setOnClickListener {
                onDeviceSelected(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonViewHolder =
        ButtonViewHolder(DeviceListItemButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    fun updateDevices(newList: List<DeviceListItem>) {
        devices = newList
        // No per-item diff is computed, so every visible row is rebound after a swap.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = devices.size

    /**
     * Abstraction for items inside RecyclerView
     */
    sealed class DeviceListItem {
        data class BluetoothDevice(val model: BluetoothDeviceModel) : DeviceListItem()
        data class ConnectDevice(val model: PairedDevice) : DeviceListItem()
    }
}
