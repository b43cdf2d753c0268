/*
 * Runs the map engine as a bound Android service whose lateinit collaborators must be set before
 * onCreate runs. On create it launches a main-thread coroutine that prepares the local basemap and
 * restores the saved connection group. It also starts a map session and subscribes to
 * configuration, regime and delay changes, which apply the regime to the engine. Further
 * subscriptions push layer selections into the loader, settings and engine and consume map-list
 * change events. Bind and unbind events are passed to the session. Destroy pauses the engine and
 * cancels every subscription and coroutine, and memory pressure also pauses the engine.
 */
package map

import android.content.ComponentCallbacks2
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import app.account.isChina
import app.geolocation2.CountrySourceFactory
import app.map.ImportMapsConfiguration
import app.map.MapConnectionManager
import app.map.MapConnectionType
import app.map.MapImporter
import app.map.RegionSettingsSource
import app.map.toGeoCoordinateSystem
import app.map.support.featureTableFor
import com.garmin.mapengine.MapEngine
import com.garmin.mapengine.MapRegulatoryRegime
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.withContext
import logging.Logger2
import map.download.ExploreMapDownloadManager
import base.BaseService
import ui.BoundServiceConnection.ServiceBinder
import ui.map.MapSettingsRepository
import app.session.MapSession

class MapEngineService : BaseService(), CoroutineScope {
    lateinit var basemapLoader: MapConnectionManager
    lateinit var layerCache: CountrySourceFactory
    lateinit var downloadManager: ExploreMapDownloadManager
    lateinit var mapEngine: MapEngine
    lateinit var settingsRepository: MapSettingsRepository
    lateinit var mapEnginePreferences: RegionSettingsSource
    lateinit var mapSessionSource: MapSession.Source
    lateinit var configurationSource: MapImporter
    /**
     * Null before onCreate and after onDestroy, so the bind callbacks use safe calls and do
     * nothing then.
     */
    private var mapSession: MapSession? = null
    lateinit var layersObserver: MapLayersObserver

    private val disposables = CompositeDisposable()
    /**
     * Calls getMapLayerSettingsStream again on each read instead of caching the flow.
     */
    private val layerStream: Flow<MapConnectionType> get() = layersObserver.getMapLayerSettingsStream()

    /**
     * With a SupervisorJob, a failure in one launched coroutine does not cancel the others started
     * by this service.
     */
    private val job = SupervisorJob()

    /**
     * Coroutines launched here run on the main thread unless they switch context, as
     * loadLocalBasemap does.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onBind(intent: Intent?): IBinder {
        mapSession?.onBound()
        return LocalBinder()
    }

    override fun onCreate() {
        super.onCreate()
        // The basemap check runs before the saved group is requested, so a group request comes
        // after any mini basemap copy or delete.
        launch {
            loadLocalBasemap()
            settingsRepository.selectedMapViewConnectionGroupType?.let {
                basemapLoader.requestGroup(it)
            }
        }
        // The session is started at creation and told about binds separately through onBind,
        // onRebind and onUnbind.
        mapSession = mapSessionSource.build().apply {
            start()
        }

        // A value is produced only after all three streams have emitted. distinctUntilChanged
        // compares the triples by equality, so repeated identical combinations do not reapply the
        // regime.
        Observable.combineLatest(
            configurationSource.configurationStream,
            mapEnginePreferences.regulatoryRegimeFlow,
            configurationSource.delayStream,
            Function3(::combineConfiguration)
        )
            .distinctUntilChanged()
            .subscribe(
                { applyRegime(it) },
                { reportError(it) }
            )
            .let { disposables.add(it) }
        // Every layer selection updates the loader, the persisted setting and the engine together,
        // in that order, on the main thread.
        launch {
            layerStream.collect {
                basemapLoader.selectedGroup = it
                settingsRepository.selectedMapViewConnectionGroupType = it
                mapEngine.applyConnectionGroup(
                    it,
                    isForMapSnapshots = false
                )
            }
        }
        // The empty subscribe exists only to run the stream's side effects on the io scheduler,
        // and errors are not handled here.
        layersObserver.processMapConnectionListChangedStream().asObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe()
            .let { disposables.add(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        mapSession?.destroy()
        mapSession = null
        // Pausing before clearing the subscriptions stops the engine first. Late emissions can
        // still call applyRegime until clear runs, and applyRegime would resume the engine.
        mapEngine.pause()
        disposables.clear()
        // Cancelling the context cancels the shared job and so every coroutine launched by this
        // service.
        coroutineContext.cancel()
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
        mapSession?.onBound()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only these four levels pause the engine. Other levels leave it running, and the next
        // applyRegime call resumes it.
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL,
            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN,
            ComponentCallbacks2.TRIM_MEMORY_BACKGROUND,
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> {
                mapEngine.pause()
            }
        }
    }

    override fun onUnbind(intent: Intent?): Boolean {
        val result = super.onUnbind(intent)
        mapSession?.onUnbound()
        return result
    }

    /**
     * Bundles the three latest values into one Triple so that distinctUntilChanged can compare
     * them together.
     */
    private fun combineConfiguration(
        externalMapConfiguration: ImportMapsConfiguration,
        regulatoryRegime: MapRegulatoryRegime,
        delay: Long,
    ) = Triple(externalMapConfiguration, regulatoryRegime, delay)

    private fun reportError(e: Throwable) = Logger2.d(e)

    /**
     * Only the regime element is used. Changes to the configuration or delay only cause the same
     * regime to be applied again and the engine to be resumed.
     */
    private fun applyRegime(regimeConfiguration: Triple<ImportMapsConfiguration, MapRegulatoryRegime, Long>) {
        val regulatoryRegime = regimeConfiguration.second
        mapEngine.apply {
            setRegulatoryRegime2(regulatoryRegime)
            setCoordinateSystem(regulatoryRegime.toGeoCoordinateSystem())
            addFeatureTable(regulatoryRegime.featureTableFor())
            resume()
            setSuspended(false)
        }
    }

    /**
     * Runs on the IO dispatcher because it checks and copies basemap files.
     */
    private suspend fun loadLocalBasemap() = withContext(Dispatchers.IO) {
        // No local basemap is handled for China
        if (layerCache.createFallbackSource().country.isChina()) {
            return@withContext
        }
        val hasBaseMapFiles = downloadManager.isBaseMapInstalled()
        // Copies the mini basemap when neither basemap is installed and deletes it when full
        // basemap files exist. When only the mini basemap is present, or only full files without a
        // mini basemap, nothing changes.
        if (!hasBaseMapFiles && !downloadManager.isMiniBaseMapInstalled(true)) {
            // Neither basemap files nor a mini basemap: copy the mini basemap
            downloadManager.copyMiniBaseMap()
        } else if (hasBaseMapFiles && downloadManager.isMiniBaseMapInstalled(false)) {
            // Basemap files present: the mini basemap is no longer needed
            downloadManager.deleteMiniBaseMap()
        }
    }

    /**
     * Gives same-process clients a direct reference to this service instance.
     */
    inner class LocalBinder : Binder(), ServiceBinder<MapEngineService> {
        override fun getService() = this@MapEngineService
    }
}
