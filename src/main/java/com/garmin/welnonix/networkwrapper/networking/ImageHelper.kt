package com.garmin.welnonix.networkwrapper.networking

import android.content.Context
import android.net.Uri
import app.util.TaggedLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipInputStream

/**
 * Helper object for the icons of the settings screens: downloads the zip file of icons from the web
 * server once and unpacks it into internal storage. Failures are logged, not thrown.
 */
internal object ImageHelper {

    private val logger: TaggedLogger by lazy { TaggedLogger("ImageHelper") }

    /** The unpacked icons, shared by every device. */
    private fun imagesFolder(context: Context) = File(File(context.filesDir, "rts"), "images")

    /**
     * Downloads and unpacks the icons unless they are already stored.
     */
    internal suspend fun downloadImagesZipFile(
        context: Context,
        macAddress: String,
        baseUrl: String,
        consentCountry: String?
    ) {
        withContext(Dispatchers.IO) {
            val folder = imagesFolder(context)
            if (folder.list()?.isNotEmpty() == true) {
                logger.logInfo("downloadImagesZipFile: icons already available.")
                return@withContext
            }
            val url = Uri.parse(baseUrl).buildUpon()
                .appendPath("images.zip")
                .apply { if (consentCountry != null) appendQueryParameter("country", consentCountry) }
                .build()
                .toString()
            logger.logInfo("downloadImagesZipFile: downloading icons for $macAddress")
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    logger.logError("downloadImagesZipFile: server answered ${connection.responseCode}")
                    return@withContext
                }
                folder.mkdirs()
                ZipInputStream(connection.inputStream).use { zip ->
                    generateSequence { zip.nextEntry }.filterNot { it.isDirectory }.forEach { entry ->
                        val target = File(folder, File(entry.name).name)
                        FileOutputStream(target).use { zip.copyTo(it) }
                    }
                }
            } catch (e: Exception) {
                logger.logError("downloadImagesZipFile: download failed $e")
                folder.listFiles()?.forEach { it.delete() }
            } finally {
                connection.disconnect()
            }
        }
    }
}
