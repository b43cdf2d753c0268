/*
 * Shows a non-cancellable dialog for a line or waypoint model passed in its arguments, displays
 * the text the view model publishes and records which of three buttons the user taps. The
 * companion builders store the model in the arguments, and onCreateView hands it to
 * TelneNiaViewModel and wires the buttons. Each button passes its TelneNiaUserChoice to the view
 * model, posts a fragment result under one request key and then dismisses.
 */
package ui.collection.adddevicecollection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.telnenia.TelneNiaViewModelFactory
import app.binding.AddToDeviceActiveCollectionDialogBinding
import base.Injector
import javax.inject.Inject
import ui.details.line.LineDetailsModel
import ui.waypoint.WaypointDetailsModel

class TelneNiaDialog : DialogFragment() {
    companion object {

        /**
         * Stores the line model under the key that getLineDetailsModel reads, and because it is
         * parcelable it survives fragment recreation.
         */
        fun newInstanceForLine(lineDetailsModel: LineDetailsModel) =
            TelneNiaDialog()
                .apply {
                    arguments = bundleOf(
                        "KEY_LINE_DETAILS_MODEL" to lineDetailsModel
                    )
                }

        fun newInstanceForWaypoint(waypointDetailsModel: WaypointDetailsModel) =
            TelneNiaDialog().apply {
                arguments = bundleOf(
                    "KEY_WAYPOINT_DETAILS_MODEL" to waypointDetailsModel
                )
            }
    }

    @Inject
    lateinit var factory: TelneNiaViewModelFactory

    /**
     * Created on first access in onCreateView, after Injector.inject in onCreate has set factory,
     * so reading it earlier would hit an uninitialized lateinit.
     */
    private val viewModel: TelneNiaViewModel by viewModels {
        factory.getViewModelFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.inject(this)
        // Back presses and outside touches cannot close the dialog, so it ends only through a
        // button that posts the result.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val views = AddToDeviceActiveCollectionDialogBinding.inflate(inflater, container, false)
        // Runs only on first creation, because after recreation the fragment-scoped view model
        // already holds the item.
        if (savedInstanceState == null) {
            getLineDetailsModel()?.let { viewModel.setItem(it) }
            getWaypointDetailsModel()?.let { viewModel.setItem(it) }
        }
        views.run {
            positiveButton.setOnClickListener { onYesClicked(it) }
            negativeButton.setOnClickListener { onNoClicked(it) }
            doNotAskAgainText.setOnClickListener { onNoAndDoNotAskAgainClicked(it) }
        }
        viewModel.getMessageLiveData().observe(viewLifecycleOwner) { bindStatusText(views, it) }
        return views.root
    }

    private fun onYesClicked(view: View) {
        // The block runs only once the view lifecycle is at least started, and Yes alone also
        // calls handleUserChoice(true) before applying its choice.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.handleUserChoice(true)
            viewModel.applyUserChoice(TelneNiaUserChoice.Yes)
            // The bundle holds true for each of the three choices, so this value alone does not
            // tell which button was pressed.
            setFragmentResult("ADD_TO_DEIVCE_COLLECTION_REQ_KEY", bundleOf("BUNDLE_KEY" to true))
            dismiss()
        }
    }

    private fun onNoClicked(view: View) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.applyUserChoice(TelneNiaUserChoice.No)
            setFragmentResult("ADD_TO_DEIVCE_COLLECTION_REQ_KEY", bundleOf("BUNDLE_KEY" to true))
            dismiss()
        }
    }

    private fun onNoAndDoNotAskAgainClicked(view: View) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.applyUserChoice(TelneNiaUserChoice.NoAndDoNotAskAgain)
            setFragmentResult("ADD_TO_DEIVCE_COLLECTION_REQ_KEY", bundleOf("BUNDLE_KEY" to true))
            dismiss()
        }
    }

    private fun bindStatusText(
        views: AddToDeviceActiveCollectionDialogBinding,
        status: String
    ) {
        views.run {
            this.dialogText.text = status
        }
    }

    private fun getLineDetailsModel(): LineDetailsModel? =
        arguments?.getParcelable<LineDetailsModel>("KEY_LINE_DETAILS_MODEL")

    private fun getWaypointDetailsModel(): WaypointDetailsModel? =
        arguments?.getParcelable<WaypointDetailsModel>("KEY_WAYPOINT_DETAILS_MODEL")

}
