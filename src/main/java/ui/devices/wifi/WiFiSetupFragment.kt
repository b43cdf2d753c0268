/*
 * Runs the Wi-Fi setup screen for one device, which is picked by a unit id and a name read from
 * the fragment arguments or, failing those, from the navigation args. The view model is built by
 * an injected factory keyed on that unit id. While the fragment is resumed, it listens to the view
 * model's state stream on the main thread and splits it in two. Actionable states redraw the list,
 * loading animation and buttons. Other states show a toast or a connect dialog. The subscriptions
 * live only from onResume to onPause, and references tied to the view are dropped in
 * onDestroyView.
 */
package ui.devices.wifi

import android.app.Application
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.WaitingDeviceBinding
import device.model.DeviceManager
import app.dialog.ConfirmationDialog
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.map.download.BackPressHandler
import javax.inject.Inject
import logging.Logger2
import app.wifisetup.WifiSetupService
import device.unit.UnitId
import device.unit.unitIdFromLong
import device.unit.unitIdUnsignedLong
import app.dortezo.FragmentNavigator
import app.ui.support.fragmentViewBinding
import app.ui.support.hideSoftInput
import app.ui.support.setVisibleOrHidden
import wifisetup.WiFiSetupFragmentArgs
import wifisetup.WiFiSetupViewModelFactory
import wifisetup.WifiNetworkAdapter
import wifisetup.WifiSetupState
import wifisetup.isActionable

