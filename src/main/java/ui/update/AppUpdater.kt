/*
 * Drives flexible in-app updates for the main activity through the Play Core update manager,
 * reacting to the activity's lifecycle events. On create it starts collecting the update flow,
 * which shows a restart snackbar once a download finishes, and checks once for an available
 * update. On resume it checks again whether a download is already complete. A stored version code
 * lets the update prompt start only when the available version is newer than the last one offered.
 * All coroutines run on the activity's lifecycle scope with one shared handler that logs failures.
 */
package ui.update

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.garmin.android.apps.explore.R
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallException
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.ktx.AppUpdateResult
import com.google.android.play.core.ktx.requestAppUpdateInfo
import com.google.android.play.core.ktx.requestCompleteUpdate
import com.google.android.play.core.ktx.requestUpdateFlow
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import ui.MainActivity
import app.version.NotifiedVersionStore

class AppUpdater(
        private val mainActivity: MainActivity,
        appUpdateSharedPreferences: NotifiedVersionStore)
    : LifecycleObserver {
    private val preferences = appUpdateSharedPreferences
    private val appUpdateManager = AppUpdateManagerFactory.create(mainActivity)
    /**
     * Passing the CoroutineExceptionHandler key makes this element act as the exception handler of
     * every coroutine launched with it, so uncaught failures below reach it.
     */
    private val exceptionHandler = UpdateExceptionHandler(CoroutineExceptionHandler)
    /**
     * Written only by checkForAppUpdate and holds the last available version code it saw.
     */
    private var availableVersion = 0

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // Collection lasts as long as the activity's lifecycle scope; only the Downloaded result
        // triggers anything, and all other states are ignored.
        mainActivity.lifecycleScope.launch(exceptionHandler) { appUpdateManager.requestUpdateFlow().collect { state -> handleInstallState(state) } }
        checkForAppUpdate()
    }

    private fun handleInstallState(state: AppUpdateResult) { if (state is AppUpdateResult.Downloaded) popupSnackbarForCompleteUpdate() }

    private fun popupSnackbarForCompleteUpdate() {
        Snackbar.make(
                mainActivity.binding.navContainerCoordinator, R.string.label_update_ready, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.label_restart) {
                    // requestCompleteUpdate is a suspend call, so the click launches a coroutine
                    // for it; it installs the downloaded update and restarts the app.
                    mainActivity.lifecycleScope.launch(exceptionHandler) { appUpdateManager.requestCompleteUpdate() }
                }
                .setActionTextColor(ContextCompat.getColor(mainActivity, R.color.colorAccent)).show()
    }

    private fun checkForAppUpdate() {
        mainActivity.lifecycleScope.launch(exceptionHandler) {
            // The info request runs on the IO dispatcher, while the result is handled back on the
            // scope's own dispatcher, where the update flow is started.
            withContext(Dispatchers.IO) { appUpdateManager.requestAppUpdateInfo() }
                    .let { appUpdateInfo ->
                        when {
                            appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) -> {
                                availableVersion = appUpdateInfo.availableVersionCode()

                                // For example, with 41 stored and 42 available, the prompt starts
                                // and 42 is stored; a later check that finds 42 again does
                                // nothing. Because the code is saved before the flow starts, a
                                // dismissed prompt is not repeated for that version.
                                if (availableVersion > preferences.getNotifiedVersionCode()) {
                                    preferences.setNotifiedVersionCode(availableVersion)
                                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, mainActivity, 1)
                                }
                            }
                        }
                    }
        }
    }

    private fun checkForDownloadedAppUpdate() {
        mainActivity.lifecycleScope.launch(exceptionHandler) {
            withContext(Dispatchers.IO) {
                appUpdateManager.requestAppUpdateInfo()
            }.let {
                // Catches a download that is already complete when the activity resumes, so the
                // restart prompt appears again even after an earlier snackbar is gone.
                if (it.installStatus() == InstallStatus.DOWNLOADED) popupSnackbarForCompleteUpdate()
            }
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onResume() { checkForDownloadedAppUpdate() }

    class UpdateExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // -3: the in-app update API is not available on this device
            if (!(exception is InstallException && exception.errorCode == -3)) {
                Logger2.logError(exception)
            }
        }
    }
}
