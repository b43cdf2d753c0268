/*
 * Uploads a support log file as a WorkManager job. doWork reads its settings from the input data
 * and requires a URL, a reference code, a file name and client info JSON that parses. It then
 * reads the file from the app's external files folder and turns it into one unsigned int per byte.
 * The result is posted through AnalyticsClient with a blocking call. Every check that fails
 * returns failure, never retry.
 */
package com.garmin.android.lib.garminmobileanalytics

import android.content.Context
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.garmin.android.lib.garminmobileanalytics.dto.ClientInfo
import com.garmin.android.lib.garminmobileanalytics.dto.LogsInfo
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import okhttp3.ResponseBody
import org.slf4j.LoggerFactory
import retrofit2.Response
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class ProductSupportLogsWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    companion object {
        private val logger =
            LoggerFactory.getLogger("OMT#" + ProductSupportLogsWorker::class.java.simpleName)
    }

    override fun doWork(): Result {


        // Get the input parameters
        val omtBaseUrl = inputData.getString("key_omt_url")
        // A missing or empty client name becomes ConnectMobile.
        val clientName =
            inputData.getString("key_client_name")
                ?.takeUnless { it.isEmpty() }
                ?: "ConnectMobile"
        val logsReferenceCode = inputData.getString("key_reference_code")
        val logsFileName = inputData.getString("key_logs_file_name")
        val clientInfoJson = inputData.getString("key_client_info")

        // Check if any of the required parameters are empty
        if (TextUtils.isEmpty(omtBaseUrl)) {
            logger.error("ProductSupportLogsWorker - OMT server URL is NULL!")
            return Result.failure()
        }
        if (TextUtils.isEmpty(logsReferenceCode)) {
            logger.error("ProductSupportLogsWorker - referenceCode is empty!")
            return Result.failure()
        }
        if (TextUtils.isEmpty(logsFileName)) {
            logger.error("ProductSupportLogsWorker - logsFileName is empty!")
            return Result.failure()
        }
        // A JSON syntax error is logged and becomes null, which fails the work like any other null
        // result.
        val clientInfo: ClientInfo? = try {
            Gson().fromJson<ClientInfo>(clientInfoJson, ClientInfo::class.java)
        } catch (pe: JsonSyntaxException) {
            logger.error("ProductSupportLogsWorker - Error parsing clientInfo: $pe")
            null
        }
        if (clientInfo == null) {
            logger.error("ProductSupportLogsWorker - NULL clientInfo")
            return Result.failure()
        }

        // Read the log file into an int array
        val appDataDir =
            File(applicationContext.getExternalFilesDir(null), "gcm_folder")
        val logsFile = File(appDataDir, logsFileName)
        var logs: IntArray? = null
        // A file that exists but cannot be read fails the work. A missing file is not an error:
        // the text No logs available is uploaded instead, one int per byte.
        if (logsFile.exists()) {
            logs = readLogFile(logsFile)
            if (logs == null) {
                logger.error("ProductSupportLogsWorker - Error reading logs file")
                return Result.failure()
            }
        } else {
            logs = "No logs available".toByteArray().let { bytes ->
                IntArray(bytes.size) { bytes[it].toUnsignedInt() }
            }
        }

        // The isEmpty checks above already reject nulls, but TextUtils gives the compiler no smart
        // cast. This check makes both strings non-null for the call below.
        if (omtBaseUrl == null || logsReferenceCode == null) {
            logger.error("ProductSupportLogsWorker - Analytics missing parameters: ")
            return Result.failure()
        }

        // Make the upload call, synchronously
        val call = AnalyticsClient.createUploadCall(
            baseUrl = omtBaseUrl,
            referenceCode = logsReferenceCode,
            logsInfo = LogsInfo(logs),
            clientName = clientName,
            clientInfo = clientInfo,
            context = applicationContext
        )

        try {
            // execute blocks the worker thread until a response arrives. Only IOException is
            // caught here, and a non-2xx status also returns failure.
            val response: Response<ResponseBody> = call.execute()
            if (response.isSuccessful()) {
                logger.info("ProductSupportLogsWorker - Analytics file uploaded successfully")
                return Result.success()
            } else {
                logger.error("ProductSupportLogsWorker - Analytics upload failed: " + response.message())
                return Result.failure()
            }
        } catch (e: IOException) {
            logger.error("ProductSupportLogsWorker - Analytics upload failed: ", e)
            return Result.failure()
        }
    }

    /**
     * Reads the whole file in 4 KB chunks and returns one int in 0..255 per byte. An empty file
     * gives an empty array, and an IOException while reading gives null.
     */
    private fun readLogFile(srcFile: File): IntArray? {
        var bytesArray: ByteArray? = null
        var `is`: FileInputStream? = null
        var bos: ByteArrayOutputStream? = null
        try {
            `is` = FileInputStream(srcFile)
            bos = ByteArrayOutputStream()
            val b = ByteArray(1024 * 4)
            var bytesRead = 0
            while ((`is`.read(b).also { bytesRead = it }) != -1) {
                bos.write(b, 0, bytesRead)
            }
            bos.flush()
            bytesArray = bos.toByteArray()
        } catch (e: IOException) {
            logger.error("ProductSupportLogsWorker - $e")
        } finally {
            // Both streams are closed even after a read error, and a failure to close the input is
            // silently dropped.
            try {
                `is`?.close()
            } catch (_: IOException) {
            }
            try {
                bos?.close()
            } catch (e: IOException) {
                logger.error("ProductSupportLogsWorker - $e")
            }
        }

        // intArray is non-null exactly when bytesArray is, so the conversion runs only after a
        // successful read.
        var intArray = bytesArray?.let { IntArray(it.size) }

        // Convert bytes to IntArray
        if (bytesArray != null && intArray != null) {
            for (i in bytesArray.indices) {
                intArray[i] = bytesArray[i].toUnsignedInt()
            }
        }

        return intArray
    }

    /**
     * Masks off sign extension, so byte 0x80, which Kotlin reads as -128, becomes 128.
     */
    fun Byte.toUnsignedInt(): Int {
        return this.toInt() and 0xFF
    }


}
