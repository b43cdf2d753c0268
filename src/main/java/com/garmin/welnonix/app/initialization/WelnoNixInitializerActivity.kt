/*
 * Acts as a pass-through activity that opens SettingsDeviceActivity once and closes when control
 * comes back to it. onCreate reads the composition id and a launch flag from the intent extras.
 * The first onResume with the flag set starts the settings screen and clears the flag. The next
 * onResume, or any activity result, then calls finish. finish reports the exit through the tunnel
 * and cancels the initializer's scope.
 */
package com.garmin.welnonix.app.initialization

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garmin.welnonix.app.presentationlayer.SettingsBaseActivity
import com.garmin.welnonix.app.presentationlayer.SettingsDeviceActivity
import app.util.TaggedLogger

class WelnoNixInitializerActivity : SettingsBaseActivity() {

    /**
     * When true, the next onResume launches settings; onCreate resets it from the extras, with
     * false as the default.
     */
    private var initializeSettings = true
    private var compositionId = 36352

    override fun finish() {
        // Runs on every exit path; if init has not set a tunnel, the getter posts an error and
        // this call goes to a fresh default tunnel.
        WelnoNixInitializer.consumerAppTunnel.onExit(compositionId, true)
        WelnoNixInitializer.cancelScope()
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result, whatever its code, closes this activity.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        // The fallback applies when there are no extras or when they lack the key. For example,
        // start() leads to the fallback composition.
        compositionId =
            extras?.getInt("RealTimeSettingInitializer_Composition_Id", 36352) ?: 36352
        initializeSettings =
            extras?.getBoolean("RealTimeSettingInitializer_Initialize_Settings", false) ?: false
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        logger.logInfo("Configuration change detected. ")
        super.onRestoreInstanceState(savedInstanceState)
        // Runs before onResume, so a recreated activity finishes instead of opening settings a
        // second time.
        initializeSettings = false
    }

    /**
     * This allows for the initializer to start the device activity.
     */
    override fun onResume() {
        super.onResume()
        if (initializeSettings) {
            logger.logInfo("Starting the activity from initialization.")
            launchSettings(compositionId)
            initializeSettings = false
        } else {
            logger.logInfo("Exit from settings")
            finish()
        }
    }

    /*
    Launch Settings Device Activity from the Initializer Activity
    */
    @Suppress("SameParameterValue")
    fun launchSettings(compositionId: Int) {
        // The same id is passed for both parameters.
        SettingsDeviceActivity.start(this@WelnoNixInitializerActivity, compositionId, compositionId)
    }

    companion object {
        private val logger = TaggedLogger("WelnoNixInitializerActivity")

        /**
         * The flag is false and no id is given, so onResume finishes at once, which runs the
         * tunnel exit and scope cancel.
         */
        fun start(context: Context) {
            with(Intent(context, WelnoNixInitializerActivity::class.java)) {
                this.putExtra("RealTimeSettingInitializer_Initialize_Settings", false)
                // setFlags replaces any flags already on the intent, and CLEAR_TOP is added after;
                // NEW_TASK lets a non-activity context start this.
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(this)
            }
        }

        @Suppress("SameParameterValue")
        fun startWithComposition(context: Context, compositionId: Int, initializeSettings: Boolean = true, clearTop: Boolean = true) {
            val intent = Intent(context, WelnoNixInitializerActivity::class.java)
            with(intent) {
                this.putExtra("RealTimeSettingInitializer_Composition_Id", compositionId)
                this.putExtra("RealTimeSettingInitializer_Initialize_Settings", initializeSettings)
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Without CLEAR_TOP, a new instance may be stacked above an existing one.
                if (clearTop)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(this)
            }
        }
    }
}
