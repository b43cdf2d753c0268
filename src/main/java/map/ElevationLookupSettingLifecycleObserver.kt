/*
 * Keeps the elevation service's coordinate system and regulatory regime in step with the region
 * settings while the owning lifecycle is resumed. On resume it combines the two setting flows into
 * ElevationLookupSettings and writes each result into the service. On pause it disposes that
 * subscription. Errors are only logged, and an error ends that subscription until the next resume.
 */
package map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.map.ElevationService
import app.map.RegionSettingsSource
import app.map.support.ElevationLookupSettings
import com.garmin.mapengine.MapRegulatoryRegime
import geomath.GeoCoordinateSystem
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import logging.Logger2

class ElevationLookupSettingLifecycleObserver(
    private val elevationLookup: ElevationService,
    private val mapEnginePreferences: RegionSettingsSource,

    ) : LifecycleObserver {
    /**
     * Holds the subscription made in start so that stop can dispose it.
     */
    private val disposables = CompositeDisposable()

    private fun applyElevationSettings(settings: ElevationLookupSettings) {
        elevationLookup.coordinateSystem = settings.coordinateSystem
        elevationLookup.regime = settings.regulatoryRegime
    }

    /**
     * combineLatest emits nothing until both flows have emitted at least once. After that it emits
     * a new settings pair whenever either flow changes, pairing the new value with the latest from
     * the other flow.
     */
    fun observeElevationSettings(): Observable<ElevationLookupSettings> = Observable.combineLatest(
        mapEnginePreferences.coordinateSystemFlow,
        mapEnginePreferences.regulatoryRegimeFlow,
        BiFunction<GeoCoordinateSystem, MapRegulatoryRegime, ElevationLookupSettings>(::ElevationLookupSettings)
    )

    /**
     * Each resume adds a fresh subscription, so it depends on stop having cleared the previous one
     * at pause.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        observeElevationSettings()
            .subscribe(
                { applyElevationSettings(it) },
                { reportError(it) }
            )
            .let { disposables.add(it) }
    }

    private fun reportError(e: Throwable) = Logger2.d(e)

    /**
     * clear, unlike dispose, leaves the composite usable, so the next resume can add to it again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        disposables.clear()
    }
}
