package ui.gpx

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The GPX import and export feature, delivered as an on-demand module. Screens show their GPX
 * actions only while [presence] is [Presence.INSTALLED], and ask for the module with [install]; the app store's
 * [splitInstallManager] delivers it.
 */
class GpxFeature(context: Context, private val splitInstallManager: SplitInstallManager) {

    private val appContext = context.applicationContext

    enum class Presence { INSTALLED, NOT_INSTALLED }

    private val presenceState = MutableStateFlow(currentPresence())

    /** Updates [presenceChanges] when an install requested through [install] completes. */
    private val installListener = SplitInstallStateUpdatedListener { state ->
        if (state.status() == SplitInstallSessionStatus.INSTALLED && MODULE_NAME in state.moduleNames()) {
            presenceState.value = currentPresence()
        }
    }

    val presence: Presence
        get() = currentPresence()

    val presenceChanges: StateFlow<Presence> = presenceState.asStateFlow()

    /** Starts listening for the module's install; the app calls this once at start. */
    fun initialize() {
        splitInstallManager.registerListener(installListener)
        presenceState.value = currentPresence()
    }

    /** Reads the module's presence again and publishes it to [presenceChanges]. */
    fun refresh() {
        presenceState.value = currentPresence()
    }

    /** Requests the module unless it is installed already. */
    fun install() {
        if (currentPresence() == Presence.INSTALLED) return
        splitInstallManager.startInstall(SplitInstallRequest.newBuilder().addModule(MODULE_NAME).build())
    }

    /**
     * Hands [open] the intent that shows [uri] in the module's import screen. Without the module nothing is
     * opened: the module is requested instead, and the file can be opened again once it is installed.
     */
    fun openGpxFile(uri: Uri, open: (Intent) -> Unit) {
        if (currentPresence() != Presence.INSTALLED) {
            install()
            return
        }
        open(
            Intent(Intent.ACTION_VIEW, uri)
                .setClassName(appContext.packageName, IMPORT_ACTIVITY)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }

    private fun currentPresence(): Presence =
        if (MODULE_NAME in splitInstallManager.installedModules) Presence.INSTALLED else Presence.NOT_INSTALLED

    companion object {
        const val MODULE_NAME = "explore_gpx"

        /** The module's screen that imports a GPX file; it is reached by name, as the module is not in the base app. */
        private const val IMPORT_ACTIVITY = "ui.gpx.GpxImportTrampolineActivity"

        /** The MIME types that a document picker offers for GPX files. */
        @JvmStatic
        fun mimeTypes(): Array<String> =
            arrayOf("application/gpx+xml", "application/xml", "text/xml", "application/octet-stream")
    }
}
