package linesettings

import app.map.LineDisplayPrefs
import optional.MaybeValue
import optional.toMaybeValue
import io.reactivex.Observable
import units.DoubleMath

/**
 * The speed indicator's threshold of every line display settings value, in meters per second; -1 (no threshold)
 * gives an empty value. 30 mph gives about 13.41 m/s.
 */
fun LineDisplayPrefs.speedThresholdUpdates(): Observable<MaybeValue<DoubleMath>> =
    stream().map { settings ->
        settings.speedIndicatorThresholdInMph
            .takeIf { speed -> speed != -1 }
            ?.times(0.4470408941)
            ?.let { metersPerSecond -> DoubleMath(metersPerSecond) }
            .toMaybeValue()
    }
