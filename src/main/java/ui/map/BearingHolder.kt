package ui.map

import geo3.Bearing
import geo3.BearingProvider
import java.util.concurrent.TimeUnit

/**
 * Holds the bearing handed out to observers, together with a timeout of one minute in seconds.
 */
class BearingHolder : BearingProvider {

    /**
     * TimeUnit.MINUTES.toSeconds(1) gives 60, and callers may reassign it.
     */
    var cacheTimeoutSeconds = TimeUnit.MINUTES.toSeconds(1)

    override var bearing: Bearing? = null
}
