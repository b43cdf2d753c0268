/*
 * Asks the user to confirm deleting all maps of one map type, and reports a confirmation to the
 * target fragment. newInstance stores the type in the arguments bundle, and onCreate reads it
 * back, so the fragment has to be built through newInstance. On confirm, the stored type goes to
 * the target fragment if it implements MapTypeDeleteListener, and then the dialog closes. Cancel
 * only closes the dialog.
 */
package app.map.download

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.garmin.android.apps.explore.R
import map.MapType

class DeleteAllMapsDialogFragment : DialogFragment() {
    private var mapType: MapType? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.delete_all_maps_dialog_message))
            .setPositiveButton(R.string.button_title_delete) { dialogInterface, _ ->
                onDeleteConfirmed(this, dialogInterface)
            }
            .setNegativeButton(R.string.button_title_cancel) { dialogInterface, _ ->
                onDeleteCancelled(dialogInterface)
            }
            .create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast gives null for a missing key and for a value of another type, so both
        // cases end in the throw.
        mapType = arguments?.getSerializable(MAP_TYPE_ARG) as? MapType
            ?: throw IllegalArgumentException("Missing arg: mapType")
    }

    // Implemented by the target fragment to receive the map type confirmed for deletion.
    interface MapTypeDeleteListener {
        fun onMapTypeDeleted(mapType: MapType?)
    }

    companion object {
        private const val MAP_TYPE_ARG = "MAP_TYPE_ARG"

        fun newInstance(mapType: MapType): DeleteAllMapsDialogFragment {
            return DeleteAllMapsDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(MAP_TYPE_ARG, mapType)
                }
            }
        }

        /**
         * The companion has no instance of its own, so the button handler passes the fragment in
         * to reach targetFragment and mapType.
         */
        private fun onDeleteConfirmed(
            dialogFragment: DeleteAllMapsDialogFragment,
            dialogInterface: DialogInterface?,
        ) {
            // With no target fragment, or one that doesn't implement the listener, nothing is
            // reported, but the dialog still closes.
            with(dialogFragment) {
                (targetFragment as? MapTypeDeleteListener)?.onMapTypeDeleted(mapType)
            }

            dialogInterface?.dismiss()
        }

        private fun onDeleteCancelled(dialogInterface: DialogInterface?) {
            dialogInterface?.dismiss()
        }
    }
}
