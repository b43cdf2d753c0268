/*
 * Forwards native map engine log messages to Timber.
 */
package app.map

import com.garmin.nativemapengine.BoostLogSeverityLevel
import com.garmin.nativemapengine.BoostLogSink
import timber.log.Timber

class MapLogSink : BoostLogSink() {
    override fun consume(
        channel: String,
        level: BoostLogSeverityLevel,
        message: String
    ) {
        // Only fatal, error and warning messages reach Timber, tagged with the engine's channel
        // name; every other severity is dropped.
        when (level) {
            BoostLogSeverityLevel.FATAL -> Timber.tag(channel).wtf(message)
            BoostLogSeverityLevel.ERROR -> Timber.tag(channel).e(message)
            BoostLogSeverityLevel.WARNING -> Timber.tag(channel).w(message)
            else -> Unit
        }
    }
}
