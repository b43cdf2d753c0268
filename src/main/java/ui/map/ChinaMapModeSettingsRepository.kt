package ui.map

import com.garmin.explore.library.datastore.DbCoordinateSystem
import com.garmin.mapengine.MapDataRegion
import com.garmin.mapengine.MapEngine
import com.garmin.mapengine.MapRegulatoryRegime
import geomath.GeoCoordinateSystem
import io.reactivex.Observable
import kotlinx.coroutines.rx2.awaitFirst
import app.map.RegionSettingsSource
import optional.MaybeValue
import optional.unwrap
import app.map2.ChinaMapModePreference
import app.library.entity.CoordinateSystemChecker

/**
 * Chooses between the CHINA and WORLD regulatory regimes from the loaded map data region and GCJ02
 * coordinate support. The user's stored China Map Mode preference counts only when the region
 * leaves the choice open.
 */
class ChinaMapModeSettingsRepository(
    private val chinaMapMapModeUserPreference: ChinaMapModePreference,
    private val userDataCoordinateSystemDao: CoordinateSystemChecker,
    private val mapEngine: MapEngine
) : RegionSettingsSource {

    enum class ChinaMapModePreUserPreference {
        // The user is never in a region that supports China Map Mode.
        ALWAYS_DISABLED,

        // No matter what the user's "opt in" preference is, they're in a region that always
        // supports China Map Mode.
        ALWAYS_ENABLED,

        // The user is in a region that supports China Map Mode on an opt-in basis. We defer to
        // the user's stored preference.
        DEFAULTS_TO_ENABLED
    }

    override suspend fun fetchRegulatoryRegime(): MapRegulatoryRegime {
        return if (isChinaMapMode()) {
            MapRegulatoryRegime.CHINA
        } else {
            MapRegulatoryRegime.WORLD
        }
    }

    override val regulatoryRegimeFlow: io.reactivex.Observable<MapRegulatoryRegime>
        get() = observeChinaModeEnabled().map { isChinaMode ->
            if (isChinaMode) {
                MapRegulatoryRegime.CHINA
            } else {
                MapRegulatoryRegime.WORLD
            }
        }

    /**
     * Emits a [ChinaMapModePreUserPreference] on subscribe and whenever either the map region or coordinate system changes.
     */
    val isChinaModePreUserPreferenceFlow: Observable<ChinaMapModePreUserPreference>
        get() = Observable.combineLatest<MaybeValue<MapDataRegion>, Boolean, ChinaMapModePreUserPreference> (
            mapEngine.mapDataRegionChanges().distinctUntilChanged(),
            userDataCoordinateSystemDao.observeSupported(DbCoordinateSystem.GCJ02),
            { mapDataRegion, gcj02Data -> toPreUserPreference(mapDataRegion.unwrap(), gcj02Data) }
        ).share()

    /**
     * Branch order matters. NONE with GCJ02 data reaches its own case only because the earlier
     * case catches NONE without it. WORLDWIDE with GCJ02 data falls through to
     * DEFAULTS_TO_ENABLED. A CHINA region forces the mode on whatever the GCJ02 flag says.
     */
    private fun toPreUserPreference(
        map: MapDataRegion?,
        gcj02Data: Boolean
    ): ChinaMapModePreUserPreference {
        return when {
            // A region with no value disables the mode before any GCJ02 check.
            map == null -> {
                ChinaMapModePreUserPreference.ALWAYS_DISABLED
            }

            (map == MapDataRegion.WORLDWIDE || map == MapDataRegion.NONE) && !gcj02Data -> {
                // Only worldwide/none (global) maps are supported,
                // we will not allow China Map Mode to be enabled.
                ChinaMapModePreUserPreference.ALWAYS_DISABLED
            }

            map == MapDataRegion.CHINA -> {
                // Worldwide maps aren't loaded,
                // China data loaded.
                // User must be in China,
                // China Map mode forced to enabled
                ChinaMapModePreUserPreference.ALWAYS_ENABLED
            }

            map == MapDataRegion.NONE && gcj02Data -> {
                // Sometimes we are getting region NONE along with gcj02 available,
                // treat this as China Map Mode enabled and force to on.
                ChinaMapModePreUserPreference.ALWAYS_ENABLED
            }

            else -> {
                // Worldwide or another region is loaded,
                // China Map Mode and picker supported
                ChinaMapModePreUserPreference.DEFAULTS_TO_ENABLED
            }
        }
    }

    /**
     * One-shot counterpart of isChinaModePreUserPreferenceFlow, using the same mapping so the
     * suspend and stream answers agree.
     */
    private suspend fun getChinaModePreUserPreference(): ChinaMapModePreUserPreference {
        val region = mapEngine.getMapDataRegion()
        val gcj02Data = userDataCoordinateSystemDao.isSupported(DbCoordinateSystem.GCJ02)
        return toPreUserPreference(region, gcj02Data)
    }

    private suspend fun isChinaMapMode(): Boolean {
        return when (getChinaModePreUserPreference()) {
            ChinaMapModePreUserPreference.ALWAYS_ENABLED -> {
                true
            }
            ChinaMapModePreUserPreference.ALWAYS_DISABLED -> {
                false
            }
            ChinaMapModePreUserPreference.DEFAULTS_TO_ENABLED -> {
                chinaMapMapModeUserPreference.isChinaMapMode()
            }
        }
    }

    fun observeIsPreferenceVisible(): Observable<Boolean> =
        isChinaModePreUserPreferenceFlow.map(::isPreferenceVisible)

    private fun isPreferenceVisible(state: ChinaMapModePreUserPreference): Boolean {
        return when (state) {
            ChinaMapModePreUserPreference.DEFAULTS_TO_ENABLED -> true
            else -> false
        }
    }

    /**
     * switchMap drops the stored-preference subscription as soon as the state becomes forced, so
     * preference changes are ignored until DEFAULTS_TO_ENABLED returns. Each call builds its own
     * combined stream because the property getter creates a new one on every access.
     */
    fun observeChinaModeEnabled(): Observable<Boolean> {
        return isChinaModePreUserPreferenceFlow.switchMap { region ->
            when (region) {
                ChinaMapModePreUserPreference.ALWAYS_DISABLED -> Observable.just(false)
                ChinaMapModePreUserPreference.ALWAYS_ENABLED -> Observable.just(true)
                ChinaMapModePreUserPreference.DEFAULTS_TO_ENABLED -> {
                    chinaMapMapModeUserPreference.observeChinaMapMode()
                }
            }
        }
    }

    /**
     * Emits the stored choice only while the picker is visible.
     */
    fun observeChinaModeState(): Observable<MaybeValue<Boolean>> {
        return isChinaModePreUserPreferenceFlow.switchMap { region ->
            if (isPreferenceVisible(region)) {
                chinaMapMapModeUserPreference.observeChinaMapMode().map { enabled -> MaybeValue.of(enabled) }
            } else {
                // Without a visible preference there is no user choice to report.
                Observable.just(MaybeValue.empty())
            }
        }
    }

    override val coordinateSystemFlow: io.reactivex.Observable<GeoCoordinateSystem>
        get() = mapEngine.coordinateSystemChanges()

    override suspend fun fetchCoordinateSystem(): GeoCoordinateSystem {
        // Suspends until the engine emits a coordinate system and returns only that first value.
        return mapEngine.coordinateSystemChanges().awaitFirst()
    }
}
