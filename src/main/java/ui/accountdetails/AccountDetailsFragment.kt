/*
 * Runs the account settings screen: a list fed by an injected adapter, whose item actions come
 * back through dispatch and become navigation, sync requests, web sync toggles or a logout dialog.
 * While the fragment is resumed, two subscriptions live in one CompositeDisposable. The first
 * feeds the view model's list items to the adapter. The second merges four injected streams into
 * an AccountDetailsState and pushes it into the view model. onPause clears both and onResume
 * builds them again. Sync requests check in a coroutine whether cloud sync is allowed first.
 * Logout shows a loading dialog, runs on the io scheduler and reports failure on the main thread.
 */
package ui.accountdetails

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.devices2.AccountListAdapter
import app.devices2.DeviceListAccountInfoProvider
import app.devices2.DeviceListRepository
import base.BaseFragment
import cloudstorage.AccountDataCloudStorageRepository
import com.garmin.android.apps.explore.R
import app.binding.AccountInfoBinding
import com.garmin.android.lib.legal.LegalDocumentEnum
import com.garmin.android.lib.legal.LegalGatewayActivity
import app.details.ItemDividerDecoration
import dialogs.HikingManLoadingDialogFragment
import dialogs.LogoutDialogFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import app.settings3.ChinaEnvironmentChecker
import app.settings3.LegacyAuthPreference
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger2
import io.reactivex.CompletableObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.settings.AccountDetailsState
import app.settings.AccountDetailsViewModel
import app.settings.AccountSettingsDirections
import app.settings.DeveloperSettingsStore
import app.settings.MapShareInfoModel
import ui.MainActivity
import ui.account.creation.data.AccountDataCloudStorageSource
import ui.devices.DeviceListAccountInfoModel
import ui.devices.ExploreAccountService
import app.ui.support.fragmentViewBinding

/**
 * Serves as the listener for both the list adapter (dispatch) and the logout confirmation dialog
 * (logout), so actions from either side are handled in this class.
 */
