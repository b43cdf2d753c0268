/*
 * Keeps a per-unit file of localized strings up to date and loads it into
 * WelnoNixInitializer.cache. getLocalizedStringBundle is the entry point: it checks the local file
 * and the version saved in SharedPreferences, then either downloads at once through
 * initiateDownloadRequest or, when the last successful GSUP check is more than 24 hours old,
 * fetches metadata and downloads again only if the version differs. Metadata comes from sending
 * the device's language part number to a Retrofit FirmwareApi, and the file arrives as a gzip
 * stream that is decompressed to storage. One SharedPreferences file holds the state shared
 * between calls: the saved strings version and the last check-in time, both keyed by unitID. Each
 * downloadStringZip call is followed by writeStringVersion, which reads the version back from the
 * file just written.
 */
package com.garmin.welnonix.networkwrapper.networking

import android.content.Context
import app.device5.Gdi
import app.connectivity.NetworkReceiver
import app.util.TaggedLogger
import com.garmin.gfdi.protobuf.ProtobufException
import com.garmin.welnonix.app.datahandler.RTSPhoneStorageCoordinator
import com.garmin.welnonix.app.datahandler.WelnoNixGfdiDataHandler
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.GsonBuilder
import firmware.FirmwareApi
import firmware.FirmwareVersionInfo
import retrofit2.Retrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.zip.GZIPInputStream
import java.util.zip.ZipException
import retrofit2.converter.gson.GsonConverterFactory
import resources.StringResources

/**
 * Helper object for managing localized strings for the device.
 * 
 * Handles the pipeline for obtaining localized strings: it queries the device 
 * for the strings part number, retrieves update metadata from GSUP, downloads
 * gzip-compressed string files and stores them in internal storage.
 * GSUP is checked at most once every 24 hours.
 */
internal object StringsHelper {

    private val logger: TaggedLogger by lazy { TaggedLogger("StringsHelper") }

    /**
     * Retrieves the part number specifically assigned for localized strings from the connected device.
     */
    private suspend fun fetchDevicePartNumber(
            macAddress: String,
            consentCountry: String?
    ): String? {
        // Throws IllegalStateException when the device has no WelnoNixGfdiDataHandler capability
        // for this MAC; fetchGSUPStringsMetaData catches it and treats it the same as a missing
        // part number.
        val handler: WelnoNixGfdiDataHandler =
                Gdi.getInstance()
                        .getCapability(macAddress, WelnoNixGfdiDataHandler::class.java)
                        ?: throw IllegalStateException("Couldn't get handler")

        // A null start-up response and a null languagePartNumber both yield null, and that stops
        // the GSUP request upstream.
        val devicePartNumber = handler.getStartUpData(consentCountry)?.languagePartNumber
        logger.logInfo("fetchDevicePartNumber: received part number: $devicePartNumber")
        return devicePartNumber
    }

