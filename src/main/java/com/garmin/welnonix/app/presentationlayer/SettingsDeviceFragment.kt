/*
 * Shows one page of device settings, built from a SettingsDataModel passed in the fragment
 * arguments, and keeps that page in step with the device. onCreate reads the model, the
 * composition id and the baked flag, gets a SettingsViewModel scoped to the host activity, and
 * creates a SettingsDeviceCoordinator that is given this fragment. onViewCreated then either asks
 * the coordinator to load rows or builds the views at once. The DisplayCallbacks overrides and
 * LiveData from the view model, the device data handler and a shared BooleanStateViewModel all
 * lead back to rebuilding, refreshing or invalidating the page. The menu is built by a
 * MenuController, and clicks are routed through MenuClickHelper using that controller's
 * menuItemData.
 */
package com.garmin.welnonix.app.presentationlayer

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.dialogs.UserDialogsHelper
import app.menu.MenuController
import app.menu.SettingsViewBuilder
import app.settings.lifecycle.BooleanStateViewModel
import app.settings.lifecycle.SettingsViewModelFactory
import app.settings.response.DeviceSettingsResponse
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.menu.MenuClickHelper
import com.garmin.welnonix.app.datahandler.RTSPhoneStorageCoordinator
import com.garmin.realtimesettings.app.datalayer.SettingsDataModel
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.initialization.WelnoNixInitializerActivity
import com.garmin.welnonix.app.presentationlayer.SettingsDeviceCoordinator.CompositionStatus
import com.garmin.welnonix.app.transforms.base.Transform
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import messaging.DisplayCallbacks
import messaging.MessageDisplayFragment
import com.garmin.android.apps.explore.R

class SettingsDeviceFragment : MessageDisplayFragment(), DisplayCallbacks {
    private val logger = TaggedLogger("SettingsDeviceFragment")

    /**
     * Assigned only in onViewCreated from R.id.settings_linear_layout, so reading it before the
     * view exists throws.
     */
    lateinit var settingsLinearLayout: LinearLayout

    private lateinit var refreshIndicator: SwipeRefreshLayout
    /**
     * Null until initSettingsView runs. Each rebuild replaces the previous builder, and the
     * builder's views are released in onDestroyView and when the composition turns out to be
     * invalid.
     */
    private var viewController: SettingsViewBuilder? = null
    /**
     * Created only by setupOptionsMenu. onDestroyView checks isInitialized because the view can be
     * destroyed on the empty-rows path before the menu was ever set up.
     */
    private lateinit var menuHelper: MenuController
    private var compositionBakedToApp = false
    private lateinit var transform: Transform
    var editText: EditText? = null
    private var handler: Handler? = null
    private var runnable: Runnable? = null
    private lateinit var dataModel: SettingsDataModel
    private lateinit var viewModel: SettingsViewModel
    private lateinit var coordinator: SettingsDeviceCoordinator
    /**
     * Handed to the device data handler on resume and on reconnection. Each emission makes the
     * coordinator invalidate the settings, through the observer added in onViewCreated.
     */
    private var updateNotifications = MutableLiveData<Unit>()
    /**
     * Stays -1 until onCreate reads the argument. Bundle.getInt returns 0 when the key is missing.
     * The value goes to the coordinator and MenuClickHelper, and showMessage compares it with the
     * home page id.
     */
    private var mCompositionId = -1

    /**
     * Rebuilds the settings view and the menu, the same two steps onViewCreated runs when the
     * model already has rows.
     */
    override fun onCancel() {
        initSettingsView()
        setupOptionsMenu()
    }

