/*
 * Holds the process-wide state of the settings feature and runs its startup sequence. init returns
 * at once and does its work on a background coroutine. That coroutine stores the configuration and
 * tunnel, clears stored compositions when the consent check fails, and fetches localized strings
 * and an image zip in parallel. It waits for both, caches the communication type, and then hands
 * off to InitializerCoordinator. Other code reads settingsConfiguration, consumerAppTunnel, the
 * communication type and the GFDI handler afterwards, and cancelScope stops the work launched on
 * scope.
 */
package com.garmin.welnonix.app.initialization

import android.content.Context
import org.greenrobot.eventbus.EventBus
import com.garmin.welnonix.app.datahandler.RTSPhoneStorageCoordinator
import com.garmin.welnonix.app.datahandler.WelnoNixGfdiDataHandler
import app.device5.Gdi
import com.garmin.welnonix.app.initialization.options.DefaultThemeMode
import app.settings.config.ErrorMessage
import app.settings.config.SettingsConfiguration
import app.tunnel.ConsumerTunnel
import app.tunnel.DefaultConsumerTunnel
import app.util.TaggedLogger
import com.garmin.welnonix.networkwrapper.networking.ImageHelper
import com.garmin.welnonix.networkwrapper.networking.StringsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/*
 * Entry point into the Real Time Settings
 */
object WelnoNixInitializer {
    /**
     * Assigned only inside init's coroutine, so a read made just after init returns can still
     * throw until that coroutine runs; isInitialized reports whether it is set.
     */
    lateinit var settingsConfiguration: SettingsConfiguration
        private set
    val consumerAppTunnel: ConsumerTunnel
        get() {
            val current = tunnel
            if (current == null) {
                // Reports the lost tunnel and hands out a default one without keeping it
                EventBus.getDefault().post(ErrorMessage("RTS lost the App communication tunnel."))
                return DefaultConsumerTunnel()
            }
            return current
        }
    /**
     * Cached value: null means not loaded yet. getCommunicationType loads it lazily, and init or
     * setCommunicationType overwrite it.
     */
    private var communicationType: String? = null
    private val logger = TaggedLogger("WelnoNixInitializer")
    /**
     * Adding SupervisorJob replaces the scope's default Job, so a failing child does not cancel
     * its siblings or the scope.
     */
    val scope = CoroutineScope(Dispatchers.Default) + SupervisorJob()
    /**
     * Backing value for consumerAppTunnel; it stays null until init's coroutine assigns it.
     */
    private var tunnel: ConsumerTunnel? = null
    var cache = hashMapOf<String, String>()
    val compositionTracker = CompositionTracker()

    fun init(
        context: Context,
        compositionId: Int,
        consumerAppTunnel: ConsumerTunnel,
        settingsConfiguration: SettingsConfiguration,
        newInstance: Boolean = false,
        defaultThemeMode: DefaultThemeMode = DefaultThemeMode.NONE
    ) {
        scope.launch {
            logger.logDebug("init: Initializing Real Time Settings...")
            // Set before the jobs start because they read the configuration through this object
            // property, not the parameter.
            WelnoNixInitializer.settingsConfiguration = settingsConfiguration
            tunnel = consumerAppTunnel

            val unitId = settingsConfiguration.rtsDeviceRecord.unitId
            val mac = settingsConfiguration.rtsDeviceRecord.macAddress

            // When consent is no longer valid, the stored compositions for this unit are deleted
            // before any download starts.
            if (!RTSPhoneStorageCoordinator.isConsentCompositionValid(
                    context,
                    settingsConfiguration.appConsentCountry
                )
            ) {
                logger.logInfo("startRTSInitializationWorker: consent changed.")
                RTSPhoneStorageCoordinator.deleteAllCompositions(context, unitId)
            }

            // A child of scope, so cancelScope cancels it; it runs at the same time as the image
            // download.
            val localizeStringJob = scope.launch {
                logger.logInfo("startRTSInitializationWorker: check for localized strings.")
                StringsHelper.getLocalizedStringBundle(
                    context,
                    unitId,
                    mac,
                    WelnoNixInitializer.settingsConfiguration.networkConfiguration.omtBaseUrl,
                    WelnoNixInitializer.settingsConfiguration.appConsentCountry
                )
            }

            if (defaultThemeMode != DefaultThemeMode.NONE) {
                RTSPhoneStorageCoordinator.setDefaultThemeMode(context, defaultThemeMode)
            }

            // Launched on a separate scope rather than scope, so cancelScope's cancelChildren does
            // not reach this job, though joinAll still waits for it.
            val imageDownloadWorkerJob = CoroutineScope(Dispatchers.Default).launch {
                logger.logInfo("startRTSInitializationWorker: check if all the icons are available.")
                ImageHelper.downloadImagesZipFile(
                    context,
                    mac,
                    WelnoNixInitializer.settingsConfiguration.networkConfiguration.gcWebBaseUrl,
                    WelnoNixInitializer.settingsConfiguration.appConsentCountry
                )
            }

            // The launch below happens only after both jobs have completed or been cancelled.
            joinAll(localizeStringJob, imageDownloadWorkerJob)

            // Read after the downloads, and it replaces any value setCommunicationType stored
            // earlier.
            communicationType =
                RTSPhoneStorageCoordinator.getCommunicationType(context, unitId)
            logger.logInfo("init: Communication Type $communicationType.")

            logger.logInfo("init: Ask coordinator to launch settings.")

            val initializerCoordinator = InitializerCoordinator(
                context,
                WelnoNixInitializer.settingsConfiguration.rtsDeviceRecord.unitId,
                mac
            )
            initializerCoordinator.launchWelnoNix(compositionId, newInstance)
        }
    }

    /**
     * Cancels the coroutines running on the scope. The scope itself stays active, so a later
     * init can still launch on it.
     */
    fun cancelScope() {
        logger.logInfo("onFinish")
        scope.coroutineContext.cancelChildren()
    }

    /**
     * The unitId is used only on the first load; once cached, the same value comes back whatever
     * unitId is passed.
     */
    fun getCommunicationType(context: Context, unitId: Long): String? {
        if (communicationType == null) {
            communicationType = RTSPhoneStorageCoordinator.getCommunicationType(context, unitId)
            logger.logInfo("getCommunicationType: $communicationType")
        }
        return communicationType
    }

    fun setCommunicationType(communicationType: String) {
        logger.logInfo("setCommunicationType: $communicationType")
        WelnoNixInitializer.communicationType = communicationType
    }

    /**
     * The default argument reads settingsConfiguration, so calling this without an address before
     * init's coroutine sets it throws; the result is whatever Gdi returns for that address.
     */
    fun getGfdiDataHandler(macAddress: String = settingsConfiguration.rtsDeviceRecord.macAddress): WelnoNixGfdiDataHandler? {
        return Gdi.getInstance().getCapability(
            macAddress,
            WelnoNixGfdiDataHandler::class.java
        )
    }

    fun isInitialized(): Boolean {
        return ::settingsConfiguration.isInitialized
    }
}