    /**
     * Manages the retrieval and maintenance of localized string files. 
     * 
     * Validates the existence of cached strings and their version against remote GSUP metadata.
     * If an update is available or the file is missing, it downloads the strings file.
     * Remote metadata checks are skipped if the last one was less than 24 hours ago.
     * Finally the strings file is loaded from internal storage.
     */
    internal suspend fun getLocalizedStringBundle(
            context: Context,
            unitID: Long,
            macAddress: String,
            omtBaseServerURL: String,
            consentCountry: String?
    ) {
        logger.logInfo("getLocalizedStringBundle: Working on Language: **** ${Locale.getDefault()} ****")
        logger.logInfo("isTranslationFileExists: ${isTranslationFileExists(context, unitID)}")
        val wantedStringVersion = getStringsVersion(context, unitID)
        logger.logInfo("getLocalizedStringBundle: Current Strings Version $wantedStringVersion")

        // A negative version means either the file is missing or no version was ever saved for
        // this unit, because getStringsVersion defaults to -1. Both cases skip the 24-hour
        // throttle and download at once.
        if (wantedStringVersion < 0 || isTranslationFileExists(context, unitID).not()) {
            logger.logInfo("getLocalizedStringBundle: Wanted string Version but not found. So start a new download request with device.")
            initiateDownloadRequest(context, unitID, macAddress, omtBaseServerURL, consentCountry)
        } else {
            // Within the 24-hour window nothing is fetched; the cached file is simply loaded at
            // the end.
            if (isTimeLimitCrossed(context, unitID).not()) {
                logger.logInfo("getLocalizedStringBundle: Calling GSUP in less than 24 hours, so need not check anything on GSUP. Just skip it and start reading data from internal storage.")
            } else {
                val gsupStringMetaData =
                        fetchGSUPStringsMetaData(
                                context,
                                unitID,
                                macAddress,
                                omtBaseServerURL,
                                consentCountry
                        )
                // Stays false when metadata could not be used: a null result skips the block, and
                // a failed GSUP call returns version -1 with a null URL. For example, a saved
                // version of 2.0 compares unequal to -1, the null downloadUrl skips the download,
                // and only the warning below is logged.
                var dataFetched = false

                gsupStringMetaData?.version?.let { gsupStringVersion ->
                    if (wantedStringVersion == gsupStringVersion.toFloat()) {
                        logger.logInfo("getLocalizedStringBundle: current local string version and gsup version are the same")
                        dataFetched = true
                    } else {
                        logger.logInfo("getLocalizedStringBundle: current local string version and gsup version are not the same")
                        gsupStringMetaData.downloadUrl?.let { downloadUrl ->
                            downloadStringZip(context, unitID, downloadUrl)
                            // The saved version is read back from the newly written file, not
                            // copied from the GSUP version.
                            writeStringVersion(context, unitID)
                            dataFetched = true
                        }
                    }
                }

                if (!dataFetched) {
                    logger.logWarning("Unable to get GSUP meta data.")
                }
            }
        }
        // Runs on every path, including failed downloads, so the cache is refreshed from whatever
        // file is on disk, or emptied when none exists.
        readStringFileFromInternalStorage(context, unitID)
    }

    /**
     * Gets the current locale language file from internal storage
     */
    private suspend fun getStringFile(context: Context, unitID: Long): File {
        // The file is chosen by the current default Locale, while the saved version key depends
        // only on unitID. After a locale switch, the existence checks therefore apply to the new
        // language's file.
        return RTSPhoneStorageCoordinator.getStringsFileByLanguage(
                context,
                unitID,
                Locale.getDefault()
        )
    }

    /**
     * Gets the string version
     * returns -1 if file does not exist in internal storage
     */
    private suspend fun getStringsVersion(context: Context, unitID: Long): Float {
        // The file check comes first so that a saved version is ignored once its file is gone.
        return if (isTranslationFileExists(context, unitID)) {
            logger.logInfo("getStringsVersion: from internal storage.")
            val sharedPreferences =
                    context.getSharedPreferences(
                            context.getString(StringResources.preferenceFileName),
                            Context.MODE_PRIVATE
                    )
            // Also returns -1 when the file exists but no version was ever saved, which still
            // sends the caller down the download path.
            sharedPreferences.getFloat(
                    context.getString(StringResources.stringVersionKey, unitID.toString()),
                    -1F
            )
        } else {
            logger.logInfo("getStringsVersion: file not found. So returning -1")
            -1F
        }
    }

    /**
     * Unconditional download path: it fetches metadata, downloads the file and saves its version
     * without comparing versions or honouring the 24-hour throttle. It returns early when the part
     * number could not be read, because fetchGSUPStringsMetaData then returns null.
     */
    internal suspend fun initiateDownloadRequest(
            context: Context,
            unitID: Long,
            macAddress: String,
            omtBaseServerURL: String,
            consentCountry: String?
    ) {
        logger.logInfo("initiateDownloadRequest: Starting download process for $unitID..")
        val gsupStringMetaData =
                fetchGSUPStringsMetaData(
                        context,
                        unitID,
                        macAddress,
                        omtBaseServerURL,
                        consentCountry
                )
                        ?: return

        // An empty URL is treated like a missing one and only logs an error, so an existing file,
        // if any, is left alone.
        gsupStringMetaData.downloadUrl
                ?.takeIf { it.isNotEmpty() }
                ?.let { downloadUrl ->
                    downloadStringZip(context, unitID, downloadUrl)
                    writeStringVersion(context, unitID)
                }
                ?: logger.logError(
                        "initiateDownloadRequest: unable to get download URL for strings for unit id $unitID"
                )
    }