    /**
     * Builds a fresh SettingsViewBuilder from dataModel and viewModel, sets the toolbar title,
     * then initialises the view model's views. It does nothing but log when the fragment has no
     * host activity.
     */
    private fun initSettingsView() {

        logger.logDebug("onViewCreated: building viewController with settingsDataModel")
        val activity = hostActivity
        if (activity == null) {
            logger.logError("Activity is lost for this fragment. Skip loadSettingsUI().")
            return
        }

        viewController = SettingsViewBuilder(this)

        viewController?.build(dataModel, viewModel)

        // Title choice: a non-null model title is resolved through transform. If the title is
        // null, or it resolves to null, the toolbar shows lbl_settings. No toolbar is set unless
        // the host is a SettingsDeviceActivity.
        settingsActivity?.let { settingsActivity ->
            dataModel.title?.let { dataModel ->
                val resolvedOrContent: String = transform.resolveText(dataModel) ?: settingsActivity.getString(R.string.lbl_settings)
                settingsActivity.setupToolbar(resolvedOrContent)
            } ?: settingsActivity.setupToolbar(settingsActivity.getString(R.string.lbl_settings))
        }
        viewModel.initializeViews()
    }

    /**
     * Shows a data-load error dialog whose only button, OK, finishes the settings activity.
     * Nothing happens if the host is not a SettingsDeviceActivity.
     */
    override fun onRetry() {
        settingsActivity?.let { activity ->
            val title = getString(R.string.txt_data_load_error_title)
            val message = getString(R.string.txt_data_load_error_message)
            val okString = getString(R.string.lbl_ok)
            val dialog: Dialog = UserDialogsHelper.createDialog(
                activity, title, message,
                Pair(okString) { _: DialogInterface, _: Int ->
                    settingsActivity?.finish()
                }
            )
            activity.dialogManager.showDialog(activity, dialog)
        }
    }

    /**
     * Shows a toast and removes this fragment in a new transaction. commit is asynchronous, so the
     * caller keeps running after this returns.
     */
    private fun handleFatalError() {
        hostActivity?.let { activity ->
            UserDialogsHelper.showToast(activity, getString(R.string.txt_something_went_wrong_try_again))
        }
        activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
    }

