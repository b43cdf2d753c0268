// Stand-in for the Fetch download library (com.tonyodev.fetch2), which Maven Central does not serve: a request to
// download [url] to the local [file]. Its id is derived from both, as each download is one url into one file.
// g() sets the extras, f() the group, c() the most automatic retries, under the names that the app's code calls.
package com.tonyodev.fetch2

import com.tonyodev.fetch2core.Extras

class Request(val url: String, val file: String) {
    val id: Int = (url.hashCode() * 31) + file.hashCode()
    var group: Int = 0
    var priority: Priority = Priority.NORMAL
    var networkType: NetworkType = NetworkType.ALL
    val headers: MutableMap<String, String> = mutableMapOf()
    var tag: String? = null
    var enqueueAction: EnqueueAction = EnqueueAction.UPDATE_ACCORDINGLY
    var identifier: Long = 0
    var downloadOnEnqueue: Boolean = true
    var extras: Extras = Extras(emptyMap())
    var autoRetryMaxAttempts: Int = 0

    fun g(extras: Extras) {
        this.extras = extras
    }

    fun f(group: Int) {
        this.group = group
    }

    fun c(autoRetryMaxAttempts: Int) {
        this.autoRetryMaxAttempts = autoRetryMaxAttempts
    }
}
