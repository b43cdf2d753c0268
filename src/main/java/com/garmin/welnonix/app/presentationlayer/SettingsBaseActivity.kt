/*
 * Base screen for settings pages. It wraps each subclass layout in a shared frame under a custom
 * toolbar, and it covers that content with a progress overlay dialog while work is in progress. It
 * also tracks network state through two callbacks, listens on the event bus for library failures,
 * and gates actions behind dialogs when Bluetooth, the device or the internet is unavailable. The
 * order of calls matters: onCreate needs a ready initializer, and setContentView must run before
 * the toolbar, loading or content methods, because those read views from the base layout it
 * installs. The cancelable flag links setLoading to the overlay's back-key handling, and
 * internetConnected links the network callbacks to validateInternetConnection.
 */
package com.garmin.welnonix.app.presentationlayer

import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.ViewModelProvider
import app.resources.LayoutIds
import resources.StringResources
import app.resources.ViewIds
import com.garmin.welnonix.app.baseviews.views.StyledTextView
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.initialization.WelnoNixInitializerActivity
import com.garmin.welnonix.app.util.isDeviceAvailable
import com.garmin.welnonix.app.util.setFontWeight
import app.connectivity.ConnectivityMonitor
import app.connectivity.NetworkReceiver
import app.dialogs.UserDialogsHelper
import app.settings.config.ErrorMessage
import app.util.BluetoothHelper
import app.util.TaggedLogger
import app.menu2.MenuOption
import messaging.MessageDisplayer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.settings.lifecycle.BooleanStateViewModel

/**
 * Acts as the callback target for both NetworkReceiver and ConnectivityMonitor, which report back
 * through setInternetConnected and onDeviceConnectionChanged.
 */
open class SettingsBaseActivity : AppCompatActivity(), NetworkReceiver.Callback, ConnectivityMonitor.ConnectivityListener {

