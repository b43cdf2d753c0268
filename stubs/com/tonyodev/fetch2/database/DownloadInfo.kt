// Stand-in for the Fetch download library (com.tonyodev.fetch2), which Maven Central does not serve: the stored,
// changeable form of a download. x() sets the status, k() the error, d() and N2() set and read the retries made,
// under the names that the app's code calls.
package com.tonyodev.fetch2.database

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.EnqueueAction
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.Extras

open class DownloadInfo : Download {
    override var id: Int = 0
    override var namespace: String = ""
    override var url: String = ""
    override var file: String = ""
    override var group: Int = 0
    override var priority: Priority = Priority.NORMAL
    override var headers: Map<String, String> = emptyMap()
    override var downloaded: Long = 0
    override var total: Long = -1
    override var status: Status = Status.NONE
    override var error: Error = Error.NONE
    override var networkType: NetworkType = NetworkType.ALL
    override var created: Long = System.currentTimeMillis()
    override var tag: String? = null
    override var enqueueAction: EnqueueAction = EnqueueAction.REPLACE_EXISTING
    override var identifier: Long = 0
    override var downloadOnEnqueue: Boolean = true
    override var extras: Extras = Extras(emptyMap())
    override var autoRetryMaxAttempts: Int = 0
    override var autoRetryAttempts: Int = 0

    fun x(status: Status) {
        this.status = status
    }

    fun k(error: Error) {
        this.error = error
    }

    fun d(autoRetryAttempts: Int) {
        this.autoRetryAttempts = autoRetryAttempts
    }

    fun N2(): Int = autoRetryAttempts

    companion object {
        /** The stored form of a new request, in [namespace]. */
        @JvmStatic
        fun from(request: Request, namespace: String): DownloadInfo = DownloadInfo().also {
            it.id = request.id
            it.namespace = namespace
            it.url = request.url
            it.file = request.file
            it.group = request.group
            it.priority = request.priority
            it.headers = request.headers.toMap()
            it.networkType = request.networkType
            it.tag = request.tag
            it.enqueueAction = request.enqueueAction
            it.identifier = request.identifier
            it.downloadOnEnqueue = request.downloadOnEnqueue
            it.extras = request.extras
            it.autoRetryMaxAttempts = request.autoRetryMaxAttempts
        }
    }
}