class AccountDetailsFragment :
    BaseFragment(R.layout.account_details_fragment),
    LogoutDialogFragment.Listener,
    AccountListAdapter.ActionListener {

    /**
     * onCreate makes this fragment the adapter's listener, so the field must already be injected
     * when onCreate runs.
     */
    @Inject
    lateinit var adapter: AccountListAdapter
    @Inject
    lateinit var deviceListInfo: DeviceListAccountInfoProvider
    @Inject
    lateinit var accountService: ExploreAccountService
    /**
     * Supplies two of the four streams combined in observeScreenState and receives the writes from
     * WebSyncToggle.
     */
    @Inject
    lateinit var accountInfoModel: DeveloperSettingsStore
    /**
     * Work is enqueued again on every onResume, not just once.
     */
    @Inject
    lateinit var webMapShare: WebMapShareWorker.WebMapShareWorkerScheduler
    /**
     * requestAccountSync asks it whether syncing is allowed before any sync starts.
     */
    @Inject
    lateinit var accountSyncState: AccountDataCloudStorageRepository
    /**
     * Its in-reach-capable stream is the third source in observeScreenState.
     */
    @Inject
    lateinit var mapShareModel: DeviceListRepository
    @Inject
    lateinit var syncController: LegacyAuthPreference

    private val viewModel: AccountDetailsViewModel by viewModels()
    private val viewBindingDelegate = fragmentViewBinding(AccountInfoBinding::bind)
    private val views by viewBindingDelegate
    /**
     * Holds only the subscriptions made in onResume; clear() rather than dispose() leaves the
     * container reusable for the next resume.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? MainActivity)?.setCurrentNavGraph(R.id.nav_graph_account)
        adapter.listener = this
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is a fragment field that outlives the view, so it is detached here and
        // attached again in onViewCreated.
        views.list.adapter = null
    }

    override fun onPause() {
        // Cleared before super so no list or state emission reaches the view model or adapter
        // while paused.
        disposables.clear()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webMapShare.enqueueWork()
        disposables.add(
            viewModel.listItems
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::submitAccounts, ::logLoadError)
        )
        // distinctUntilChanged drops a state equal to the previous one, so the result depends on
        // how AccountDetailsState defines equality. No observeOn is applied, so the state arrives
        // on whichever thread the emitting source uses.
        disposables.add(
            observeScreenState()
                .distinctUntilChanged()
                .subscribe(viewModel.stateConsumer, ::logSyncError)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views.accountInfoToolbar.setNavigationOnClickListener { navigateBack() }
        // The back arrow is only shown when this screen was opened from within the devices graph
        val parentGraphId = findNavController().currentDestination?.parent?.id
        if (parentGraphId == R.id.nav_graph_devices) {
            views.accountInfoToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        }
        views.list.adapter = adapter
        // The !! throws if the divider drawable cannot be resolved.
        val dividerDrawable = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.list_divider_large
        )!!
        views.list.addItemDecoration(ItemDividerDecoration(dividerDrawable, false))
    }

    /**
     * Arguments arrive in the order of the combineLatest sources. The third source, in-reach
     * capability, lands in exploreContacts and the fourth, web sync, in webSyncEnabled. Both are
     * then passed to the constructor in a different order, the first as a named argument.
     */
    private fun combineAccountModels(
        deviceListAccountInfoModel: DeviceListAccountInfoModel,
        mapShareInfoModel: MapShareInfoModel,
        exploreContacts: Boolean,
        webSyncEnabled: Boolean
    ): AccountDetailsState {
        return AccountDetailsState(deviceListAccountInfoModel, mapShareInfoModel, webSyncEnabled, showExploreContacts = exploreContacts)
    }

    /**
     * If any source errors, the combined stream ends and logSyncError logs it. Nothing restarts it
     * until the next onResume.
     */
    private fun observeScreenState(): Observable<AccountDetailsState> {
        // Emits nothing until all four sources have emitted at least once. After that, any source
        // emission produces a new state with the latest values of the others.
        return Observable.combineLatest(
            deviceListInfo.accountInfo,
            accountInfoModel.getState(),
            mapShareModel.observeInReachCapable(),
            accountInfoModel.getWebSyncEnabledObservable(),
            ::combineAccountModels
        )
    }

    private fun submitAccounts(accounts: List<AccountListAdapter.ListItem>) {
        adapter.submitList(accounts)
    }

    private fun logLoadError(error: Throwable) {
        Logger2.logError(error)
    }

    private fun logSyncError(error: Throwable) {
        Logger2.logError(error)
    }

    private fun navigateBack() {
        findNavController().navigateUp()
    }

    /**
     * Runs in the view lifecycle's scope, so a pending check or sync is cancelled when the view is
     * destroyed. A plain sign-in passes false; a long click passes true.
     */
    private fun requestAccountSync(isFullSync: Boolean = false) {
        viewLifecycleOwner.lifecycleScope.launch {
            if (!accountSyncState.isSyncAllowed()) {
                navigateToCloudStorageSettings()
            } else {
                performAccountSync(isFullSync)
            }
        }
    }

    /**
     * A full sync first gives haptic feedback and a toast, then starts the sync.
     */
    private suspend fun performAccountSync(isFullSync: Boolean) {
        if (isFullSync) showSyncResetMessage()
        accountService.syncAccount(requireContext(), isFullSync)
    }

    @SuppressLint("CheckResult")
    override fun logout() {
        showLoadingDialog()
        accountService.logout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LogoutObserver())
    }

    override fun dispatch(action: AccountListAdapter.Action) {
        when (action) {
            AccountListAdapter.Action.SignInRequested -> requestAccountSync()
            AccountListAdapter.Action.AccountLongClicked -> requestAccountSync(true)
            AccountListAdapter.Action.ProfileClicked -> {
                LogoutDialogFragment().configure().apply {
                    // Request code 1 sets this fragment as the dialog's target, which lets the
                    // dialog call logout() back here.
                    setTargetFragment(this@AccountDetailsFragment, 1)
                    show(this@AccountDetailsFragment.parentFragmentManager, "logoutDialog")
                }
            }
            AccountListAdapter.Action.SubscriptionClicked -> {
                LegalGatewayActivity.start(
                    activity as Activity,
                    123,
                    LegalDocumentEnum.GARMIN_EXPLORE_PRIVACY_POLICY,
                    ChinaEnvironmentChecker.isChinaEnvironment(),
                    false,
                    flagExtra = true
                )
            }
            AccountListAdapter.Action.DeviceListClicked ->
                findNavController().navigate(R.id.action_account_to_contacts)
            is AccountListAdapter.Action.MapShareClicked ->
                if (action.isNativeMapShare) {
                    findNavController().navigate(R.id.action_account_to_mapShare)
                } else {
                    findNavController().navigate(
                        AccountSettingsDirections.toMapShareLiveTrack(
                            getString(R.string.title_map_share)
                        )
                    )
                }
            AccountListAdapter.Action.LiveTrackClicked ->
                findNavController().navigate(
                    AccountSettingsDirections.toMapShareLiveTrack(
                        getString(R.string.title_live_track)
                    )
                )
            AccountListAdapter.Action.SupportClicked ->
                findNavController().navigate(R.id.action_account_to_appSettings)
            AccountListAdapter.Action.SignOutClicked ->
                findNavController().navigate(R.id.action_account_to_licenses)
            is AccountListAdapter.Action.AppInfoClicked -> {
                // The customer id is turned into a string for the navigation argument.
                findNavController().navigate(
                    AccountSettingsDirections.toAppInfo(action.customerId.toString())
                )
            }
            is AccountListAdapter.Action.WebSyncToggle ->
                accountInfoModel.setWebSyncEnabled(action.isEnabled)
            is AccountListAdapter.Action.ManageClicked ->
                findNavController().navigate(
                    AccountSettingsDirections.toAccountDataConsent()
                )
        }
    }

    /**
     * RxJava calls onSubscribe before onError or onComplete, so the lateinit disposable is set
     * before either terminal callback reads it.
     */
    private inner class LogoutObserver : CompletableObserver {

        private lateinit var disposable: Disposable

        override fun onError(e: Throwable) {
            Logger2.logError(e, "Error attempting to log out")
            disposable.dispose()
            // Only the error path dismisses the loading dialog and informs the user.
            onLogoutFailed()
        }

        override fun onComplete() {
            disposable.dispose()
        }

        override fun onSubscribe(d: Disposable) {
            this.disposable = d
        }
    }

    private fun showSyncResetMessage() {
        // FLAG_IGNORE_GLOBAL_SETTING makes the vibration fire even when the user's system haptic
        // setting is off.
        requireActivity().window.decorView.performHapticFeedback(
            HapticFeedbackConstants.VIRTUAL_KEY,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
        )
        Toast.makeText(requireContext(), R.string.message_sync_reset, Toast.LENGTH_SHORT).show()
    }

    private fun navigateToCloudStorageSettings() {
        findNavController().navigate(
            AccountSettingsDirections.toAccountDataCloudStorage(
                AccountDataCloudStorageSource.Settings
            )
        )
    }

    private fun onLogoutFailed() {
        // An error can arrive after the fragment is removed. Without this guard,
        // parentFragmentManager and requireContext would throw.
        if (!isAdded) return
        (parentFragmentManager.findFragmentByTag("HikingManLoadingDialogFragment") as? DialogFragment)
            ?.dismissAllowingStateLoss()
        Toast.makeText(requireContext(), "Unable to log out", Toast.LENGTH_SHORT).show()
    }

    private fun showLoadingDialog() {
        // Shown on the parent fragment manager under the tag that onLogoutFailed uses to find and
        // dismiss it.
        HikingManLoadingDialogFragment.newInstance().show(
            parentFragmentManager,
            "HikingManLoadingDialogFragment"
        )
    }

    companion object
}