    /**
     * Returns true if more than 24 hours have passed since the last GSUP check
     */
    private fun isTimeLimitCrossed(context: Context, unitID: Long): Boolean {
        logger.logInfo("getStringsVersion: from internal storage.")
        val sharedPreferences =
                context.getSharedPreferences(
                        context.getString(StringResources.preferenceFileName),
                        Context.MODE_PRIVATE
                )
        // Defaults to -1 for a unit that was never checked, which makes timeDiff roughly the
        // current epoch time and always over the limit.
        val timeLastCheckedForGSUP =
                sharedPreferences.getLong(
                        context.getString(StringResources.gsupCheckInTimeKey, unitID.toString()),
                        -1L
                )
        val timeDiff = System.currentTimeMillis() - timeLastCheckedForGSUP
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an Int. A check 25 hours ago gives
        // 90,000,000 > 86,400,000, so the result is true.
        return (timeDiff > 24 * 60 * 60 * 1000)
                .also { logger.logInfo("isTimeLimitCrossForNextGSUPCheck: $it") }
    }

    /**
     * Loads the string file from internal storage into the WelnoNixInitializer cache
     */
    private suspend fun readStringFileFromInternalStorage(context: Context, unitID: Long) {
        val stringFile = getStringFile(context, unitID)
        if (stringFile.exists().not()) {
            // An empty map replaces any earlier strings, so strings from an earlier load are not
            // kept when the file is absent.
            WelnoNixInitializer.cache = hashMapOf()
            logger.logWarning(
                    "String file not found. So will use device fall back text."
            )
            return
        }
        logger.logInfo("readStringFileFromInternalStorage: Found string file and started reading")
        try {
            val res =
                    RTSPhoneStorageCoordinator.readLocalizedStringsFileData(stringFile)
            // Entries whose value is not a String are dropped, so the cache holds only String
            // values.
            WelnoNixInitializer.cache = res.entries
                    .mapNotNull { (key, value) -> (value as? String)?.let { key to it } }
                    .toMap(HashMap())
            logger.logInfo("readStringFileFromInternalStorage: All set to use Strings in RTS library now.")
        } catch (fne: FileNotFoundException) {
            // In this branch the cache keeps whatever value it had before; unlike the missing-file
            // branch, it is not emptied.
            logger.logWarning(
                    "readStringFileFromInternalStorage: Meanwhile string file is deleted by some process. Will rely on device fallback.o"
            )
        }
    }

    /**
     * Called only after a GSUP response yields a deliverable, a URL and a version. Failed or
     * offline checks leave the old time in place, so the next call retries.
     */
    private fun writeGSUPCheckInTime(context: Context, unitID: Long) {
        logger.logInfo("writeGSUPCheckInTime: writing current time to shared preference.")
        val sharedPreferences =
                context.getSharedPreferences(
                        context.getString(StringResources.preferenceFileName),
                        Context.MODE_PRIVATE
                )

        sharedPreferences
                .edit()
                .putLong(
                        context.getString(StringResources.gsupCheckInTimeKey, unitID.toString()),
                        System.currentTimeMillis()
                )
                .apply()
    }

    /**
     * Reads the string file to get the version stored and writes it to shared preference
     */
    private suspend fun writeStringVersion(context: Context, unitID: Long) {
        // Does nothing when the download failed and the file was deleted, leaving the earlier
        // saved version in preferences.
        val stringFile = getStringFile(context, unitID)
        if (stringFile.exists()) {
            logger.logInfo("writeStringVersion: Exists. Reading the file for version.")
            try {
                // The version comes from the file content through RTSPhoneStorageCoordinator, so
                // the saved value describes what is actually on disk.
                val stringVersion =
                        RTSPhoneStorageCoordinator.readStringVersion(stringFile).toFloat()
                logger.logInfo("writeStringVersion: String Version $stringVersion")

                val sharedPreferences =
                        context.getSharedPreferences(
                                context.getString(StringResources.preferenceFileName),
                                Context.MODE_PRIVATE
                        )
                sharedPreferences
                        .edit()
                        .putFloat(
                                context.getString(StringResources.stringVersionKey, unitID.toString()),
                                stringVersion
                        )
                        .apply()
            } catch (fne: FileNotFoundException) {
                logger.logError("writeStringVersion: String file not found or deleted.")
            }
        }
    }

