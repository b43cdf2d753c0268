package com.garmin.welnonix.app.presentationlayer

import android.content.Context
import app.util.TaggedLogger
import com.garmin.welnonix.app.datahandler.RTSPhoneStorageCoordinator
import com.garmin.realtimesettings.app.datalayer.SettingsDataModel
import com.garmin.welnonix.app.datalayer.VersionData
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import kotlinx.coroutines.launch
import messaging.DisplayCallbacks

// Coordinates loading and invalidating the settings compositions and their data values
internal class SettingsDeviceCoordinator(private val context: Context,
                                         private val settingsCoordinatorListener: DisplayCallbacks,
                                         private val settingsDataModel: SettingsDataModel,
                                         private val compositionId: Int,
                                         private val isCompositionBakedInApp: Boolean) {

    /** Access to logging and error reporting functions for this specific module */
    private val logger = TaggedLogger("SettingsDeviceCoordinator")

    // Used to know the attempts done to download the compositio
    private var attemptCount = 0

    // Used to know if the composition is fetched completely.
    private var compositionFetched : Boolean = false

    // Used to know if the composition values are fetched completely.
    private var valuesFetched : Boolean = false

    // used to track if invalid composition is retried only onces during invalidation request.
    private var invalidCompositionRetried = false

    // False while a request is in progress
    private var isReady = true

    /**
     * attemptCount starts at 0 and only retryComposition raises it. A persistently invalid
     * composition therefore gets two retries, three fetches in all, before the coordinator gives
     * up.
     */
    private val maxAttemptCount = 2

    /**
     * The status strings are compared in both completion flows and passed to the listener through
     * showMessage, so changing them changes what the listener receives.
     */
    enum class CompositionStatus(val status: String) {
        /** Represents that the composition / data values are valid */
        VALID_COMPOSITION("validComposition"),

        /** Represents that the composition / data values are mismatched */
        INVALID_COMPOSITION("invalidComposition"),

        /** Represents that the composition / data values CACHE are outdated */
        OUTDATED_COMPOSITION_CACHE("outdatedCompositionCache"),

        /** Represents the state is unknown */
        UNKNOWN("unknown")
    }

    /**
     * Clears all the internal data of this [SettingsDeviceCoordinator]
     */
    internal fun clearData() {
        settingsDataModel.cancelCompositionJob()
        settingsDataModel.cancelViewValuesJob()
    }

    /**
     * Starts loading the settings unless a request is already in progress
     */
    internal fun initSettings() {
        // isReady is set back to true by settingsLoadedSuccess, onInvalidateComplete,
        // unableToLoadSettings and restartGlobalSettings. Until one of them runs, further requests
        // get onStop and are dropped.
        if (!isReady) {
            logger.logDebug("initSettings: already a request is in progress, " +
                    "device is sending a second request. So, ignoring this request")
            settingsCoordinatorListener.onStop()
            return
        }
        logger.logInfo("initSettings: Received initSettings data")
        isReady = false
        settingsCoordinatorListener.onClose()
        // Retry state is per request, so each new request gets the full attempt budget.
        attemptCount = 0
        invalidCompositionRetried = false

        // A composition baked into the app goes straight to the fall back
        if (isCompositionBakedInApp) {
            startPreloadedFallBackComposition()
            return
        }
        when (compositionId) {
            // settings home page
            36352 -> {
                startRealTimeComposition(uiCompositionId = 0)
            }
            // default settings page
            36356 -> {
                startPreloadedFallBackComposition()
            }
            else -> {
                startRealTimeComposition()
            }
        }
    }

    /**
     * Reloads the settings unless a request is already in progress
     */
    internal fun invalidateSettings() {
        if (!isReady) {
            logger.logDebug("invalidateSettings: already a request is in progress, " +
                    "either screen or device is sending a second request. " +
                    "So, ignoring this request")
            settingsCoordinatorListener.onStop()
            return
        }
        logger.logInfo("invalidateSettings: Received invalidate data")
        isReady = false
        attemptCount = 0
        invalidCompositionRetried = false

        // default settings page
        if (compositionId == 36356) {
            // On the default page an invalidate skips onClose and the refetch, and goes through
            // restartGlobalSettings.
            startRealTimeComposition(restartGlobal = true)
        } else {
            settingsCoordinatorListener.onClose()
            // Only the data values are refetched, and completion uses the update flow, which
            // reports through onInvalidateComplete.
            startRealTimeComposition(forceUiFetch = false,
                isCompositionValid = true,
                isDataValueValid = false,
                isUpdateNotificationReceived = true)
        }
    }

    private fun startRealTimeComposition(restartGlobal: Boolean = false,
                                         forceUiFetch : Boolean = false,
                                         isCompositionValid : Boolean = false,
                                         uiCompositionId : Int = 0,
                                         isDataValueValid : Boolean = false,
                                         isUpdateNotificationReceived : Boolean = false) {

        logger.logInfo("startRealTimeComposition: isCompositionValid $isCompositionValid " +
                "& isDataValueValid $isDataValueValid")

        if (restartGlobal) {
            restartGlobalSettings()
            return
        }

        if (isCompositionValid && isDataValueValid) {
            if (isUpdateNotificationReceived) {
                completeUpdateIfFetched()
            } else {
                completeLoadIfFetched()
            }
            return
        }

        // Both flags are cleared before any fetch starts. Completion proceeds only from the
        // callback that finds both true, and a part already valid is marked fetched without a
        // callback.
        compositionFetched = false
        valuesFetched = false

        // Fetch whatever is not valid yet
        if (!isCompositionValid) {
            settingsDataModel.fetchUICompositions(context, compositionId,
                uiCompositionId, forceUiFetch, isCompositionBakedInApp) { fetchUICompositions ->
                logger.logInfo("startRealTimeComposition: fetchUICompositions=$fetchUICompositions")
                compositionFetched = true
                if (isUpdateNotificationReceived) {
                    completeUpdateIfFetched()
                } else {
                    completeLoadIfFetched()
                }
            }
        } else {
            compositionFetched = true
        }

        if (!isDataValueValid) {
            settingsDataModel.fetchViewValues(compositionId) { fetchViewValuesCompositions ->
                logger.logInfo("startRealTimeComposition:" +
                        " fetchViewValuesCompositions=$fetchViewValuesCompositions")
                valuesFetched = true
                if (isUpdateNotificationReceived) {
                    completeUpdateIfFetched()
                } else {
                    completeLoadIfFetched()
                }
            }
        } else {
            valuesFetched = true
        }
    }

    /**
     * Signals that invalidating the settings is complete and releases the coordinator
     */
    private fun onInvalidateComplete(message: String) {
        logger.logInfo("onInvalidateComplete: Releasing coordinator for next instance")
        clearData()
        isReady = true
        settingsCoordinatorListener.onStart()
        settingsCoordinatorListener.showMessage(message)
    }

    /**
     * Deletes the stored compositions and restarts the settings after a global change
     */
    private fun restartGlobalSettings() {
        // The deletion runs on the initializer's scope and is not awaited, so the page-specific
        // handling below starts right away.
        WelnoNixInitializer.scope.launch {
            val deviceId = WelnoNixInitializer.settingsConfiguration
                .rtsDeviceRecord.unitId
            RTSPhoneStorageCoordinator.deleteAllCompositions(context,
                deviceId)
        }

        when (compositionId) {
            // settings home page
            36352 -> {
                logger.logInfo("restartGlobalSettings: " +
                        "Received global request change on the settings home page.")
                isReady = true
                settingsCoordinatorListener.setProgressVisible(false)
            }
            // default settings page
            36356 -> {
                val gdiRepository = WelnoNixInitializer.getGfdiDataHandler()
                if (gdiRepository != null) {
                    logger.logInfo("restartGlobalSettings:" +
                            " Device is now connected from default page")
                    isReady = true
                    settingsCoordinatorListener.setProgressVisible(false)
                } else {
                    logger.logInfo("restartGlobalSettings:" +
                            " User is on default settings page, so do nothing on restart")
                    // With no device repository the default page reloads the composition stored in
                    // the app.
                    startPreloadedFallBackComposition()
                }
            }
            else -> {
                logger.logInfo("restartGlobalSettings:" +
                        " Received global request change when inside settings.")
                isReady = true
                settingsCoordinatorListener.setProgressVisible(true)
            }
        }
    }

    /** This method is called to re attempt for composition download*/
    private fun retryComposition(isForceUiFetch: Boolean,
                                 isCompositionValid: Boolean,
                                 isDataValueValid: Boolean,
                                 isUpdateNotificationReceived: Boolean) {
        // The counter is raised before the restart, so the check in the completion flows sees this
        // attempt.
        attemptCount +=1
        startRealTimeComposition(forceUiFetch = isForceUiFetch,
            isCompositionValid = isCompositionValid,
            isDataValueValid = isDataValueValid,
            isUpdateNotificationReceived = isUpdateNotificationReceived )
    }

    /**
     * Signals that loading the settings succeeded and releases the coordinator
     */
    private fun settingsLoadedSuccess() {
        logger.logInfo("settingsLoadedSuccess: Releasing coordinator for next instance")
        isReady = true
        settingsCoordinatorListener.onCancel()
        settingsCoordinatorListener.onStart()
    }

    /** Start downloading the fallback composition */
    private fun startPreloadedFallBackComposition() {
        logger.logInfo("startPreloadedFallBackComposition: Going to fallback")
        // Arguments are uiCompositionId 0, no forced fetch, and the baked-in flag true, so the
        // app's own copy is loaded whatever isCompositionBakedInApp holds.
        settingsDataModel.fetchUICompositions(context,
            compositionId,
            0,
            false,
            true) { didComplete ->
            if (didComplete) {
                settingsLoadedSuccess()
            } else {
                logger.logError("App did not have fall-back composition with ID 36356")
                unableToLoadSettings()
            }
        }
    }

    /** This method is used for unable to load methods */
    private fun unableToLoadSettings() {
        logger.logInfo("unableToLoadSettings: Releasing coordinator for next instance")
        clearData()
        isReady = true
        settingsCoordinatorListener.onStart()
        settingsCoordinatorListener.onRetry()
    }

    /** This function returns the version status */
    private fun compareVersions(compositionVersionData: VersionData,
                                dataValueVersionData: VersionData): String {

        // The global version is checked first, so a global mismatch reports an outdated cache even
        // when the composition versions also differ.
        if (compositionVersionData.globalVersion != dataValueVersionData.globalVersion) {
            return CompositionStatus.OUTDATED_COMPOSITION_CACHE.status
        } else if (compositionVersionData.compositionVersion !=
            dataValueVersionData.compositionVersion) {
            return CompositionStatus.INVALID_COMPOSITION.status
        }
        return CompositionStatus.VALID_COMPOSITION.status
    }

    /** This is confirm if composition complete and does load flow work */
    private fun completeLoadIfFetched() {
        if (!compositionFetched || !valuesFetched) {
            return
        }

        val compositionVersion = settingsDataModel.uiVersion
        // In the load flow a missing UI version always fails. A missing values version is
        // tolerated only on the home page.
        if (compositionVersion == null) {
            unableToLoadSettings();
            return;
        }

        val dataValueVersion = settingsDataModel.valuesVersion
        if (dataValueVersion == null) {
            // settings home page
            if (compositionId == 36352) {
                settingsLoadedSuccess()
            } else {
                unableToLoadSettings()
            }
            return;
        }

        val status = compareVersions(compositionVersion, dataValueVersion)
        if (status == CompositionStatus.VALID_COMPOSITION.status) {
            settingsLoadedSuccess()
        } else if (status == CompositionStatus.INVALID_COMPOSITION.status) {
            if (attemptCount < maxAttemptCount) {
                // Only the composition is refetched, forced, and the current values are kept as
                // valid.
                retryComposition(isForceUiFetch= true,
                    isCompositionValid = false,
                    isDataValueValid = true,
                    isUpdateNotificationReceived = false)
            } else {
                unableToLoadSettings()
            }
        } else if (status == CompositionStatus.OUTDATED_COMPOSITION_CACHE.status) {
            // An outdated cache in the load flow deletes the stored compositions instead of
            // retrying.
            restartGlobalSettings()
        }
    }

    /** This method is used to complete update flow */
    private fun completeUpdateIfFetched() {
        if (!compositionFetched || !valuesFetched) {
            return
        }

        // In the update flow a missing version on either side reports UNKNOWN rather than the
        // retry prompt.
        val dataValueVersion = settingsDataModel.valuesVersion
        if (dataValueVersion == null) {
            onInvalidateComplete(CompositionStatus.UNKNOWN.status)
            return;
        }

        val compositionVersion = settingsDataModel.uiVersion
        if (compositionVersion == null) {
            onInvalidateComplete(CompositionStatus.UNKNOWN.status)
            return;
        }

        val status = compareVersions(compositionVersion, dataValueVersion)
        if (status == CompositionStatus.VALID_COMPOSITION.status) {
            // A composition that became valid only after a retry is still reported as
            // INVALID_COMPOSITION, so the listener learns it changed during this request.
            val validCompositionStatus = if (invalidCompositionRetried) {
                CompositionStatus.INVALID_COMPOSITION.status
            } else {
                CompositionStatus.VALID_COMPOSITION.status
            }
            onInvalidateComplete(validCompositionStatus)
        } else if (status == CompositionStatus.INVALID_COMPOSITION.status) {
            invalidCompositionRetried = true
            if (attemptCount < maxAttemptCount) {
                // Here both the composition (forced) and the values are refetched.
                retryComposition(true, false, false, true)
            } else {
                onInvalidateComplete(CompositionStatus.UNKNOWN.status)
            }
        } else if (status == CompositionStatus.OUTDATED_COMPOSITION_CACHE.status) {
            // The update flow reports an outdated cache to the listener and does not restart the
            // global settings.
            onInvalidateComplete(CompositionStatus.OUTDATED_COMPOSITION_CACHE.status)
        }
    }
}
