package app.map

import com.garmin.nativemapengine.BoostLogSeverityLevel
import com.garmin.nativemapengine.BoostLogSink
import org.slf4j.Logger

class MapLogSink : BoostLogSink() {
    override fun consume(
        channel: String,
        level: BoostLogSeverityLevel,
        message: String
    ) {
        when (level) {
            BoostLogSeverityLevel.FATAL -> Logger.fatal("", channel, message)
            BoostLogSeverityLevel.ERROR -> Logger.error("", channel, message)
            BoostLogSeverityLevel.WARNING -> Logger.warning("", channel, message)
            else -> Unit
        }
    }
}
