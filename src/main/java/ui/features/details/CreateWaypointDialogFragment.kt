/*
 * Shows a confirmation dialog for adding a waypoint from a feature-details model. newInstance
 * stores the model in the fragment arguments, and onCreate reads it back. The Add button then
 * passes that model to the parent fragment, but only if the parent implements WaypointAddListener.
 * Cancel only dismisses the dialog.
 */
package ui.features.details

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.garmin.android.apps.explore.R
import androidx.fragment.app.DialogFragment
import ui.features.FeatureDetailsModel

class CreateWaypointDialogFragment : DialogFragment() {
    /**
     * Set in onCreate, which runs before onCreateDialog, so the model is ready before the Add
     * button can be pressed.
     */
    private lateinit var model: FeatureDetailsModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.create_waypoint_button_label)
            .setPositiveButton(R.string.button_title_add) { di, i -> onAddClicked(di, i) }
            .setNegativeButton(R.string.button_title_cancel, null)
            .create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model is read from the arguments bundle, which the framework restores when it
        // recreates the fragment. If the arguments or the key are absent, creation fails right
        // away.
        model = arguments?.getParcelable(MODEL_ARG) ?: throw IllegalArgumentException("Missing arg: model")
    }

    /**
     * If the parent is null or doesn't implement the listener, the click does nothing. The dialog
     * still closes, because AlertDialog buttons dismiss by default.
     */
    private fun onAddClicked(di: DialogInterface, i: Int) {
        (parentFragment as? WaypointAddListener)?.onWaypointAdded(model)
    }

    interface WaypointAddListener {
        fun onWaypointAdded(model: FeatureDetailsModel)
    }

    companion object {
        private const val MODEL_ARG = "MODEL_ARG"

        /**
         * Always create the dialog through this factory, because the framework recreates fragments
         * with the no-arg constructor and keeps only the arguments.
         */
        fun newInstance(model: FeatureDetailsModel): CreateWaypointDialogFragment {
            return CreateWaypointDialogFragment().apply {
                val arguments = Bundle().apply {
                    putParcelable(MODEL_ARG, model)
                }

                this.arguments = arguments
            }
        }
    }
}