class WiFiSetupFragment : BaseFragment(R.layout.wifi_setup_fragment), BackPressHandler,
    ConfirmationDialog.ConfirmationListener {
    private val args: WiFiSetupFragmentArgs by navArgs()

    // Arguments passed through newInstance take precedence over the navigation args
    private val deviceUnitId: UnitId
        get() = UnitId.unitIdFromLong(
            arguments?.getLong(KEY_DEVICE_UNIT_ID) ?: args.deviceUnitId
        )

    /**
     * Bundle.getString returns null for a missing key, so a bundle without the name falls back to
     * the navigation args.
     */
    private val deviceName: String
        get() = arguments?.getString(KEY_DEVICE_NAME) ?: args.deviceName

    private val views by fragmentViewBinding(WaitingDeviceBinding::bind)
    /**
     * The factory is only called on first access, so the injected viewModelFactory must be set
     * before anything touches viewModel.
     */
    private val viewModel: WiFiSetupViewModel by viewModels { viewModelFactory.createFactory(deviceUnitId) }
    private val adapter = WifiNetworkAdapter()
    /**
     * Cleared in onPause rather than disposed, so the same container can take new subscriptions on
     * the next onResume.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    private val backEnabled: Boolean = true
    /**
     * Rebuilt for each view and nulled in onDestroyView, so nothing keeps the destroyed view alive
     * through the callback.
     */
    private var loadingAnimation: AnimatedVectorDrawableCompat? = null

    @Inject
    lateinit var application: Application

    @Inject
    lateinit var settings: WifiSetupService

    @Inject
    lateinit var viewModelFactory: WiFiSetupViewModelFactory


    @Inject
    lateinit var repository: DeviceManager

    /**
     * Makes the drawable loop by restarting it on the next animation frame after each end. If
     * creation returns null, the image is cleared and every later start/stop call does nothing.
     */
    private fun setupLoadingAnimation() {
        val context = requireContext()
        loadingAnimation = AnimatedVectorDrawableCompat.create(
            context,
            R.drawable.hiking_man
        )?.apply {
            setTintList(androidx.core.content.ContextCompat.getColorStateList(context, R.color.colorPrimary))
            registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable) {
                    views.hikingMan.postOnAnimation {
                        loadingAnimation?.start()
                    }
                }
            })
        }
        views.hikingMan.setImageDrawable(loadingAnimation)
    }

    /**
     * The view model gets first chance at the back press. The fragment only navigates back when
     * the view model reports it did not consume it.
     */
    override fun handleBackPress() {
        if (!viewModel.handleBackPressed()) {
            FragmentNavigator.from(this).navigateBack(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is a fragment field that outlives the view, so it is detached here so it
        // stops pointing at the old RecyclerView.
        views.recyclerView.adapter = null
        // Removes the looping callback first, because it uses views, which are no longer valid
        // after the view is destroyed.
        loadingAnimation?.clearAnimationCallbacks()
        loadingAnimation = null
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // The two filters are exact complements on isActionable, so each emitted state reaches
        // exactly one of handleState or showConnectionResult.
        disposables.add(
            viewModel.state.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(::isConnected)
                .subscribe(::handleState)
        )

        disposables.add(
            viewModel.state.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(::isNotConnected)
                .subscribe(::showConnectionResult)
        )

        // Row clicks are pushed straight into the view model's events, and errors are only logged.
        // This subscription has no observeOn.
        disposables.add(adapter.clickEvents.subscribe(viewModel.events, ::logError))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(views) {
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(context)
            addANetwork.setOnClickListener(::onRetryClicked)
            toolbar.setNavigationOnClickListener(::onBackClicked)
            waitingOnDeviceLabel.text =
                resources.getString(R.string.label_waiting_on_device, deviceName)
        }
        setupLoadingAnimation()
    }

    private fun isConnected(state: WifiSetupState): Boolean {
        return state.isActionable()
    }

    private fun isNotConnected(state: WifiSetupState): Boolean {
        return !state.isActionable()
    }

    private fun logError(error: Throwable) = Logger2.log(error)
    private fun onRetryClicked(view: View) =
        viewModel.startSearchingForWiFiNetworks()


    private fun onBackClicked(view: View) {
        this.activity?.onBackPressed()
        hideKeyboard()
    }

    /**
     * The add-network button shows when fewer networks are stored than the maximum (3 of 5 shows
     * it, 5 of 5 hides it) or on Success. On Success it stays visible but disabled. The loading
     * layout and animation run only for Idle.
     */
    private fun handleState(state: WifiSetupState) = with(views) {
        when (state) {
            is WifiSetupState.Idle -> {
                loadingLayout.setVisibleOrHidden(true)
                loadingAnimation?.start()
            }
            else -> {
                loadingLayout.setVisibleOrHidden(false)
                loadingAnimation?.stop()
            }
        }
        addANetwork.isEnabled = state != WifiSetupState.Success
        addANetwork.setVisibleOrHidden(
            (state is WifiSetupState.StoredNetworksLoaded
                    && state.storedAccessPoints.size != state.maxNumberOfNetworks)
                    || state == WifiSetupState.Success
        )
        deviceStatusLabel.setVisibleOrHidden(state == WifiSetupState.Success)
        adapter.submitState(state)
    }

    /**
     * Three state types produce feedback here, and every other non-actionable state is ignored.
     * ConnectionError appends the error text in parentheses after the formatted message.
     */
    private fun showConnectionResult(result: WifiSetupState) {
        if (result is WifiSetupState.Connecting) {
            Toast.makeText(
                requireContext(),
                context?.getString(
                    R.string.label_successful_wifi_connection, result.networkName
                ),
                Toast.LENGTH_SHORT
            ).show()
        } else if (result is WifiSetupState.ConnectionError) {
            Toast.makeText(
                requireContext(),
                context?.getString(
                    R.string.label_wifi_connection_verification_error,
                    result.networkName
                ) + " (${result.error})",
                Toast.LENGTH_SHORT
            ).show()
        } else if (result is WifiSetupState.NetworkSaved) {
            val dialog = ConfirmationDialog.newInstance(
                context?.getString(
                    R.string.title_connect_to_wifi_network,
                    result.network.ssid
                ),
                context?.getString(
                    R.string.subtitle_connect_to_wifi_network,
                ),
                context?.getString(R.string.button_label_connect),
                context?.getString(R.string.button_title_not_now)
            )
            dialog.apply {
                // The target fragment and request code let the dialog report back through
                // onPositiveAction or onNegativeAction.
                setTargetFragment(this@WiFiSetupFragment, CONFIRM_CONNECT_REQUEST)
                show(
                    this@WiFiSetupFragment.parentFragmentManager,
                    "GenericTwoButtonsDialogFragment"
                )
            }
        }
    }

    /**
     * The keyboard is hidden only when the focused view is an EditText.
     */
    private fun hideKeyboard() {
        activity?.currentFocus?.let { currentFocus ->
            (currentFocus as? EditText)?.let {
                it.hideSoftInput()
            }
        }
    }

    /**
     * backEnabled is fixed at true, so this fragment always claims the back press and
     * handleBackPress decides the outcome.
     */
    override fun overridesBackPress(): Boolean = backEnabled


    override fun onPositiveAction() {
        // Choosing connect in the NetworkSaved dialog asks the view model to retry.
        viewModel.onRetry()
    }

    override fun onNegativeAction() {
        activity?.onBackPressed()
    }

    companion object {
        private const val KEY_DEVICE_UNIT_ID = "deviceUnitId"
        private const val KEY_DEVICE_NAME = "deviceName"
        private const val CONFIRM_CONNECT_REQUEST = 101

        fun newInstance(
            deviceUnitId: UnitId,
            deviceName: String
        ): WiFiSetupFragment {
            return WiFiSetupFragment().apply {
                arguments = Bundle().apply {
                    // The id is stored as its unsigned long form, which deviceUnitId turns back
                    // into a UnitId with unitIdFromLong.
                    putLong(KEY_DEVICE_UNIT_ID, deviceUnitId.unitIdUnsignedLong())
                    putString(KEY_DEVICE_NAME, deviceName)
                }
            }
        }
    }
}