    /**
     * Downloads the gzip-compressed string file via HTTP, decompresses it and saves it to internal storage.
     */
    private suspend fun downloadStringZip(context: Context, unitID: Long, downloadUrl: String) {
        // Blocking network and file I/O run on the IO dispatcher. Each return@withContext leaves
        // only this block, so callers go on to writeStringVersion whether or not the download
        // worked.
        withContext(Dispatchers.IO) {
            logger.logInfo("downloadStringZip: making server call for strings download...")

            val urlConnection: HttpURLConnection =
                    try {
                        FirebasePerfUrlConnection.instrument(URL(downloadUrl).openConnection()) as
                                HttpURLConnection
                    } catch (e: IOException) {
                        logger.logError("downloadStringZip: opening download url failed $e")
                        return@withContext
                    }
            // Client name header sent with every strings download request.
            urlConnection.apply { setRequestProperty("Garmin-Client-Name", "health-sdk") }

            try {
                urlConnection.connect()
            } catch (e: Exception) {
                logger.logError("downloadStringZip: connecting to download url failed $e")
                return@withContext
            }
            // Any status other than 200 only logs and disconnects, and the existing file is left
            // untouched.
            if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                val translationFile = getStringFile(context, unitID)
                if (translationFile.exists()) {
                    // The old file is removed before streaming begins, so from here on a failure
                    // leaves no file for this locale.
                    translationFile.delete()
                }
                translationFile.parentFile?.mkdirs()
                translationFile.createNewFile()
                val fos = FileOutputStream(translationFile)
                // An 8 KiB buffer is used; bytes are read decompressed from the gzip stream and
                // written as they are, so the stored file holds the uncompressed content.
                val buffer = ByteArray(8192)
                logger.logInfo("downloadStringZip: starting to read data...")
                try {
                    GZIPInputStream(urlConnection.inputStream).use {
                        var len: Int
                        // read returns -1 at the end of the stream, and each positive len writes
                        // exactly that many bytes.
                        while (it.read(buffer).also { len = it } != -1) {
                            fos.write(buffer, 0, len)
                        }
                    }
                } catch (e: Exception) {
                    val logMessage =
                            if (e is ZipException) "downloadStringZip: Not correct format $e"
                            else "downloadStringZip: reading string file failed $e"
                    logger.logError(logMessage)
                    translationFile.delete()
                } finally {
                    // The output stream is closed on every outcome, while the gzip input stream is
                    // closed by use.
                    fos.close()
                }
                urlConnection.disconnect()
                return@withContext
            } else {
                logger.logWarning(
                        "downloadStringZip: Error in downloading with response code: ${urlConnection?.responseCode}"
                )
                urlConnection.disconnect()
                return@withContext
            }
        }
    }

    /**
     * Gets the strings part number from the device and queries the GSUP server to retrieve
     * version metadata and an artifact download URL.
     * Updates the local SharedPreferences tracking time upon successful retrieval.
     */
    private suspend fun fetchGSUPStringsMetaData(
            context: Context,
            unitId: Long,
            macAddress: String,
            omtBaseServerURL: String,
            consentCountry: String?
    ): FirmwareVersionInfo? = coroutineScope {
        // Only IllegalStateException and ProtobufException from the device query become null; any
        // other exception propagates to the caller.
        val languagePartNumber: String? =
                try {
                    fetchDevicePartNumber(macAddress, consentCountry)
                } catch (e: IllegalStateException) {
                    logger.logError("Caught exception fetching part number", e);
                    null
                } catch (e: ProtobufException) {
                    logger.logError("Caught exception fetching part number", e);
                    null
                }

        if (languagePartNumber == null) {
            logger.logError("downloadStringsFile: Could not get part number from device")
            // The only null return, which callers treat as having no metadata. Every later failure
            // still returns a FirmwareVersionInfo built from the defaults.
            return@coroutineScope null
        }

        logger.logInfo(
                "downloadStringsFile: received string data from device for Unit Id: $unitId. Call GSUP to get the string meta data."
        )
        logger.logInfo("callGSUP: making server call for meta data...")
        
        // Retrofit requires a base URL that ends in a slash, which is why the trailing '/' is
        // there.
        val baseUrl =
                "$omtBaseServerURL/api/device-software/"
        var downloadUrl: String? = null
        // Defaults returned when offline or on any failure: version -1 and a null URL.
        var version = -1F

        // When offline, no request is made and the check-in time is not updated, so the next call
        // checks again.
        if (NetworkReceiver.isOnline(context)) {
            // Lenient parsing lets Gson accept JSON that does not strictly follow the format.
            val converterFactory =
                    GsonConverterFactory.create(
                            GsonBuilder()
                                    .setLenient()
                                    .create()
                    )

            val service =
                    Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .addConverterFactory(converterFactory)
                            .build()
                            .create(FirmwareApi::class.java)

            // execute() blocks, so the request runs on the IO dispatcher.
            withContext(Dispatchers.IO) {
                try {
                    // Retrofit leaves body() null for unsuccessful HTTP responses, so those fall
                    // through to the defaults without an error log.
                    val response = service.fetchUpdates(unitId, languagePartNumber).execute()
                    response
                            .body()
                            ?.let { rawJson ->
                                logger.logInfo("fetchGSUPStringsMetaData: response received from GSUP $rawJson")
                                // Only the first entry of the updates array is used; a missing or
                                // empty array leaves the defaults.
                                val updatesJsonArray = rawJson.get("updates")?.asJsonArray
                                val firstUpdate =
                                        if (updatesJsonArray != null && updatesJsonArray.size() > 0) {
                                            updatesJsonArray.firstOrNull()
                                        } else null

                                firstUpdate
                                        ?.asJsonObject
                                        ?.let { update ->
                                            try {
                                                val deliverableJson =
                                                        update
                                                                .get("deliverable")
                                                                ?.asJsonObject
                                                                ?: throw IllegalStateException("deliverable missing")
                                                // downloadUrl is assigned before version is checked.
                                                // A response with a URL but no version therefore
                                                // returns that URL with version -1 and skips writing
                                                // the check-in time.
                                                downloadUrl =
                                                        deliverableJson
                                                                .get("downloadUrl")
                                                                ?.asString
                                                                ?: throw IllegalStateException("downloadUrl missing")
                                                // For an updates array whose first object holds
                                                // version 3.1 and a deliverable with a downloadUrl,
                                                // the result is 3.1 with that URL, and then the
                                                // check-in time is recorded.
                                                version = update.get("version")?.asFloat
                                                        ?: throw IllegalStateException("version missing")
                                                writeGSUPCheckInTime(context, unitId)
                                            } catch (ex: IllegalStateException) {
                                                logger.logError("Unable to parse GSUP response $ex")
                                            } catch (ex: ClassCastException) {
                                                logger.logError("Unable to cast GSUP response $ex")
                                            }
                                        }
                            }
                } catch (e: IOException) {
                    // Network failures are logged and swallowed, so the defaults are returned.
                    logger.logError("fetchGSUPStringsMetaData: error getting string update version from: $baseUrl, exception: $e")
                }
            }
        } else {
            logger.logError("fetchGSUPStringsMetaData: No internet. So cannot get GSUP data. Either use local storage or device fall back text.")
        }

        logger.logInfo("fetchGSUPStringsMetaData: Call GSUP - response \n download url: $downloadUrl \n version: $version")
        FirmwareVersionInfo(version, downloadUrl)
    }

    private suspend fun isTranslationFileExists(context: Context, unitID: Long): Boolean {
        // Checks the locale-specific file from getStringFile; both the version lookup and the
        // download decision rely on it.
        return getStringFile(context, unitID).exists()
    }
}
