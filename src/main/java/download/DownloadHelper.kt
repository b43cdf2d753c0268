package download

import android.content.Context
import android.os.Build
import com.garmin.android.framework.util.servercommunication.TLSv12Helper
import com.garmin.sync.gc.SyncDownloadFailure
import com.garmin.sync.gc.exception.ServerException
import locale2.NetworkHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.channels.Channels
import java.nio.channels.ReadableByteChannel
import java.nio.channels.WritableByteChannel
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * This is a helper class for downloading content from a url and
 * writing the results to a file.
 */
@Suppress("JoinDeclarationAndAssignment")
class DownloadHelper constructor(loggingPrefix: String) {

    /**
     * Example: prefix "Sync" gives the logger name "SyncDownloadHelper".
     */
    private val logTag = loggingPrefix + TAG
    private val logger: Logger = LoggerFactory.getLogger(logTag)

    /**
     * Download content from a URL and store it in a file.
     *
     * The OutputStream is closed automatically when it is finished writing.
     *
     * @param downloadSourceUrl the URL location of the file to download
     * @param dst the file to store the downloaded content in.
     * @param quietDownload mark the request as a background sync
     * @throws ServerException if the download fails
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    @Throws(ServerException::class)
    fun download(
        downloadSourceUrl: String,
        dst: File?,
        context: Context,
        quietDownload: Boolean
    ) {
        // Ensure the download URL is valid.
        if (downloadSourceUrl.isEmpty()) {
            // Only an empty string is rejected here. Other unusable URLs fail later, at URL
            // parsing or connection.
            throw ServerException(
                SyncDownloadFailure.INVALID_SOFTWARE_UPDATE_FILE_URL,
                "Unable to get software update. Invalid URL [$downloadSourceUrl]",
                downloadSourceUrl
            )
        }
        // Ensure the destination is valid.
        if (dst == null) {
            throw ServerException(
                SyncDownloadFailure.TEMP_FILE_WRITE_FAILED,
                "Unable to get software update. Invalid destination [null]",
                downloadSourceUrl
            )
        }

        var urlConnection: HttpURLConnection? = null
        var inputStream: InputStream? = null

        try {
            val downloadUrl = URL(downloadSourceUrl)
            urlConnection = downloadUrl.openConnection() as HttpURLConnection
            TLSv12Helper.configure(urlConnection)

            // Values are milliseconds: 10 s to connect and 15 s between reads.
            urlConnection.connectTimeout = CONNECTION_TIMEOUT
            urlConnection.readTimeout = SO_TIMEOUT

            if (quietDownload) {
                urlConnection.setRequestProperty(HEADER_SYNC_TYPE, SYNC_TYPE_BACKGROUND)
            }

            // Reading responseCode sends the request, so timeouts and headers must be set above
            // this line.
            when (val res = urlConnection.responseCode) {
                HttpURLConnection.HTTP_OK -> {
                    inputStream = urlConnection.inputStream
                    // A null stream leaves dst untouched and returns normally.
                    if (inputStream != null) {
                        copyToFile(inputStream, dst)
                    }
                }
                // 204 and 404 both map to CONTENT_DOES_NOT_EXIST and carry the code.
                HttpURLConnection.HTTP_NO_CONTENT,
                HttpURLConnection.HTTP_NOT_FOUND -> {
                    throw ServerException(
                        SyncDownloadFailure.CONTENT_DOES_NOT_EXIST,
                        "No content found $res",
                        downloadSourceUrl,
                        res
                    )
                }
                else -> {
                    throw ServerException(
                        SyncDownloadFailure.UNEXPECTED_SERVER_RESPONSE,
                        "Unable to get software update for " +
                                "$downloadSourceUrl. Unexpected server response [$res]. " +
                                "Expected [${HttpURLConnection.HTTP_OK}].",
                        downloadSourceUrl,
                        res
                    )
                }
            }
        } catch (e: UnsupportedEncodingException) {
            // This clause and the next log and throw INVALID_SOFTWARE_UPDATE_FILE_URL, and dst is
            // not written.
            logger.error("Bad URL [$downloadSourceUrl].", e)
            throw ServerException(
                SyncDownloadFailure.INVALID_SOFTWARE_UPDATE_FILE_URL,
                "Unable to get software update. Invalid URL [$downloadSourceUrl]",
                downloadSourceUrl
            )
        } catch (e: MalformedURLException) {
            logger.error("Malformed URL [$downloadSourceUrl].", e)
            throw ServerException(
                SyncDownloadFailure.INVALID_SOFTWARE_UPDATE_FILE_URL,
                "Unable to get software update. Invalid URL [$downloadSourceUrl]",
                downloadSourceUrl
            )
        } catch (e: ConnectException) {
            // ConnectException is an IOException. This clause sits before the general one so a
            // failed connect can be reclassified.
            var message = e.message
            var failure = SyncDownloadFailure.SOFTWARE_UPDATE_FILE_DOWNLOAD_FAILED

            // Determine if device is disconnected from network
            if (!NetworkHelper.isNetworkAvailable(context)) {
                // Reclassified only when the connectivity check reports the device offline.
                failure = SyncDownloadFailure.NO_NETWORK_CONNECTIVITY
                message = "Unable to get software update. Intermittent or no network connectivity."
            }

            throw ServerException(failure, message, downloadSourceUrl)
        } catch (e: IOException) {
            throw ServerException(
                SyncDownloadFailure.SOFTWARE_UPDATE_FILE_DOWNLOAD_FAILED,
                e.message,
                downloadSourceUrl
            )
        } finally {
            if (urlConnection != null) {
                // copyToFile normally closes this stream through its channel. Closing here covers
                // exits before that, and a close failure is only logged.
                if (inputStream != null) {
                    try {
                        inputStream.close()
                    } catch (e: Exception) {
                        logger.error("Exception in closing input stream $e")
                    }
                }
                urlConnection.disconnect()
            }
        }
    }

    /**
     * This method copies the data from an input stream into a local file.
     *
     * @param inputStream the input stream to copy
     * @param dst the destination for the downloaded content
     * @throws ServerException
     */
    @Throws(ServerException::class)
    private fun copyToFile(inputStream: InputStream, dst: File) {

        /**
         * Create a  bridge between a readable source (such as a InputStream object)
         * and a readable channel, and return a the ReadableByteChannel instance.
         *
         * The resulting channel will not be buffered; it will simply redirect reads
         * to the given input stream and any changes made to the positions of the channels will
         * cause a changed position on the stream.
         * The closing of the channel will result in the closing of the stream.
         */
        val rbc: ReadableByteChannel = try {
            Channels.newChannel(inputStream)
        } catch (e: IOException) {
            throw ServerException(
                SyncDownloadFailure.TEMP_FILE_WRITE_FAILED,
                e.message
            )
        }

        /**
         * Stream the final dst file.
         */
        var wbc: WritableByteChannel? = null
        try {
            // FileOutputStream truncates an existing dst. A missing parent directory throws
            // FileNotFoundException, which becomes TEMP_FILE_WRITE_FAILED.
            wbc = Channels.newChannel(FileOutputStream(dst))

            /**
             * Logically allocate a portion of memory to hold data that is being transferred.
             *
             * Create a direct buffer as direct buffers have better performance than non-direct
             * buffers since the underlying storage is allocated from the Linux OS instead of
             * the JVM.
             * In return the direct buffers are more expensive to allocate and deallocate so try
             * to reuse the buffer whenever possible.
             */
            val buffer = ByteBuffer.allocateDirect(DOWNLOAD_BUFFER_SIZE)

            /**
             * Continue reading and writing the specified number of bytes from the input stream
             * to the output stream keeping track of the position (index) in which the data has
             * been read.
             */
            while (rbc.read(buffer) != -1) {
                (buffer as Buffer).flip()
                // A write may drain only part of the buffer. compact keeps the unwritten bytes at
                // the front for the next pass. Example: 1024 read, 600 written, 424 kept, next
                // read fills up to 600.
                wbc.write(buffer)
                buffer.compact()
            }

            (buffer as Buffer).flip()
            // After end of stream, this drains bytes that partial writes left behind.
            while (buffer.hasRemaining()) {
                wbc.write(buffer)
            }
        } catch (e: IOException) {
            throw ServerException(
                SyncDownloadFailure.TEMP_FILE_WRITE_FAILED,
                e.message
            )
        } finally {
            try {
                // Closing the channel also closes inputStream.
                rbc.close()
            } catch (e: IOException) {
                logger.error("Exception closing ReadableByteChannel.", e)
            }

            wbc?.let {
                // Close failures are logged rather than thrown, so they never replace an exception
                // from the copy.
                try {
                    it.close()
                } catch (e: IOException) {
                    logger.error("Exception closing WritableByteChannel.", e)
                }
            }
        }
    }

    companion object {
        // Log tag constants
        private const val TAG = "DownloadHelper"
        //Buffer size for dowload.
        private const val DOWNLOAD_BUFFER_SIZE = 1024

        // Network connectivity parameter constants
        private const val CONNECTION_TIMEOUT = 10000
        private const val SO_TIMEOUT = 15000

        // HTTP Header Key for setting kind of sync
        const val HEADER_SYNC_TYPE = "Sync-Type"

        // HTTP Header Value for setting background sync
        private const val SYNC_TYPE_BACKGROUND = "background"

        // Converts http URLs to https on Android 9 and above
        fun toSecureUrl(downloadSourceUrl: String?): String? {
            return when {
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && downloadSourceUrl != null &&
                        downloadSourceUrl.startsWith("http:")) ->
                    downloadSourceUrl.replace("http:".toRegex(), "https:")
                else -> downloadSourceUrl
            }
        }
    }
}
