/*
 * Resolves store and static-content hosts for a ConnectEnvironment and downloads a gzipped device
 * list into app-private storage. downloadDevicesXml builds its URL from getStaticBaseUrl, opens
 * the connection through Firebase performance instrumentation, and streams the response through a
 * GZIPInputStream into a local file. getApiHost returns a bare host name, while getStaticBaseUrl
 * includes the https scheme.
 */
package com.garmin.device.ciq.http.util

import android.content.Context
import com.garmin.explore.account.network.oauth.ConnectEnvironment
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.BufferedInputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.net.URLConnection
import java.util.zip.GZIPInputStream
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object JaldaRenUtil {
    private val logger: Logger = LoggerFactory.getLogger("CIQReq#" + JaldaRenUtil::class.java.simpleName)

    /**
     * Downloads the gzipped device list and stores it decompressed as jaldaren_devices.xml. Any
     * exception is logged and reported as FAILURE.
     */
    @JvmStatic
    fun downloadDevicesXml(context: Context, environment: ConnectEnvironment): DownloadDevicesXmlStatus {
        // Decompressed data moves to the file up to 1024 bytes at a time.
        val buf = ByteArray(1024)
        try {
            val x = URL(
                getStaticBaseUrl(
                    environment
                ) + "/com.example.apps/devices.xml.gz"
            )
            val url = FirebasePerfUrlConnection.instrument(x.openConnection()) as URLConnection
            val inStr: InputStream = BufferedInputStream(url.inputStream)
            inStr.use {
                // MODE_PRIVATE replaces any earlier file of the same name.
                val outStr: OutputStream = context.openFileOutput("jaldaren_devices.xml", Context.MODE_PRIVATE)
                outStr.use {
                    val gzipStream = GZIPInputStream(inStr)
                    // The nested use blocks close the gzip stream, then the file, then the network
                    // stream, also when an exception stops the copy part way.
                    gzipStream.use {
                        var len = gzipStream.read(buf)
                        while (len > 0) {
                            outStr.write(buf, 0, len)
                            len = gzipStream.read(buf)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            logger.error("downloadDevicesXml", e)
            return DownloadDevicesXmlStatus.FAILURE
        }
        return DownloadDevicesXmlStatus.SUCCESS
    }

    @JvmStatic
    fun getStaticBaseUrl(env: ConnectEnvironment): String {
        // Both China environments share one host; every other environment uses the other.
        if ((env == ConnectEnvironment.CHINA) || (env == ConnectEnvironment.CHINA_TEST)) {
            return StringBuilder().append("https://").append("static.cdn-cn.example").toString()
        }
        return StringBuilder().append("https://").append("static.cdn.example").toString()
    }

    @JvmStatic
    fun getApiHost(env: ConnectEnvironment): String {
        // Every environment other than PROD and the two China ones falls through to the test host.
        return when (env) {
            ConnectEnvironment.PROD -> "api.store.example"
            ConnectEnvironment.CHINA, ConnectEnvironment.CHINA_TEST -> "api.store-cn.example"
            else -> "api.store-test.example"
        }
    }

    enum class DownloadDevicesXmlStatus {
        SUCCESS, FAILURE
    }
}