    /**
     * Pops the back stack only when real-time settings are disabled. dataModel must already be
     * set.
     */
    fun popFragmentIfNeeded() {
        if (!dataModel.isRealTimeEnabled) {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created on attach, so transform exists before onCreate and before any title resolving or
        // message display.
        transform = Transform(context)
    }

    /**
     * Reads the argument keys that newInstance writes. dataModel must be assigned before the view
     * model factory and the coordinator below use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            val receivedDataModel = bundle.getParcelable<SettingsDataModel>("SETTINGS_DATA_MODEL_BUNDLE")
            if (receivedDataModel != null) {
                dataModel = receivedDataModel
            } else {
                logger.logWarning("Data model not received")
                handleFatalError()
            }

            mCompositionId = bundle.getInt("RealTimeSettingInitializer_Composition_Id")
            // A missing flag defaults to false, so the composition is treated as not baked into
            // the app.
            compositionBakedToApp = bundle.getBoolean("IS_COMPOSITION_BAKED_TO_APP", false)

        } else {
            logger.logError("bundle not received")
            handleFatalError()
        }

        val activity = hostActivity
        if (activity != null) {
            val factory = SettingsViewModelFactory(dataModel)
            // Activity-scoped, so every fragment in the same activity gets the same
            // SettingsViewModel. The factory's dataModel only matters when the provider creates
            // that instance for the first time.
            viewModel = ViewModelProvider(activity, factory).get(SettingsViewModel::class.java)
        } else {
            logger.logError("Activity is lost for this fragment.")
            handleFatalError()
        }

        // requireContext throws if the fragment is not attached.
        coordinator = SettingsDeviceCoordinator(
            requireContext(), this, dataModel, mCompositionId,
            compositionBakedToApp
        )
    }

    /**
     * Builds the menu items from the model, passes each item with this fragment to
     * menuHelper.onMenuItemSelected, then binds the toolbar click callback. The whole method is
     * skipped without a host activity.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val activity = hostActivity
        if (activity != null) {
            menuHelper.buildMenu(activity, menu, dataModel, viewModel)
            for (i in 0 until menu.size()) {
                val menuItem = menu.getItem(i)
                if (this.activity != null) {
                    menuHelper.onMenuItemSelected(menuItem, this)
                }
            }
            bindMenuButton()
        }
    }


    /**
     * Releases views, disposes sync items, removes any pending runnable and clears the toolbar
     * click callback, so the activity stops calling into this fragment once its view is gone.
     */
    override fun onDestroyView() {
        viewController?.releaseViews()
        if (::menuHelper.isInitialized) {
            menuHelper.disposeSyncItems()
        }
        if (handler != null && runnable != null) {
            handler!!.removeCallbacks(runnable!!)
        }
        clearActivityMenuCallback()
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        logger.logInfo("Fragment onResume: registering for device updates")
        // Runs on every resume. It registers the update LiveData again and invalidates settings
        // each time the fragment returns to the foreground.
        WelnoNixInitializer.getGfdiDataHandler()?.registerUpdateNotification(updateNotifications)
        coordinator.invalidateSettings()

        // onResume can run many times against the same view lifecycle. Removing observers first
        // keeps one observer, so each response is handled once.
        viewModel.deviceSettingsChangeResponse.removeObservers(viewLifecycleOwner)
        // With an information message, validation and reset run only in the callback given to
        // showInformationMessage. Without one, they run at once.
        viewModel.deviceSettingsChangeResponse.observe(viewLifecycleOwner) { deviceSettingsResponse ->
            // Show information message
            settingsActivity?.let {
                deviceSettingsResponse.informationMessage?.let { informationMessage ->
                    it.showInformationMessage(informationMessage, transform) {
                        validateSettingsResponseChange(
                            deviceSettingsResponse.isInvalidate,
                            deviceSettingsResponse.shouldExitInstantiation
                        )
                        // Reset the event state
                        resetDeviceResponse(deviceSettingsResponse)
                    }
                }
                    ?: run {
                        // If no information message, still need to handle invalidation
                        validateSettingsResponseChange(
                            deviceSettingsResponse.isInvalidate,
                            deviceSettingsResponse.shouldExitInstantiation
                        )
                        // Reset the event state
                        resetDeviceResponse(deviceSettingsResponse)
                    }
            }
        }
        // Same observer reset as above. true calls setLoading(false, false, false) on the
        // activity, and false shows the content.
        viewModel.getLoadingLiveData().removeObservers(viewLifecycleOwner)
        viewModel.getLoadingLiveData().observe(viewLifecycleOwner){ isLoading ->
            if (isLoading) {
                settingsActivity?.setLoading(false, false, false)
            } else {
                settingsActivity?.showContent()
            }
        }
    }

    /**
     * Clears the fields on the same object the LiveData still holds. When LiveData redelivers that
     * latest value to a new observer on the next resume, it carries no message and no flags, so
     * nothing runs again.
     */
    private fun resetDeviceResponse(deviceSettingsResponse: DeviceSettingsResponse){
        deviceSettingsResponse.informationMessage = null
        deviceSettingsResponse.isInvalidate = false
        deviceSettingsResponse.shouldExitInstantiation = false
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_settings_device, container, false)
    }

    /**
     * Maps the status string to an action. Invalid rebuilds the menu and views, outdated clears
     * the cache and restarts settings, and valid refreshes view attributes. Any other string is
     * ignored.
     */
    override fun showMessage(compositionStatus: String) {
        if (compositionStatus == CompositionStatus.INVALID_COMPOSITION.status) {
            viewController?.releaseViews()
            setupOptionsMenu()
            initSettingsView()
        } else if (compositionStatus == CompositionStatus.OUTDATED_COMPOSITION_CACHE.status) {
            // 36352 is the composition id of the settings home page
            if (mCompositionId == 36352) {
                logger.logInfo("invalidateDataState: Received global request change on the settings home page.")
                // Example: when mCompositionId is 36352, settings restart without a dialog. When
                // it is any other id, such as 100, setProgressVisible(true) asks the user first.
                setProgressVisible(false)
            } else {
                logger.logInfo("invalidateDataState: Received global request change when inside settings.")
                setProgressVisible(true)
            }
        } else if (compositionStatus == CompositionStatus.VALID_COMPOSITION.status) {
            viewModel.refreshViewAttributes()
        }
    }

