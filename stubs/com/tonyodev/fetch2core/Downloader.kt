// Stand-in for the Fetch download library's core (com.tonyodev.fetch2core), which Maven Central does not serve: what
// carries out one download's HTTP exchange for the stand-in engine (fetch.ExploreFetch), under the names that the
// app's code overrides: L1 runs the request, i0 closes its response, X checks the downloaded file's hash, F0 gives the
// read buffer size, n1 the content length when known beforehand (-1 if not), L0 the number of parts for a known
// length, o0 and X2 the ways of downloading the request supports and the one to use.
package com.tonyodev.fetch2core

import java.io.Closeable
import java.io.InputStream
import rr.l_2

interface Downloader<T, R> : Closeable {

    fun F0(request: b_2): Int

    fun L0(request: b_2, contentLength: Long): Int?

    fun L1(request: b_2, interruptMonitor: l_2): a_2?

    fun X(request: b_2, hash: String): Boolean

    fun X2(request: b_2, supportedFileDownloaderTypes: Set<FileDownloaderType>): FileDownloaderType

    fun i0(response: a_2)

    fun n1(request: b_2): Long

    fun o0(request: b_2): Set<FileDownloaderType>

    enum class FileDownloaderType { SEQUENTIAL, PARALLEL }

    /** A request to the server: a() gives its extras, b() the local file it downloads into. */
    class b_2(
        val id: Int,
        val url: String,
        val headers: Map<String, String>,
        private val file: String,
        private val extras: Extras,
        val requestMethod: String = "GET"
    ) {
        fun a(): Extras = extras

        fun b(): String = file
    }

    /** The server's answer; [byteStream] holds the body while it is open. */
    class a_2(
        val code: Int,
        val isSuccessful: Boolean,
        val contentLength: Long,
        val byteStream: InputStream?,
        val request: b_2,
        val hash: String,
        val responseHeaders: Map<String, List<String>>,
        val closeable: Closeable?
    )
}
