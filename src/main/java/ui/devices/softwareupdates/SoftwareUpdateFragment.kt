/*
 * Shows the software updates available for the device whose unit id comes in through navigation
 * arguments, switching between a looping loading animation, a list of update options and a
 * placeholder. When the view is created it asks the view model for an update check and renders
 * each state from the view model's state flow. The state decides which of the three views is
 * visible. While resumed it also collects an update-in-progress flow and feeds each value back to
 * the view model. Wi-Fi setup clicks from the adapter navigate to the Wi-Fi setup screen.
 */
package ui.devices.softwareupdates

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.asLiveData
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.UpdateListBinding as SoftwareUpdateFragmentBinding
import device.unit.unitIdUnsignedLong
import app.devicefeatures.toUnitId
import app.settings3.OneShotValue
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.softwareupdate2.SoftwareUpdateAdapter
import app.softwareupdate2.SoftwareUpdateFragmentArgs
import app.softwareupdate2.SoftwareUpdateFragmentDirections
import app.softwareupdate2.SoftwareUpdateState
import app.softwareupdate2.SoftwareUpdateViewModelFactory
import androidx.navigation.fragment.findNavController
import app.ui.support.fragmentViewBinding
import app.ui.support.setVisibleOrHidden

class SoftwareUpdateFragment : BaseFragment(R.layout.software_update_fragment) {

    private val views by fragmentViewBinding(SoftwareUpdateFragmentBinding::bind)
    private val navArgs by navArgs<SoftwareUpdateFragmentArgs>()

    @Inject lateinit var viewModelFactory: SoftwareUpdateViewModelFactory
    @Inject lateinit var adapter: SoftwareUpdateAdapter

    /**
     * Created anew with each view and released in onDestroyView.
     */
    private var loadingDrawable: AnimatedVectorDrawableCompat? = null
    /**
     * Set in onResume and cancelled in onPause, so the update-in-progress collection only runs
     * while the fragment is resumed.
     */
    private var updatesJob: Job? = null

    /**
     * The factory lambda reads the injected viewModelFactory, so the first access to viewModel
     * must come after injection has filled that field.
     */
    private val viewModel: SoftwareUpdateFragmentViewModel by viewModels {
        viewModelFactory.createViewModelFactory()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadingDrawable =
            AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.hiking_man)?.apply {
                // Restart the loading animation each time it ends so it keeps looping
                registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable) {
                        // The restart is posted through the view instead of being called from
                        // inside the end callback.
                        views.loadingAnimation.post { startLoadingAnimation() }
                    }
                })
            }
        // Because the start is posted, it runs after setImageDrawable on the next line has
        // attached the drawable.
        views.loadingAnimation.post { startLoadingAnimation() }
        views.loadingAnimation.setImageDrawable(loadingDrawable)

        views.recyclerView.adapter = adapter
        views.recyclerView.layoutManager = LinearLayoutManager(context)
        views.recyclerView.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        )

        views.toolbar.setNavigationOnClickListener(::navigateUp)

        // The view model receives the same converted unit id here and in
        // subscribeToSoftwareUpdatesFlow.
        viewModel.requestUpdateCheck(navArgs.unitId.toUnitId())
        viewModel.uiState.asLiveData().observe(viewLifecycleOwner, ::onStateChanged)
        // Navigation happens only when take() returns a value.
        adapter.wifiSetupClicks.observe(viewLifecycleOwner) { result: OneShotValue<SoftwareUpdateAdapter.WifiSetupClicked> ->
            result.take()?.let {
                findNavController().navigate(
                    SoftwareUpdateFragmentDirections.actionSoftwareUpdateToWiFiSetup(
                        it.unitId.unitIdUnsignedLong(),
                        deviceName = it.deviceName
                    )
                )
            }
        }
    }

    private fun startLoadingAnimation() {
        loadingDrawable?.start()
    }

    private fun navigateUp(view: View) {
        findNavController().navigateUp()
    }

    private fun onStateChanged(state: SoftwareUpdateState) =
        renderState(state)

    /**
     * Every branch sets all three views, so exactly one of list, animation and placeholder is
     * visible. Only Loaded passes release notes and the device to the adapter.
     */
    private fun renderState(state: SoftwareUpdateState) {
        when (state) {
            SoftwareUpdateState.Loading -> {
                views.recyclerView.setVisibleOrHidden(false)
                views.loadingAnimation.setVisibleOrHidden(true)
                views.noUpdatePlaceholder.setVisibleOrHidden(false)
            }

            is SoftwareUpdateState.Loaded -> {
                views.recyclerView.setVisibleOrHidden(true)
                views.loadingAnimation.setVisibleOrHidden(false)
                views.noUpdatePlaceholder.setVisibleOrHidden(false)
                adapter.showUpdateOptions(
                    state.softwareUpdateReleaseNotes,
                    state.device
                )
            }

            is SoftwareUpdateState.Failed -> {
                views.recyclerView.setVisibleOrHidden(false)
                views.loadingAnimation.setVisibleOrHidden(false)
                views.noUpdatePlaceholder.setVisibleOrHidden(true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadingDrawable?.apply {
            stop()
            clearAnimationCallbacks()
        }
        // Clearing the field turns any startLoadingAnimation call that was already posted into a
        // no-op.
        loadingDrawable = null
    }

    override fun onPause() {
        super.onPause()
        // Cancelling stops collection while the fragment is paused. Nulling the job lets onResume
        // start a fresh one.
        updatesJob?.cancel()
        updatesJob = null
    }

    override fun onResume() {
        super.onResume()
        updatesJob = subscribeToSoftwareUpdatesFlow()
    }

    private fun subscribeToSoftwareUpdatesFlow(): Job {
        // Launching in the view lifecycle scope also cancels the collection when the view is
        // destroyed, even if onPause had not run.
        return viewLifecycleOwner.lifecycleScope.launch {
            // Each emitted Boolean is passed straight on. For example, true lets the view model
            // recompute its state with an update running for this unit.
            viewModel.observeUpdateInProgress(navArgs.unitId.toUnitId())
                .collect { updateInProgress: Boolean ->
                    viewModel.updateStateBasedOnReleaseNotes(updateInProgress, navArgs.unitId.toUnitId())
                }
        }
    }
}