    /**
     * Deletes all cached compositions for the device unitId in a coroutine on Dispatchers.IO that
     * is not tied to the fragment lifecycle. It then restarts the initializer at composition
     * 36352, either at once or from a dialog's OK button.
     */
    override fun setProgressVisible(showRestartDialog: Boolean) {
        settingsActivity?.let { activity ->
            CoroutineScope(Dispatchers.IO).launch {
                logger.logInfo("onSettingsNeedsRestart: settings are going to refresh. So clear the existing cache.")
                RTSPhoneStorageCoordinator.deleteAllCompositions(
                    activity,
                    WelnoNixInitializer.settingsConfiguration.rtsDeviceRecord.unitId
                )
            }
            if (showRestartDialog) {
                val message = getString(R.string.txt_settings_restart_message)
                val restartString = getString(R.string.lbl_ok)
                val dialog: Dialog = UserDialogsHelper.createDialog(
                    activity, getString(R.string.txt_settings_restart_title), message,
                    Pair(restartString) { _: DialogInterface, _: Int ->
                        WelnoNixInitializerActivity.startWithComposition(
                            requireContext(),
                            36352
                        )
                    }
                )
                activity.dialogManager.showDialog(activity, dialog)
            } else {
                logger.logInfo("onSettingsNeedsRestart: User is on device settings home page, so restart the settings without any message.")
                WelnoNixInitializerActivity.startWithComposition(
                    requireContext(),
                    36352
                )
            }
        }
    }

    /**
     * Non-null only while the fragment is added and has an activity, so the requireActivity call
     * cannot throw here.
     */
    private val hostActivity: FragmentActivity?
        get() = if (isAdded && activity != null) {
            requireActivity()
        } else null
    /**
     * Non-null only when the host is a SettingsDeviceActivity. Every null result logs a warning.
     */
    private val settingsActivity: SettingsDeviceActivity?
        get() {
            if (hostActivity != null && activity is SettingsDeviceActivity){
                return (activity as SettingsDeviceActivity)
            } else {
                logger.logWarning("parent(SettingsDeviceActivity) activity is not available, the user is in a bad state...")
                return null
            }
        }

    /**
     * invalidate takes precedence over exit. When both flags are false, nothing happens.
     */
    private fun validateSettingsResponseChange(invalidate: Boolean, shouldExitInstantiation: Boolean) {
        if (invalidate) {
            logger.logInfo("validateSettingsResponseChange: Received invalidate.")
            coordinator.invalidateSettings()
        } else if (shouldExitInstantiation) {
            logger.logInfo("validateSettingsResponseChange: Received exit instance.")
            settingsActivity?.finishReinstantiation()
        }
    }

