package com.garmin.welnonix.app.initialization

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.logging.GloggerApi
import ch.qos.logback.classic.Logger
import com.garmin.welnonix.app.dataLoader.UICompositionDeviceLoader
import com.garmin.welnonix.app.datahandler.RTSPhoneStorageCoordinator
import com.garmin.welnonix.networkwrapper.networking.ImageHelper
import com.garmin.welnonix.networkwrapper.networking.StringsHelper

/**
 * Background worker class to get compositions, images and strings respectively
 */

class RTSInitializationWorker(appContext: Context, workerParams: WorkerParameters): CoroutineWorker(appContext, workerParams){

    companion object {
        /**
         * Created on first use and shared by all worker instances.
         */
        private val logger: Logger by lazy { GloggerApi.getLogger("RTSInitializationWorker") }
    }
    /**
     * Get the unit id, mac address from WorkerParameters and initiate the work
     * if the urls to fetch compositions, images and strings are available
     */
    override suspend fun doWork(): Result {

        logger.debug("doWork:")

        // -1 marks a missing unit id.
        val unitId = inputData.getLong("EXTRA_UNIT_ID", -1)
        val macAddress = inputData.getString("EXTRA_MAC_ADDRESS")
        val consentCountry = inputData.getString("EXTRA_CONSENT_COUNTRY")

        // All three inputs are required, including consentCountry, which is not logged. Any
        // missing one ends the work with failure, which WorkManager does not retry.
        if(( unitId == -1L || macAddress.isNullOrEmpty() || consentCountry.isNullOrEmpty())) {
            logger.error("doWork: Cannot continue to download. Unit Id $unitId && macAddress $macAddress error.")
            return Result.failure()
        }

        logger.debug("doWork: Starting initialization work with unitId $unitId and macAddress $macAddress ")

        //download strings if EXTRA_DOWNLOAD_STRINGS is true
        if(inputData.getBoolean("EXTRA_DOWNLOAD_STRINGS", false)) {
            logger.debug("doWork: Strings: Downloading strings")
            // A missing base URL is only logged. The work carries on and still reports success.
            val baseUrl: String? = inputData.getString("EXTRA_OMT_SERVER_BASE_URL")
            if (baseUrl == null) {
                logger.error("doWork: Strings: Did not get Base URL")
            }
            else {
                StringsHelper.getLocalizedStringBundle(applicationContext, unitId, macAddress, baseUrl, consentCountry)
            }
        }

        //download images if EXTRA_DOWNLOAD_IMAGES is true
        if(inputData.getBoolean("EXTRA_DOWNLOAD_IMAGES", false)) {
            logger.debug("doWork: Icons: Downloading images")
            val imageBaseUrl: String? = inputData.getString("EXTRA_GC_STATIC_SERVER_BASE_URL")
            if (imageBaseUrl == null) {
                logger.error("doWork: Icons: Did not get Base URL")
            }
            else {
                ImageHelper.downloadImagesZipFile(applicationContext, macAddress, imageBaseUrl, consentCountry)
            }
        }

        //fetch compositions if EXTRA_FETCH_COMPOSITIONS is true
        if(inputData.getBoolean("EXTRA_FETCH_COMPOSITIONS", false)){
            logger.debug("doWork: Fetching compositions")
            try {
                // Stored compositions are deleted before the fetch, so if the load throws,
                // whatever was deleted stays deleted.
                RTSPhoneStorageCoordinator.deleteAllCompositions(applicationContext, unitId)

                // The same id InitializerCoordinator checks for in the cache.
                val layoutId = 36352
                UICompositionDeviceLoader().getComposition(applicationContext, unitId, macAddress, layoutId, -1,true, false)

                RTSPhoneStorageCoordinator.updateComposition(applicationContext,consentCountry)
                logger.warn("doWork: Compositions: onSuccess")
            }
            catch (exception: Exception) {
                logger.warn("doWork: Compositions: onFailure", exception)
                return Result.retry()
            }
        }

        logger.debug("doWork: Successful initiated all the three calls.")
        // Success is returned whatever the string and image downloads did; a failed composition
        // fetch asks for a retry. Only missing identifiers give failure,
        // and steps whose flags are absent are skipped.
        return Result.success()
    }
}
