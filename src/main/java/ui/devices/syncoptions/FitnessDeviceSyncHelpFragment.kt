/*
 * Shows a device name with sync help and a done button that navigates to the unit given in the
 * navigation arguments. The companion builds a deep link intent to MainActivity, formatted from a
 * collection id and a device name.
 */
package ui.devices.syncoptions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.collections.syncoptions.FitnessDeviceSyncHelpArgs
import app.collections.syncoptions.FitnessDeviceSyncHelpFragmentDirections
import com.garmin.android.apps.explore.R
import device.unit.UnitId
import device.unit.unitIdToString
import ui.MainActivity

class FitnessDeviceSyncHelpFragment : Fragment() {

    private val navArgs by navArgs<FitnessDeviceSyncHelpArgs>()

    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout is inflated in onCreateView, so these lookups find their views by the time
        // onViewCreated runs.
        requireView().findViewById<TextView>(R.id.deviceName)!!.text = navArgs.deviceName
        requireView().findViewById<Button>(R.id.doneButton)!!.setOnClickListener {
            // The unit id is passed on unchanged from the arguments this screen was opened with.
            findNavController().navigate(FitnessDeviceSyncHelpFragmentDirections.actionLearnAboutSyncDoneToUnit(navArgs.unitId))
        }
    }

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View {
        return inflater.inflate(R.layout.fitness_device_sync_help_fragment, container, false)
    }

    companion object {
        fun createIntent(context: Context, collectionId: UnitId, deviceName : String): Intent {
            return Intent(context, MainActivity::class.java).apply {
                // The id goes in through unitIdToString and the device name as passed in.
                data = Uri.parse(context.getString(R.string.deep_link_devices_fitness_help_fmt, collectionId.unitIdToString(), deviceName))
            }
        }
    }
}
