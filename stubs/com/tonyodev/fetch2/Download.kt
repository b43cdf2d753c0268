// Stand-in for the Fetch download library (com.tonyodev.fetch2), which Maven Central does not serve: one download
// as the app reads it. J0() is the downloaded byte count, T2() the most automatic retries, o() the progress (0-100,
// -1 while the size is unknown), under the names that the app's code calls.
package com.tonyodev.fetch2

import com.tonyodev.fetch2core.Extras

interface Download {
    val id: Int
    val namespace: String
    val url: String
    val file: String
    val group: Int
    val priority: Priority
    val headers: Map<String, String>
    val downloaded: Long
    val total: Long
    val status: Status
    val error: Error
    val networkType: NetworkType
    val created: Long
    val tag: String?
    val enqueueAction: EnqueueAction
    val identifier: Long
    val downloadOnEnqueue: Boolean
    val extras: Extras
    val autoRetryMaxAttempts: Int
    val autoRetryAttempts: Int

    fun J0(): Long = downloaded

    fun T2(): Int = autoRetryMaxAttempts

    fun o(): Int = if (total > 0) ((downloaded * 100) / total).toInt().coerceIn(0, 100) else -1
}