    private val log = TaggedLogger("SettingsBaseActivity")
    /**
     * Every dialog and overlay in this class is shown through this helper, and onDestroy dismisses
     * through it.
     */
    val dialogManager = MessageDisplayer()
    /**
     * Starts as true, so validateInternetConnection passes until a callback reports the network as
     * down.
     */
    private var internetConnected: Boolean = true
    /**
     * These lazy lookups resolve on first access, so they only work after setContentView has
     * installed the base layout; the !! turns a missing view into a failure at that first access.
     */
    private val toolbar by lazy { findViewById<Toolbar>(ViewIds.toolbar) }
    private val toolbarTitle by lazy { findViewById<StyledTextView>(ViewIds.toolbar_title)!! }
    private val leftMenuTextView by lazy { findViewById<StyledTextView>(ViewIds.left_menu_text_view)!! }
    private val toolbarStartGuideline by lazy { findViewById<Guideline>(ViewIds.toolbar_start_guideline)!! }
    private val toolbarEndGuideline by lazy { findViewById<Guideline>(ViewIds.toolbar_end_guideline)!! }
    /**
     * Holds the value last passed to setLoading. The overlay reads it when it is created or
     * reshown, and the back-key listener reads it on each key event.
     */
    private var cancelable: Boolean = true
    /**
     * The receiver and monitor are assigned only in the initialized branch of onCreate. The
     * overlay is built on its first show, and contentFrame is assigned in setContentView.
     */
    private lateinit var connectivityReceiver: NetworkReceiver
    private lateinit var internetMonitor: ConnectivityMonitor
    private lateinit var progressOverlay: AlertDialog
    private lateinit var contentFrame: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inside this block, isInitialized and settingsConfiguration resolve against the
        // initializer object.
        with(WelnoNixInitializer) {
            when {
                // finish() here skips onStart and onResume, so the lateinit receiver and monitor
                // are never read while unset. onPause still checks them before unregistering.
                !isInitialized() -> {
                    log.logWarning("No device options")
                    UserDialogsHelper.showToast(
                        this@SettingsBaseActivity,
                        getString(StringResources.txt_something_went_wrong_try_again)
                    )
                    finish()
                }
                else -> {
                    // Orientation comes from the shared settings configuration before any layout
                    // is set.
                    requestedOrientation = this.settingsConfiguration.settingsUIConfiguration.requestedOrientation
                    connectivityReceiver = NetworkReceiver()
                    internetMonitor = ConnectivityMonitor()
                }
            }
        }
    }

    /**
     * Cancels only an overlay that was actually built, then shows the action bar again to undo a
     * hideActionBar request from setLoading.
     */
    private fun hideProgressOverlay() {
        when {
            isLive() -> {
                if (::progressOverlay.isInitialized) {
                    log.logInfo("Progress overlay cancelled")
                    progressOverlay.cancel()
                }
                supportActionBar?.show()
            }
            else -> log.logError("Activity not live")
        }
    }

    /**
     * Ends a loading phase started by setLoading. contentFrame is lateinit, so calling this before
     * setContentView throws.
     */
    fun showContent() {
        when {
            isLive() -> {
                hideProgressOverlay()
                contentFrame.visibility = View.VISIBLE
            }
            else -> log.logError("Activity not live")
        }
    }

    private fun createProgressOverlay() {
        log.logInfo("onCreateProgressOverlay")
        // A positive resource id is treated as the host app's overlay layout; 0 or a negative
        // value falls back to the default layout.
        val overlayResId = WelnoNixInitializer.settingsConfiguration.settingsUIConfiguration
            .loadingViewResourceId
        val builder = AlertDialog.Builder(this)
        when {
            overlayResId > 0 -> {
                builder.setView(overlayResId)
                log.logInfo("set consuming app progress overlay")
            }
            else -> {
                builder.setView(LayoutIds.default_progress_overlay)
                log.logInfo("set default progress overlay")
            }
        }
        progressOverlay = builder.create()
        // With a transparent window and zero dim, only the overlay layout is drawn over the
        // content.
        progressOverlay.window?.setBackgroundDrawableResource(android.R.color.transparent)
        progressOverlay.window?.setDimAmount(0f)
        // This is a snapshot taken at creation; showProgressOverlay refreshes it each time a built
        // overlay is shown again.
        progressOverlay.setCancelable(cancelable)
        progressOverlay.setCanceledOnTouchOutside(false)
        // The listener returns true for every key, so the dialog's default handling never runs.
        // Back dismisses the overlay and finishes the activity only while cancelable is true;
        // otherwise back does nothing. The field is read at key time, so later setLoading calls
        // take effect.
        progressOverlay.setOnKeyListener { di, keyCode, event ->
            when {
                cancelable && keyCode == KeyEvent.KEYCODE_BACK -> {
                    log.logInfo("back pressed, dismissing dialog and activity")
                    progressOverlay.dismiss()
                    finish()
                }
            }
            true
        }
    }

    /**
     * Delivered on the main thread, and only while registered between onStart and onStop. It
     * restarts the initializer activity but does not finish this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun abruptRTSExit(error: ErrorMessage) {
        log.logError("abruptRTSExit: Something went wrong in RTS library and cannot continue. Error message:" +
                             error.errorMessage
        )
        Toast.makeText(this, getString(StringResources.txt_something_went_wrong_try_again), Toast.LENGTH_SHORT).show()
        WelnoNixInitializerActivity.start(this)
    }

    /**
     * Needs setContentView first, since the toolbar views come from the base layout. It resets the
     * layout to no left menu and no progress area, then invalidates the options menu so
     * onCreateOptionsMenu runs again.
     */
    fun setupToolbar(title: String) {
        setSupportActionBar(toolbar)
        log.logInfo("Added default Toolbar")
        val actionBar = supportActionBar
        toolbarTitle.run {
            text = title
            contentDescription = getString(StringResources.toolbar_title_content_description, title)
            setFontWeight(600, false)
        }
        // Shows only the custom title view, with the toolbar layout reset to its defaults.
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            configureToolbarLayout(showLeftMenu = false, showProgressBar = false)
            actionBar.show()
        }
        invalidateOptionsMenu()
    }

    /** Routes clicks on the toolbar's menu option to [onClick]; null removes the listener. */
    fun setupToolbarMenuClick(onClick: ((View) -> Unit)?) {
        leftMenuTextView.setOnClickListener(onClick?.let { click -> View.OnClickListener { click(it) } })
    }

    /**
     * Shows the left menu label. Because configureToolbarLayout reads the lazy view before its id
     * is replaced, the property keeps pointing at this view after the id changes.
     */
    fun showLeftMenu(actionBarLeftMenuOptions: MenuOption, showProgressBar: Boolean) {
        configureToolbarLayout(showLeftMenu = true, showProgressBar = showProgressBar)
        leftMenuTextView.run {
            text = actionBarLeftMenuOptions.text
            id = actionBarLeftMenuOptions.id
        }
    }

    /**
     * Reuses the dialog after the first call. A missing host overlay layout surfaces as
     * Resources.NotFoundException and is logged; the action bar step is then skipped.
     */
    private fun showProgressOverlay(hideActionBar: Boolean) {
        try {
            if (::progressOverlay.isInitialized) {
                progressOverlay.setCancelable(cancelable)
                dialogManager.showDialog(this@SettingsBaseActivity, progressOverlay)
                log.logInfo("Progress overlay shown")
            } else {
                createProgressOverlay()
                dialogManager.showDialog(this@SettingsBaseActivity, progressOverlay)
            }
            when {
                hideActionBar -> supportActionBar?.hide()
                else -> supportActionBar?.show()
            }
        } catch (e: Resources.NotFoundException) {
            log.logError("Given progress overlay layout in Consuming App is Not Found")
        }
    }

    /**
     * Example: setLoading(false, true, true) ignores back keys, makes the content INVISIBLE and
     * hides the action bar; showContent undoes all three.
     */
    fun setLoading(cancelable: Boolean, hideContent: Boolean, hideActionBar: Boolean) {
        when {
            isLive() -> {
                this.cancelable = cancelable
                showProgressOverlay(hideActionBar)
                // INVISIBLE rather than GONE keeps the frame's space, so the layout does not jump
                // when content returns.
                contentFrame.visibility = when {
                    hideContent -> View.INVISIBLE
                    else -> View.VISIBLE
                }
            }
            else -> log.logError("Activity not live")
        }
    }

    /**
     * Two guidelines bound the title. With the left menu, the title starts at 25% of the width and
     * is centred; without it, the title starts at 0% and is start-aligned. The end guideline sits
     * at 100% when showProgressBar is true and at 75% otherwise. The up arrow is shown only when
     * there is no left menu.
     */
    private fun configureToolbarLayout(showLeftMenu: Boolean, showProgressBar: Boolean) {
        val actionBar: ActionBar? = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(!showLeftMenu)
        when {
            showLeftMenu -> {
                leftMenuTextView.visibility = View.VISIBLE
                toolbarTitle.gravity = Gravity.CENTER
                toolbarStartGuideline.setGuidelinePercent(0.25f)
            }
            else -> {
                leftMenuTextView.visibility = View.GONE
                toolbarTitle.gravity = Gravity.START
                toolbarStartGuideline.setGuidelinePercent(0.0f)
            }
        }
        when {
            showProgressBar -> toolbarEndGuideline.setGuidelinePercent(1.0f)
            else -> toolbarEndGuideline.setGuidelinePercent(0.75f)
        }
    }

    /**
     * Returns true only when Bluetooth is on and the configured device is available. Every other
     * path shows a dialog and returns false. The enable button does not wait for Bluetooth to come
     * on, so callers must check again.
     */
    fun validateBleConnection(): Boolean {
        val isValid = BluetoothHelper.isBluetoothEnabled()
        when {
            !isValid -> {
                UserDialogsHelper.createDialog(
                    context = this,
                    dialogTitle = getString(StringResources.bluetooth_off_title),
                    dialogMessage = getString(StringResources.bluetooth_off_message),
                    positiveButtonDataPair = getString(StringResources.turn_on_bluetooth) to
                            { di, _ ->
                                BluetoothHelper.setBluetoothEnabled(true)
                                di.cancel() },
                    negativeButtonDataPair = getString(StringResources.lbl_cancel) to { di, _ -> di.cancel() }
                ).let { dialog -> dialogManager.showDialog(this, dialog) }
                log.logWarning("Device disconnected.")
            }
            else -> {
                val initializer = WelnoNixInitializer
                when {
                    // Availability is checked against the MAC address stored in the device record.
                    isDeviceAvailable(this, initializer.settingsConfiguration.rtsDeviceRecord.macAddress) -> return true
                    else -> {
                        UserDialogsHelper.createDialog(
                            context = this,
                            dialogTitle = getString(StringResources.device_not_connected_title),
                            dialogMessage = getString(StringResources.device_not_connected_message,
                                                              initializer.settingsConfiguration.rtsDeviceRecord.displayName),
                            positiveButtonDataPair = getString(StringResources.support_center) to
                                    { di, _ ->
                                        when {
                                            // The support page opens only with a connection;
                                            // without one, validateInternetConnection shows its
                                            // own dialog. This dialog is cancelled either way.
                                            validateInternetConnection() -> {
                                                startActivity(
                                                    Intent(Intent.ACTION_VIEW).apply {
                                                        data =
                                                                Uri.parse("https://support.vendor.example/sas/app/?productId=125677&contentId=9BcXLSQ4A22gasLarkUvH6")
                                                    }
                                                )
                                            }
                                        }
                                        di.cancel()
                                    },
                            negativeButtonDataPair = getString(StringResources.lbl_cancel) to { di, _ -> di.cancel() }
                        ).let { dialog -> dialogManager.showDialog(this, dialog) }
                        log.logWarning("Device disconnected.")
                    }
                }
            }
        }
        return false
    }

    /**
     * Reads the cached flag set by the network callbacks instead of probing the network.
     */
    fun validateInternetConnection(): Boolean = when {
        !internetConnected -> {
            UserDialogsHelper.createDialog(
                context = this,
                dialogTitle = getString(StringResources.no_internet_title),
                dialogMessage = getString(StringResources.no_internet_message),
                positiveButtonDataPair = getString(StringResources.lbl_ok) to { di, _ -> di.cancel() }
            ).let { dialog -> dialogManager.showDialog(this, dialog) }
            log.logWarning("No Internet.")
            false
        }
        else -> true
    }

    override fun onDestroy() {
        // Any dialog still held by the manager is dismissed before the activity is torn down.
        dialogManager.dismissDialog()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // Returning true keeps the menu displayable; no items are added here.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home (up) arrow, enabled only when the left menu is hidden, behaves like back; the
        // event is still passed on to super.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        log.logInfo("Registered for Network and Device connection status")
        // The receiver is registered on every resume and unregistered in onPause.
        val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(connectivityReceiver, filter)
        // Setting the callback after registering makes the receiver report through
        // setInternetConnected.
        connectivityReceiver.run { setCallback(this@SettingsBaseActivity) }
        internetMonitor.register(this@SettingsBaseActivity)
    }

    override fun onStart() {
        super.onStart()
        // Tying registration to onStart and onStop means abruptRTSExit only runs while the
        // activity is started.
        EventBus.getDefault().register(this@SettingsBaseActivity)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this@SettingsBaseActivity)
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        log.logInfo("Un-registered for Network and Device connection status")
        try {
            // Each unregister step has its own try block, so a failure in the first still lets the
            // monitor unregister.
            if (::connectivityReceiver.isInitialized) {
                unregisterReceiver(connectivityReceiver)
            }
        } catch (e: Exception) {
            log.logWarning("Received exception to unregister $e")
        }

        try {
            if (::internetMonitor.isInitialized) {
                internetMonitor.unregister()
            }
        } catch (e: Exception) {
            log.logWarning("Received exception to unregister $e")
        }
    }

    override fun onDeviceConnectionChanged(connected: Boolean) {
        log.logInfo("Device Connection Changed: Connected Status = $connected")
        if (connected) {
            // Only the connected state is written to the activity-scoped BooleanStateViewModel; a
            // disconnect is only logged.
            ViewModelProvider(this).get(BooleanStateViewModel::class.java).setFlag(connected)
        }
    }

    /**
     * Every subclass layout id is inflated into content_frame of the shared base layout, so all
     * settings screens get the same toolbar.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(LayoutIds.activity_settings_base)

        contentFrame = findViewById(ViewIds.content_frame)!!
        val contentView = LayoutInflater.from(this).inflate(layoutResID, null)
        contentFrame.addView(contentView)
    }

    /**
     * Called by the connectivity callbacks; validateInternetConnection reads the result.
     */
    override fun setInternetConnected(connected: Boolean) {
        internetConnected = connected
    }

    /**
     * Checks only isFinishing; an activity that is already destroyed is not detected.
     */
    private fun isLive() = !this.isFinishing

    /**
     * Writes the same view's listener as setupToolbarMenuClick, so whichever of the two runs last
     * wins.
     */
    fun setLeftMenuClickListener(listener: View.OnClickListener) {
        leftMenuTextView.setOnClickListener(listener)
    }

    companion object {
        /**
         * Generated once when the companion is first loaded and shared by every instance;
         * generateViewId returns an id that does not clash with resource ids.
         */
        val generatedViewId: Int = View.generateViewId()
    }
}
