package com.garmin.welnonix.app.presentationlayer

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.dialogs.UserDialogsHelper
import app.settings.lifecycle.SettingsViewModelFactory
import app.ui3.UiKey
import app.ui3.UiKeyRegistry
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.information.InformationMessageHelper
import com.garmin.realtimesettings.app.datalayer.SettingsDataModel
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.transforms.base.Transform
import com.garmin.welnonix.app.util.isResumed
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import app.resources.LayoutIds
import resources.StringResources
import app.resources.ViewIds
import ui.message.InformationMessageOptions

/**
 * Top level activity for managing the general settings used for the device.
 */
internal class SettingsDeviceActivity : SettingsBaseActivity() {

    /**
     * REQUEST_CODE is used for every launch, so onActivityResult tells nested instances apart by
     * the parent composition ID in the result, not by this code.
     */
    companion object {

        /**
         * The unique request code for starting this activity.
         * This should be used on [Activity.startActivityForResult] and the corresponding
         * [Activity.onActivityResult] callback.
         */
        const val REQUEST_CODE: Int = 100

        //Key for storing parent composition ID
        const val PARENT_COMPOSITION_ID_KEY  = "PARENT_COMPOSITION_ID_KEY"

        //Key to pass if the composition is bundle part of the app or not
        const val IS_COMPOSITION_BAKED_TO_APP = "IS_COMPOSITION_BAKED_TO_APP"

        /**
         * Create intent for starting this activity.
         */
        fun createIntent(activity: Activity,
                         compositionId: Int,
                         parentCompositionId: Int,
                         isCompositionBakedToApp: Boolean): Intent {
            return Intent(activity, SettingsDeviceActivity::class.java).apply {
                // This extra key is a literal, not a constant, and the compositionId property
                // reads the same literal, so both places must change together.
                putExtra("RealTimeSettingInitializer_Composition_Id", compositionId)
                putExtra(PARENT_COMPOSITION_ID_KEY, parentCompositionId)
                putExtra(IS_COMPOSITION_BAKED_TO_APP, isCompositionBakedToApp)
            }
        }

        /**
         * Starts this activity for a result.
         */
        fun start(activity: Activity,
                  compositionId: Int,
                  parentCompositionId: Int,
                  isCompositionBakedToApp: Boolean = false) {
            activity.startActivityForResult(
                createIntent(activity, compositionId, parentCompositionId, isCompositionBakedToApp),
                REQUEST_CODE)
        }
    }

    /** Access to logging and error reporting functions for this specific module */
    private val logger = TaggedLogger("SettingsDeviceActivity")

    /**
     * View Model.
     * Created in [onCreate] when the intent has extras.
     */
    internal lateinit var viewModel: SettingsViewModel

    /** Settings data model */
    private val settingsDataModel = SettingsDataModel()

    /** ID of the parent composition */
    internal val parentCompositionId: Int by lazy {
        // Read lazily from the launching intent; -1 when the extra is absent.
        intent.getIntExtra(PARENT_COMPOSITION_ID_KEY, -1)
    }

    /** Id of the child composition */
    internal val compositionId: Int by lazy {
        intent.getIntExtra("RealTimeSettingInitializer_Composition_Id", -1)
    }

    /** TF if it is a baked composition */
    private val isCompositionBakedToApp: Boolean by lazy {
        intent.getBooleanExtra(IS_COMPOSITION_BAKED_TO_APP, false)
    }

    /** Finishes this activity, returning the parent composition ID as a cancelled result. */
    internal fun finishReinstantiation() {
        logger.logInfo("finishReinstantiation")
        val resultIntent = Intent()
        // The parent ID lets each receiving instance's onActivityResult decide whether it must
        // close as well.
        resultIntent.putExtra(PARENT_COMPOSITION_ID_KEY, parentCompositionId)
        setResult(Activity.RESULT_CANCELED, resultIntent)
        finish()
    }

    /** Shows the given information message if this activity is running */
    internal fun showInformationMessage(informationMessage: InformationMessageOptions,
                                        transform: Transform,
                                        action: (() -> Unit)?) {
        // When the activity is not resumed, the message is dropped and action is never invoked.
        if (this.isResumed()) {
            InformationMessageHelper.displayInformationMessage(this, this, transform, informationMessage) {
                action?.invoke()
            }
        } else {
            logger.logTrace("showInformationMessage: activity is not running," +
                    " can not show information message")
        }

    }

    /** Method is used to create fragment instance and show it in this activity */
    internal fun startFragment() {
        logger.logInfo("startFragment: ")
        val fragment = SettingsDeviceFragment.newInstance(settingsDataModel,
            compositionId, isCompositionBakedToApp)
        // The fragment is not added to the back stack, so back presses on it reach the count-zero
        // branch in onBackPressed.
        supportFragmentManager.beginTransaction().replace(ViewIds.fragment_container, fragment)
            .commit()
    }

    /** Passes a result for the parent composition back up and finishes this activity */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let { intentData ->
            val compositionId = intentData.getIntExtra(PARENT_COMPOSITION_ID_KEY, -1)
            // Every instance in the chain that shares this parent ID forwards the result and
            // finishes, so the stack unwinds to the parent. A null result or a different ID leaves
            // this activity open.
            if (compositionId == parentCompositionId) {
                setResult(resultCode, data)
                finish()
            }
        }
    }

    /** Finishes the activity when no fragment is left on the back stack */
    override fun onBackPressed() {
        logger.logInfo("onBackPressed: ")
        // Fragments pushed on top are popped first, and the activity finishes only when none are
        // left.
        if (supportFragmentManager.backStackEntryCount == 0) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * @see Activity.onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activity_settings_device)
        logger.logInfo("onCreate: ")
        val headerTitle = getString(StringResources.lbl_settings)
        setupToolbar(headerTitle)

        // On the else path viewModel is never assigned, so reading it afterwards would throw.
        if (intent.extras != null) {
            // The factory gets the same settingsDataModel that startFragment passes to the
            // fragment.
            viewModel = ViewModelProvider(this,
                SettingsViewModelFactory(settingsDataModel)).get(SettingsViewModel::class.java)
            startFragment()
        } else {
            // Activity not properly initialized, finish gracefully
            showUnableToLoadSettingsDialog()
        }
    }

    /**
     * @see Activity.onDestroy
     */
    override fun onDestroy() {
        // This also runs after the no-extras path, where compositionId is -1.
        WelnoNixInitializer.compositionTracker.setOpen(compositionId, false)

        // A UiKey exists only once a UI version was loaded, so there is nothing to unregister
        // otherwise.
        settingsDataModel.uiVersion?.let { uiVersionDetails ->
            UiKeyRegistry.unregister(
                UiKey(compositionId, uiVersionDetails),
            )
        }
        super.onDestroy()
    }

    /**
     * Shows a dialog indicating to load settings is not loaded.
     * Simply finishes Activity after the user selects OK.
     */
    private fun showUnableToLoadSettingsDialog() {
        val title = getString(StringResources.unable_to_load_settings_title)
        val message = getString(StringResources.unable_to_load_settings_message)
        val positiveButtonText = getString(StringResources.lbl_ok)

        UserDialogsHelper.createDialog(this,
            title,
            message,
            positiveButtonDataPair = Pair(positiveButtonText) { _: DialogInterface, _: Int ->
                finish()  // finish when OK is selected from dialog
            }
        ).show()
    }
}