    /**
     * Blocks all touches on the window while the spinner shows. onStart() must run to
     * clear the flag, or the window stays untouchable.
     */
    override fun onClose() {
        // refreshIndicator is assigned in onViewCreated, so this needs the view to exist.
        refreshIndicator.isRefreshing = true
        hostActivity?.let { activity ->
            activity.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
    }

    /**
     * Runs on every start, after onViewCreated, so the spinner is reset and touches are enabled
     * again each time the fragment becomes visible.
     */
    override fun onStart() {
        super.onStart()
        refreshIndicator.isRefreshing = false
        hostActivity?.let { activity ->
            activity.window?.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
    }

    private fun clearActivityMenuCallback(){
        settingsActivity?.setupToolbarMenuClick(null)
    }

    private fun setupOptionsMenu() {
        // The Elvis operator binds tighter than the comparison. A null list gives 0 > 0, which is
        // false, and three items give true.
        setHasOptionsMenu(dataModel.menuItems?.size ?: 0 > 0)
        // A new MenuController replaces the old one and its item data. invalidateOptionsMenu then
        // makes onCreateOptionsMenu rebuild the menu with it.
        menuHelper = MenuController()
        hostActivity?.invalidateOptionsMenu()
    }

    @Suppress(names = ["DEPRECATION"])
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onMenuItemClicked(item.itemId)
        return true
    }

    /**
     * The local MenuClickHelper shadows the field name, so this.menuHelper is needed to reach the
     * MenuController whose menuItemData is looked up by the clicked id.
     */
    private fun onMenuItemClicked(id: Int) {
        val menuHelper = MenuClickHelper()

        menuHelper.onMenuItemSelected(
            mCompositionId,
            this,
            viewModel,
            this.menuHelper.menuItemData[id]
        )
    }

    /**
     * Toolbar clicks use the clicked view's id and take the same path as options items.
     * onDestroyView clears this callback.
     */
    private fun bindMenuButton() {
        val activity = settingsActivity
        activity?.setupToolbarMenuClick { view ->
            onMenuItemClicked(view.id)
        }
    }

    /**
     * The non-null assertions throw if the layout lacks either id. Swiping is disabled, so only
     * onClose and onStart drive the spinner.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        settingsLinearLayout =
            view.findViewById<LinearLayout>(R.id.settings_linear_layout)!!
        refreshIndicator =
            view.findViewById<SwipeRefreshLayout>(R.id.settings_refresh_indicator)!!
        refreshIndicator.isEnabled = false
        refreshIndicator.setColorSchemeColors(resources.getColor(R.color.settings_refresh_indicator_color, null))

        // Empty rows mean the coordinator must load the composition first. Otherwise the page is
        // built from the rows already in the model.
        if (dataModel.rows.isEmpty()) {
            coordinator.initSettings()
        } else {
            logger.logInfo("Loading children views")
            setupOptionsMenu()
            initSettingsView()
        }

        // Tied to the view lifecycle, so the observer stops when the view is destroyed, even
        // though the data handler still holds the LiveData.
        updateNotifications.observe(viewLifecycleOwner) { // Handle updateNotification here
            logger.logInfo("SettingsUpdateNotification: Received a device update notification")
            coordinator.invalidateSettings() // invalidate
        }
        // Activity-scoped and shared with other users of BooleanStateViewModel. LiveData delivers
        // the current value on observe, so a flag that is already true registers at once, and
        // false values are ignored.
        val showHideViewModel: BooleanStateViewModel =
            ViewModelProvider(requireActivity()).get(BooleanStateViewModel::class.java)

        // Register again for device updates once the device connection status turns true
        showHideViewModel.flag.observe(
            viewLifecycleOwner
        ) { deviceConnectionStatus ->
            if (deviceConnectionStatus) {
                registerDeviceUpdates()
            }
        }
    }

    private fun registerDeviceUpdates() {
        logger.logInfo("Fragment onResume: registering for device updates")
        WelnoNixInitializer.getGfdiDataHandler()?.registerUpdateNotification(
            updateNotifications
        )
        coordinator.invalidateSettings()
    }

    companion object {
        /**
         * Writes the same three keys that onCreate reads. The baked flag defaults to false when
         * omitted.
         */
        fun newInstance(
            settingsDataModel: SettingsDataModel,
            compositionId: Int,
            isCompositionBakedInApp: Boolean = false
        ): SettingsDeviceFragment {
            val deviceSettingsFragment = SettingsDeviceFragment()
            val args = Bundle()
            args.putParcelable("SETTINGS_DATA_MODEL_BUNDLE", settingsDataModel)
            args.putInt("RealTimeSettingInitializer_Composition_Id", compositionId)
            args.putBoolean("IS_COMPOSITION_BAKED_TO_APP", isCompositionBakedInApp)
            deviceSettingsFragment.arguments = args
            return deviceSettingsFragment
        }
    }
}
