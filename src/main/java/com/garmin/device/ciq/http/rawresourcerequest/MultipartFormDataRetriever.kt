/*
 * Builds a multipart/form-data body from the forms of a RawResourceRequest. run handles the forms
 * in order. Each part's bytes come from the inline resourceData, or from the DataTransferService
 * by id and size when xferData is present. buildPartHeader writes the boundary and headers before
 * each part, and a closing delimiter ends the body.
 */
package com.garmin.device.ciq.http.rawresourcerequest

import android.text.TextUtils
import com.garmin.device.datatransfer.DataTransferException
import com.garmin.device.datatransfer.DataTransferService
import com.garmin.proto.generated.GDIConnectIQHTTPProto.RawResourceRequest
import app.ciq.http.Multipart
import org.slf4j.LoggerFactory
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

internal class MultipartFormDataRetriever(private val request: RawResourceRequest, private val dataTransfer: DataTransferService, deviceId: Long) {
    companion object {}

    private val deviceTag: String = "deviceID $deviceId"
    private val logger by lazy { LoggerFactory.getLogger("CIQReq#MultipartFormDataRetriever") }
    /**
     * Set from the clock at construction, so a time of 1234 gives ----1234. The Content-Type sent
     * with this body must name the same value.
     */
    val boundary = "----${System.currentTimeMillis()}"

    fun createFilePart(proto: RawResourceRequest.MultipartForm, data: ByteArray): Multipart {
        val multipart = Multipart(proto.name, proto.filename, proto.contentType, data)
        logger.debug("createFilePart: $deviceTag $multipart")
        return multipart
    }

    @Throws(UnsupportedEncodingException::class)
    fun buildPartHeader(addInitialLineFeed: Boolean, multipart: Multipart): String {
        val builder = StringBuilder()
        if (addInitialLineFeed) {
            builder.append("\r\n")
        }
        builder.append("--")
        builder.append(boundary)
        builder.append("\r\n")
        builder.append("Content-Disposition: form-data; name=\"" + URLEncoder.encode(multipart.name, "UTF-8") + "\"")
        if (!TextUtils.isEmpty(multipart.filename)) {
            builder.append("; filename=\"" + URLEncoder.encode(multipart.filename, "UTF-8") + "\"")
        }
        builder.append("\r\n")
        if (!TextUtils.isEmpty(multipart.contentType)) {
            builder.append("Content-Type: " + multipart.contentType)
            builder.append("\r\n")
        }
        builder.append("\r\n")
        return builder.toString()
    }

    @Throws(DataTransferException::class, IOException::class)
    suspend fun run(): ByteArray {
        logger.debug("$deviceTag processing ${request.formsList.size} multipart form(s)...")
        val baos = ByteArrayOutputStream()
        for (i in 0 until request.formsList.size) {
            val form = request.formsList[i]
            val multipart: Multipart
            if (!form.hasXferData()) {
                multipart = createFilePart(form, form.resourceData.toByteArray())
            } else {
                val xferData = form.xferData
                val id = xferData.id
                val size = xferData.size
                val data = dataTransfer.receive(id, size)
                // A part whose transferred bytes are null or empty is skipped with a warning, so
                // the body can hold fewer parts than the request lists.
                if (data == null || data.isEmpty()) {
                    logger.warn("$deviceTag " + "null or empty bytes for name [${form.name}], filename[${form.filename}]")
                    continue
                } else {
                    multipart = createFilePart(form, data)
                }
            }
            // The leading CRLF depends on the index, not on how many parts were written. If form 0
            // is skipped, the first part written still starts with CRLF.
            val partHeaderBytes = buildPartHeader(i != 0, multipart).toByteArray()
            baos.write(partHeaderBytes, 0, partHeaderBytes.size)
            baos.write(multipart.data, 0, multipart.data.size)
        }
        // closing boundary of the multipart body
        baos.write("\r\n".toByteArray())
        // The CRLF before this delimiter ends the last part's data. If no part was written, the
        // body is only this closing line.
        baos.write("--".toByteArray())
        baos.write(boundary.toByteArray())
        baos.write("--".toByteArray())
        baos.write("\r\n".toByteArray())
        return baos.toByteArray()
    }
}
