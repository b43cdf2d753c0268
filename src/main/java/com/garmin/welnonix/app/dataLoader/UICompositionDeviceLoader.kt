/*
 * Resolves a UI composition as a JSONObject from one of three sources: a JSON asset bundled with
 * the app, a composition file kept in phone storage for the unit, or a fetch from the device
 * identified by its MAC address. getComposition picks the source from its two flags, and for the
 * stored-file path falls back to the device when the file is missing or empty. After a successful
 * device fetch, requestCompositionFromDevice reads the same stored file again, and it reports
 * failure by throwing NullPointerException. Missing or unreadable sources mostly end in an empty
 * JSONObject rather than an exception.
 */
package com.garmin.welnonix.app.dataLoader

import android.content.Context
import app.util.TaggedLogger
import com.garmin.welnonix.app.datahandler.RTSPhoneStorageCoordinator
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import java.io.FileNotFoundException
import org.json.JSONObject

class UICompositionDeviceLoader {
    private val logger = TaggedLogger("UICompositionDeviceLoader:")

    suspend fun getComposition(
        context: Context,
        unitID: Long,
        macAddress: String,
        compositionId: Int,
        depth: Int,
        isForceRealTime: Boolean,
        isCompositionBakedToApp: Boolean
    ): JSONObject {
        logger.logInfo("getComposition: Requesting UI composition for compositionId=[$compositionId], unitId=[$unitID]")

        try {
            // The bundled asset takes priority, so isForceRealTime is ignored when
            // isCompositionBakedToApp is true; force real-time skips the stored file entirely.
            if (isCompositionBakedToApp) {
                logger.logInfo("getComposition: isCompositionBakedToApp")
                val composition = readAppFallbackComposition(context, compositionId)

                if (composition.isNotEmpty()) {
                    logger.logInfo("getComposition: composition baked in app.")
                    return JSONObject(composition)
                } else {
                    logger.logError("getComposition: cannot read composition from app.")
                    return JSONObject()
                }
            } else if (isForceRealTime) {
                logger.logInfo("getComposition: isForceRealTime")
                return requestCompositionFromDevice(compositionId, depth, context, unitID, macAddress)
            } else {
                logger.logInfo("getComposition: Get device composition $compositionId")

                // try to load composition from file
                val jsonString = RTSPhoneStorageCoordinator.readCompositionFile(
                    context,
                    unitID,
                    compositionId
                )
                logger.logLong("UI Composition: $compositionId: $jsonString")
                // A null result and an empty string are both treated as absent, so either one
                // triggers the device request below.
                if (!jsonString.isNullOrEmpty()) {
                    return JSONObject(jsonString)
                } else {
                    logger.logInfo("Composition file for id $compositionId could not be found locally, requesting from device")
                }
                return requestCompositionFromDevice(compositionId, depth, context, unitID, macAddress)
            }
        } catch (e: FileNotFoundException) {
            logger.logDebug("composition not found in local storage, ID: $compositionId")

            // Only the stored-file path gets a device retry, and its NullPointerException becomes
            // an empty JSONObject; a missing asset yields an empty JSONObject directly.
            if (!isCompositionBakedToApp) {
                try {
                    return requestCompositionFromDevice(compositionId, depth, context, unitID, macAddress)
                } catch (npe: NullPointerException) {
                    logger.logError("Received null pointer when fetch data for: $compositionId")
                    return JSONObject()
                }
            } else {
                return JSONObject()
            }
        }
    }


    private suspend fun requestCompositionFromDevice(
        compositionId: Int,
        depth: Int,
        context: Context,
        unitID: Long,
        macAddress: String
    ): JSONObject {
        logger.logInfo("requestCompositionFromDevice: compositionId=[$compositionId], unitId=[$unitID]")
        // The handler lookup or the fetch can yield null, so deviceResult is a nullable Boolean.
        val deviceResult =
            WelnoNixInitializer.getGfdiDataHandler(macAddress)
                ?.fetchDeviceCompositions(compositionId, depth)
        // The explicit == true comparison sends both null and false to the throwing branch.
        return if (deviceResult == true) {
            val jsonString = RTSPhoneStorageCoordinator.readCompositionFile(
                context,
                unitID,
                compositionId
            )
            logger.logLong("UI Composition: $compositionId: $jsonString")
            if (jsonString.isNullOrEmpty()) {
                throw NullPointerException("Device is connected but received null composition from device.")
            } else {
                JSONObject(jsonString)
            }
        } else {
            throw NullPointerException("Device is connected but received null composition from device.")
        }
    }

    /**
     * The asset name is the id plus ".json", so compositionId 42 opens "42.json"; use closes the
     * reader even though the return happens inside it.
     */
    private fun readAppFallbackComposition(context: Context, compositionId: Int): String {
        val assetName = "$compositionId.json"
        logger.logInfo("readAppFallbackComposition $assetName")
        context.assets.open(assetName).bufferedReader().use {
            return it.readText()
        }
    }
}
