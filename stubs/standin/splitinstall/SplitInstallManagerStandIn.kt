package standin.splitinstall

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.common.IntentSenderForResultStarter
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Stand-in for the app store's on-demand delivery (Play's split-install manager), which a device's store hosts. The
 * on-demand modules' code is compiled into this build, so delivering one is only a matter of reporting it: a module
 * is not installed until [startInstall] asks for it; then it is installed at once, and the registered listeners are
 * told the session's steps (pending, downloading, downloaded, installing, installed) on the main thread, as the
 * store's service tells them.
 */
class SplitInstallManagerStandIn : SplitInstallManager {
    private val installed = CopyOnWriteArraySet<String>()
    private val listeners = CopyOnWriteArraySet<SplitInstallStateUpdatedListener>()
    private val states = mutableMapOf<Int, SplitInstallSessionState>()
    private val main = Handler(Looper.getMainLooper())
    private var lastSessionId = 0

    override fun getInstalledModules(): Set<String> = installed.toSet()

    override fun registerListener(listener: SplitInstallStateUpdatedListener) {
        listeners.add(listener)
    }

    override fun unregisterListener(listener: SplitInstallStateUpdatedListener) {
        listeners.remove(listener)
    }

    @Synchronized
    override fun startInstall(request: SplitInstallRequest): Task<Int> {
        val modules = request.moduleNames
        val sessionId = ++lastSessionId
        installed.addAll(modules)
        val steps = listOf(SplitInstallSessionStatus.PENDING, SplitInstallSessionStatus.DOWNLOADING,
            SplitInstallSessionStatus.DOWNLOADED, SplitInstallSessionStatus.INSTALLING, SplitInstallSessionStatus.INSTALLED)
        for (status in steps) {
            val state = SplitInstallSessionState.create(sessionId, status, 0, 0L, 0L, modules, emptyList())
            states[sessionId] = state
            main.post { listeners.forEach { it.onStateUpdate(state) } }
        }
        return Tasks.forResult(sessionId)
    }

    @Synchronized
    override fun getSessionState(sessionId: Int): Task<SplitInstallSessionState> =
        states[sessionId]?.let { Tasks.forResult(it) } ?: Tasks.forException(IllegalArgumentException("No session $sessionId"))

    @Synchronized
    override fun getSessionStates(): Task<List<SplitInstallSessionState>> = Tasks.forResult(states.values.toList())

    override fun cancelInstall(sessionId: Int): Task<Void> = Tasks.forResult(null)

    override fun deferredInstall(moduleNames: List<String>): Task<Void> {
        installed.addAll(moduleNames)
        return Tasks.forResult(null)
    }

    override fun deferredUninstall(moduleNames: List<String>): Task<Void> {
        installed.removeAll(moduleNames.toSet())
        return Tasks.forResult(null)
    }

    override fun getInstalledLanguages(): Set<String> = emptySet()

    override fun deferredLanguageInstall(languages: List<Locale>): Task<Void> = Tasks.forResult(null)

    override fun deferredLanguageUninstall(languages: List<Locale>): Task<Void> = Tasks.forResult(null)

    // No session asks for the user's confirmation.
    override fun startConfirmationDialogForResult(
        state: SplitInstallSessionState, launcher: ActivityResultLauncher<IntentSenderRequest>
    ): Boolean = false

    override fun startConfirmationDialogForResult(state: SplitInstallSessionState, activity: Activity, requestCode: Int): Boolean =
        false

    override fun startConfirmationDialogForResult(
        state: SplitInstallSessionState, starter: IntentSenderForResultStarter, requestCode: Int
    ): Boolean = false

    // The library's internal listener registration; the same listeners.
    override fun zza(listener: SplitInstallStateUpdatedListener) = registerListener(listener)

    override fun zzb(listener: SplitInstallStateUpdatedListener) = unregisterListener(listener)
}
