/*
 * A closeable contract of boolean checks keyed by download ID or Download, plus a0.
 */
package lr

import com.tonyodev.fetch2.Download
import java.io.Closeable

interface a_2 : Closeable {
    fun V0(downloadId: Int): Boolean
    fun f3(downloadId: Int): Boolean
    fun U2(): Boolean
    fun k3(download: Download): Boolean
    fun a0()
}
