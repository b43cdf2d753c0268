/*
 * Shows the account's registered devices as a list that switches between a supported and an
 * unsupported view, and starts pairing or online help from taps on it. All list state lives in one
 * BehaviorRelay, seeded in onCreate from saved state or a default and written back in
 * onSaveInstanceState. onResume subscribes the streams that copy device lists and the profile id
 * into the relay, redraw the adapter and toolbar on each distinct state, route adapter clicks to
 * handleViewEffect and show network status. onPause clears those streams, so they live only while
 * resumed. A back press on the unsupported view steps back to the supported one.
 */
package ui.devices.pairing

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.DeviceListBinding
import app.devices3.isFailed
import app.devices3.isFinished
import app.devices3.getTitleRes
import app.geolocation2.ServiceUrlResolver
import app.map.download.BackPressHandler
import app.settings2.AppPreferences
import app.settings3.SyncPreferences
import androidx.navigation.fragment.NavHostFragment
import app.ui.support.fragmentViewBinding
import app.ui.support.logNoActivityResolved
import app.ui.support.setVisibleOrHidden
import auth.AuthSessionManager
import base.BaseFragment
import com.garmin.android.apps.explore.R
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.explore.devicedefs.pairing.PairingStrategy
import com.garmin.explore.deviceinteraction.gcm.GcmAppRemote
import com.jakewharton.rxbinding3.appcompat.navigationClicks
import devices.explore.list.DeviceListDirections
import devices.explore.list.PairDeviceAdapter
import java.util.concurrent.TimeUnit
import logging.Logger2
import ui.devices.DeviceFragmentHelper
import ui.devices.DeviceListItemModel
import ui.devices.GetRegisteredDevicesWorker
import ui.devices.networkstatus.GetRegisteredDevicesStatus
import ui.devices.networkstatus.GetRegisteredDevicesStatusObserver

