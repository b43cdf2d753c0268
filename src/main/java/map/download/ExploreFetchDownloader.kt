/*
 * Wraps a delegate downloader, built lazily from an injected OkHttpClient, and forwards the other
 * overridden calls to it, while X checks the finished file itself. buildExtras writes a
 * DownloadItem's md5 into request extras under the key X reads, so only requests carrying those
 * extras get a real comparison.
 */
package map.download

import com.tonyodev.fetch2core.Downloader
import com.tonyodev.fetch2core.Extras
import okhttp3.OkHttpClient
import okhttp3.Request
import map.models.DownloadItem
import rr.d_2
import rr.l_2

class ExploreFetchDownloader(
        private val okHttpClient: dagger.Lazy<OkHttpClient>
) : Downloader<Function0<OkHttpClient>, Request> {

    /**
     * The client is fetched through dagger.Lazy only when the delegate is first used, not at
     * construction.
     */
    private val okHttpDownloader by lazy { tr.a_2(okHttpClient.get()) }

    override fun close() = okHttpDownloader.close()

    override fun F0(request: Downloader.b_2) = okHttpDownloader.F0(request)

    override fun L0(request: Downloader.b_2, contentLength: Long) = okHttpDownloader.L0(request, contentLength)

    override fun L1(request: Downloader.b_2, interruptMonitor: l_2) =
            okHttpDownloader.L1(request, interruptMonitor)

    // Compares the MD5 of the downloaded file with the one stored in the request extras;
    // a missing or blank expected value accepts the file.
    override fun X(request: Downloader.b_2, hash: String): Boolean {
        // A null from m rejects the file before the expected value is ever read.
        val actual = d_2.m(request.b())
                ?: return false
        val expected = request.a().d(MD5_EXTRA_KEY, "").takeIf { it.isNotBlank() }
                ?: return true
        // Plain String equality is case-sensitive, so "ABC" and "abc" do not match.
        return expected == actual
    }

    override fun X2(request: Downloader.b_2, supportedFileDownloaderTypes: Set<Downloader.FileDownloaderType>) =
            okHttpDownloader.X2(request, supportedFileDownloaderTypes)

    override fun i0(response: Downloader.a_2) = okHttpDownloader.i0(response)

    override fun n1(request: Downloader.b_2) =okHttpDownloader.n1(request)

    override fun o0(request: Downloader.b_2) = okHttpDownloader.o0(request)

    companion object {
        private const val MD5_EXTRA_KEY = "MD5_EXTRA_KEY"

        // A null md5 becomes "", which X treats as blank and accepts.
        fun buildExtras(downloadItem: DownloadItem) = Extras(
                mapOf(MD5_EXTRA_KEY to (downloadItem.md5 ?: ""))
        )
    }
}
