/*
 * Fetches the current data values for a composition through the data handler that
 * WelnoNixInitializer returns when called without a MAC address. The result is parsed into a map
 * and logged as indented JSON before it is returned, and a missing value is reported by throwing.
 */
package com.garmin.welnonix.app.dataLoader

import app.util.JsonUtil
import app.util.TaggedLogger
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import org.json.JSONObject

class UIDeviceDataLoader {
    private val logger = TaggedLogger("UIDeviceDataLoader:")

    suspend fun getDataValues(compositionId: Int): HashMap<String, Any> {
        logger.logDebug("getDataValues: Requesting Data Values for -> $compositionId")
        val rtsData = WelnoNixInitializer.getGfdiDataHandler()
            ?.getSettingsDataValue(compositionId)
        // rtsData is null when there is no handler or no value, and both cases throw instead of
        // returning an empty map.
        if (rtsData != null) {
            val data = JsonUtil.parseJsonMap(rtsData) as HashMap<String, Any>
            // toString(4) indents the logged JSON by four spaces per level.
            logger.logLong("Data Values: $compositionId: ${JSONObject(data).toString(4)}")
            return data
        } else {
            throw NullPointerException("data values must not be null for composition $compositionId")
        }
    }
}