class RegisteredDevicesFragment : BaseFragment(R.layout.pair_device_fragment),
    BackPressHandler {

    companion object {
        /**
         * Request code passed to startActivityForResult for device setup; onActivityResult only
         * reacts to results carrying it.
         */
        private const val pairDeviceRequestCode = 100
    }

    /**
     * Keeps the latest list state so getValue() can read it synchronously; onCreate seeds it
     * before any onResume subscriber dereferences getValue() with !!.
     */
    val listStateRelay = com.jakewharton.rxrelay2.BehaviorRelay.create<RegisteredDevicesListState>()

    lateinit var listNavigator: AuthSessionManager

    lateinit var gcmAppRemote: GcmAppRemote

    lateinit var statusObserver: GetRegisteredDevicesStatusObserver

    /**
     * Holds the onResume subscriptions; onPause calls clear() rather than dispose() so the same
     * container accepts new subscriptions on the next resume.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()

    lateinit var urlProvider: ServiceUrlResolver

    lateinit var featureFlags: SyncPreferences

    lateinit var connectivityChecker: AppPreferences

    /**
     * When true, the next onResume enqueues one worker run and resets the flag, so each request
     * triggers a single run.
     */
    var needsRefresh = false

    val viewHolder: DeviceListBinding by fragmentViewBinding(DeviceListBinding::bind)

    lateinit var deviceAdapter: PairDeviceAdapter

    lateinit var deviceHelper: DeviceFragmentHelper

    lateinit var workerController: GetRegisteredDevicesWorker.WorkScheduler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A restored state keeps the list type, devices and profile id across recreation;
        // otherwise the screen starts on the supported list with no devices or profile id yet.
        val state = savedInstanceState?.getParcelable<RegisteredDevicesListState>(ListType.PairDeviceStateKey)
            ?: RegisteredDevicesListState(ListType.SupportedAccountDevices, null, null)

        listStateRelay.accept(state)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // An OK result from device setup leaves this screen by popping it off the navigation
        // stack; cancels and other request codes keep it.
        if (requestCode == pairDeviceRequestCode && resultCode == Activity.RESULT_OK) {
            NavHostFragment.findNavController(this).popBackStack()
        }
    }

    override fun handleBackPress() {
        // Steps the list type down one order: from UnsupportedAccountDevices (2) it gives 1, the
        // supported list; from SupportedAccountDevices (1) it gives 0, which fromOrder maps back
        // to the supported list.
        val listType = listStateRelay.getValue()?.listType?.order?.minus(1) ?: 0

        // Emits only when a state exists; with an empty relay nothing changes.
        listStateRelay.getValue()?.copy(listType = ListType.fromOrder(listType))?.let {
            listStateRelay.accept(it)
        }
    }

    fun launchDeviceSetup(model: DeviceListItemModel) {
        // Switches the model to in-app BLE pairing only when it asks for pairing in the other app
        // and both preference checks pass; otherwise the model is passed on unchanged.
        val updatedModel = if (model.pairingStrategy == PairingStrategy.PairInGarminConnect
            && featureFlags.isConnectUser()
            && connectivityChecker.isAllowInAppPairingForHandhelds()
        ) {
            model.copy(pairingStrategy = PairingStrategy.PairBleInExplore)
        } else {
            model
        }

        val intent = DeviceSetupActivity.createIntent(
            this.requireContext(),
            null,
            updatedModel
        )

        // Started for a result so onActivityResult can close this screen after a successful setup.
        this.startActivityForResult(intent, pairDeviceRequestCode)
    }

    fun updateToolbarTitle() {
        // An empty relay matches no branch and leaves the title as it is.
        when (listStateRelay.getValue()?.listType) {
            ListType.SupportedAccountDevices -> viewHolder.titleToolbar.title =
                context?.getString(R.string.button_title_pair_device)

            ListType.UnsupportedAccountDevices -> viewHolder.titleToolbar.title =
                context?.getString(R.string.button_title_unsupported_devices)

            else -> Unit
        }
    }

    fun handleViewEffect(action: PairDeviceAdapter.Action) {
        when (action) {
            is PairDeviceAdapter.Action.RegisteredDevice -> launchDeviceSetup(action.model)

            is PairDeviceAdapter.Action.RegisterNewDevice -> {
                NavHostFragment
                    .findNavController(this)
                    .navigate(DeviceListDirections.toSupportedDevices())
            }

            // Switches to the unsupported list; the adapter subscription from onResume then
            // redraws and retitles, and back presses now step back instead of leaving.
            PairDeviceAdapter.Action.UnsupportedHeaderClick -> {
                listStateRelay.accept(
                    listStateRelay.getValue()!!
                        .copy(listType = ListType.UnsupportedAccountDevices)
                )
            }

            PairDeviceAdapter.Action.OnlineHelpClick -> {
                // Opens the help URL in a browser only if some activity can handle it; with no
                // handler the URI is logged instead of throwing.
                val uri = Uri.parse(urlProvider.serviceUrl)
                val homePage = requireActivity()
                val pm = homePage.packageManager
                val browserIntent = Intent(Intent.ACTION_VIEW, uri)
                if (browserIntent.resolveActivity(pm) != null) {
                    homePage.startActivity(browserIntent)
                } else {
                    logNoActivityResolved(uri)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (needsRefresh) {
            workerController.enqueue(true)
            needsRefresh = false
        }

        //updates devices
        disposables.add(deviceHelper.observeDeviceListState()
            .distinctUntilChanged()
            .subscribe {
                // Copies only the registered devices into the current state; distinctUntilChanged
                // above skips repeats of an equal helper state.
                listStateRelay.accept(listStateRelay.getValue()!!.copy(devicesList = it.registeredDevices))
            })

        //gets the profileid for the account
        disposables.add(listStateRelay
            .filter { it.listType == ListType.SupportedAccountDevices && it.socialProfileId == null }
            .map { it.listType }
            .distinctUntilChanged()
            .subscribe {
                // Writes the active account's profile id, or -1 when there is no account or
                // profile, so socialProfileId becomes non-null and the filter above stops
                // matching; this accept re-enters the relay synchronously from inside its own
                // subscriber.
                listStateRelay.accept(
                    listStateRelay.getValue()!!.copy(
                        socialProfileId =
                        AuthenticationHelper.getActiveAccount()?.connectData?.userProfileId ?: -1L
                    )
                )
            })

        //updates the list when the relay is updated
        disposables.add(listStateRelay
            .distinctUntilChanged()
            .map { deviceAdapter.toAdapterState(it) }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                // The state was mapped to adapter state before observeOn, so only setting it and
                // retitling run on the main thread; stream errors are only logged.
                deviceAdapter.setAdapterState(it)
                updateToolbarTitle()
            }, { Logger2.d(it) }))

        // handles the events on the view
        disposables.add(deviceAdapter.clickEvents
            .subscribe({ handleViewEffect(it) }, { Logger2.d(it) }))

        //handles the toolbar clicks
        disposables.add(viewHolder.titleToolbar.navigationClicks()
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { activity?.onBackPressed() })

        // handles the network status
        disposables.add(statusObserver.combinedStatus
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { status ->

                with(viewHolder.networkStatusView) {
                    // Error text shows for failed statuses, the spinner only for InProgress, and
                    // the whole status view hides on None.
                    this.error.setVisibleOrHidden(status.isFailed())
                    this.progress.setVisibleOrHidden(status == GetRegisteredDevicesStatus.InProgress)

                    setVisibleOrHidden(status != GetRegisteredDevicesStatus.None)

                    if (status != GetRegisteredDevicesStatus.None) {
                        this.status.text = requireContext().getString(status.getTitleRes())
                    }

                    if (status.isFailed()) {
                        this.error.text = requireContext().getString(status.getTitleRes())
                    }
                }
            })

        //hides the network status after 5 seconds
        disposables.add(statusObserver.combinedStatus
            .filter { it.isFinished() }
            .delay(5, TimeUnit.SECONDS)
            .doOnDispose { viewHolder.networkStatusView.setVisibleOrHidden(false) }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                // Each finished status hides the view five seconds later on the main thread;
                // doOnDispose also hides it when onPause clears the subscription, so a pending
                // hide is not left undone.
                viewHolder.networkStatusView.setVisibleOrHidden(false)
            })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the current state under the key that onCreate reads back.
        outState.putParcelable(ListType.PairDeviceStateKey, listStateRelay.getValue())
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // PREVENT_WHEN_EMPTY makes RecyclerView hold off restoring scroll position until the
        // adapter has items, since devices arrive after the view is created.
        deviceAdapter.stateRestorationPolicy =
            RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY

        viewHolder.deviceList.adapter = deviceAdapter
        viewHolder.deviceList.layoutManager = LinearLayoutManager(context)
        viewHolder.deviceList.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )

        // Registers statusObserver on the view lifecycle, so it receives this view's lifecycle
        // events rather than the fragment's.
        viewLifecycleOwner.lifecycle.addObserver(statusObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter field outlives the view; detaching it lets RecyclerView unregister from the
        // adapter so the destroyed view is not kept reachable through it.
        viewHolder.deviceList.adapter = null
    }

    override fun onPause() {
        // Clearing before super.onPause stops every onResume stream while the view still exists,
        // including the doOnDispose hide that touches it.
        disposables.clear()
        super.onPause()
    }

    /**
     * Claims the back press only on the unsupported list, where handleBackPress returns to the
     * supported list; on the supported list back leaves the screen.
     */
    override fun overridesBackPress(): Boolean =
        listStateRelay.getValue()?.listType == ListType.UnsupportedAccountDevices

    /**
     * Order values are what handleBackPress subtracts from and fromOrder looks up.
     */
    enum class ListType(val order: Int) {
        SupportedAccountDevices(1),
        UnsupportedAccountDevices(2);

        companion object {
            const val PairDeviceStateKey = "PairDeviceState"

            private val typeMap = ListType.values().associateBy { it.order }

            /**
             * Unknown orders, such as 0 from a back press on the supported list, fall back to
             * SupportedAccountDevices.
             */
            fun fromOrder(type: Int) = typeMap[type] ?: SupportedAccountDevices
        }
    }
}
