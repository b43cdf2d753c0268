/*
 * Device feature handler that accepts a FIT handler through one attach call.
 */
package app.device.session

import com.garmin.gfdi.fit.FITHandler
import gfdi.messaging.DeviceFeatureHandler

interface FitHandlerListener : DeviceFeatureHandler {
    fun attachFitHandler(fitHandler: FITHandler)
}
