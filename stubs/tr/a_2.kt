// Stand-in for the Fetch download library's OkHttp downloader under its shortened name (tr.a_2); the library is not
// served by Maven Central. It runs a download's GET with the given OkHttpClient and hands back the response body.
package tr

import com.tonyodev.fetch2core.Downloader
import okhttp3.OkHttpClient
import okhttp3.Request
import rr.d_2
import rr.l_2

class a_2(private val client: OkHttpClient) : Downloader<OkHttpClient, Request> {

    override fun F0(request: Downloader.b_2): Int = 8192

    override fun L0(request: Downloader.b_2, contentLength: Long): Int? = 1

    override fun L1(request: Downloader.b_2, interruptMonitor: l_2): Downloader.a_2? {
        if (interruptMonitor.isInterrupted) return null
        val builder = Request.Builder().url(request.url)
        request.headers.forEach { (name, value) -> builder.header(name, value) }
        val response = client.newCall(builder.get().build()).execute()
        val body = response.body
        return Downloader.a_2(
            code = response.code,
            isSuccessful = response.isSuccessful,
            contentLength = body?.contentLength() ?: -1L,
            byteStream = body?.byteStream(),
            request = request,
            hash = response.header("Content-MD5").orEmpty(),
            responseHeaders = response.headers.toMultimap(),
            closeable = response
        )
    }

    override fun X(request: Downloader.b_2, hash: String): Boolean {
        if (hash.isEmpty()) return true
        return d_2.m(request.b()).equals(hash, ignoreCase = true)
    }

    override fun X2(request: Downloader.b_2, supportedFileDownloaderTypes: Set<Downloader.FileDownloaderType>): Downloader.FileDownloaderType =
            Downloader.FileDownloaderType.SEQUENTIAL

    override fun i0(response: Downloader.a_2) {
        response.closeable?.close()
    }

    override fun n1(request: Downloader.b_2): Long = -1L

    override fun o0(request: Downloader.b_2): Set<Downloader.FileDownloaderType> = setOf(Downloader.FileDownloaderType.SEQUENTIAL)

    override fun close() = Unit
}
