/*
 * Runs as a WorkManager job that drains the local event cache to the server. Each pass loads a
 * size-limited batch from LocalCache, sends it through ApiClient and deletes the files on success,
 * so the next pass picks up whatever remains. The job ends when the cache is empty, when it is
 * stopped, or on the first send that gets a server error or throws. The ApiClient is built from
 * the worker's input data only once there is something to send.
 */
package com.garmin.net.omtanalytics.impl.upload

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import analytics4.EventTracker
import app.analytics.AnalyticEventBatch
import com.garmin.net.omtanalytics.impl.localcache.LocalCache
import org.slf4j.LoggerFactory
import java.net.HttpURLConnection

internal class Uploader(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): ListenableWorker.Result {

        // Built on first use; a missing input key makes !! throw, and the catch below turns that
        // into failure.
        val remoteService = lazy {
            val baseUrl = inputData.getString("key_base_url")!!
            val clientName = inputData.getString("key_client_name")!!
            val clientVersion = inputData.getString("key_client_version")!!
            val clientGuid = inputData.getString("key_client_guid")!!
            ApiClient(baseUrl, clientName, clientVersion, clientGuid)
        }

        try {
            // Only selects the log wording: it stays true until a batch has been sent in this run.
            var idle = true
            while (!isStopped) {
                val cachedEvents = LocalCache.loadCachedEvents(
                    applicationContext,
                    1_048_576  // max upload payload size
                )

                if (cachedEvents.isEmpty()) {
                    val msg = if (idle) {
                        "doWork: no events to upload"
                    } else {
                        "doWork: no more events to upload"
                    }
                    logger.takeIf { EventTracker.isEnabled }?.debug(msg)
                    return ListenableWorker.Result.success()
                }

                // Rechecked after loading, so a stop requested in the meantime skips the network
                // call.
                if (isStopped) {
                    break
                }

                val failed = !sendBatch(remoteService.getRemoteService(), cachedEvents)
                if (failed) {
                    // Returning failure leaves the batch's files on disk for a later run.
                    return ListenableWorker.Result.failure()
                }
                idle = false
            }

            logger.debug("work cancelled...")
            return ListenableWorker.Result.success()
        } catch (e: Exception) {
            logger.error("doWork", e)
            return ListenableWorker.Result.failure()
        }
    }

    companion object {

        private val logger by lazy { LoggerFactory.getLogger("OMT#Uploader") }

        /**
         * Reading value builds the ApiClient on the first call and reuses the same instance
         * afterwards.
         */
        private fun Lazy<ApiClient>.getRemoteService() = this.value

        /**
         * Attempt to send a batch of pending events to the server.
         * Returns true for response codes below 400 and for 400; in both cases the events are deleted.
         * Returns false for any other response code.
         */
        private fun sendBatch(
            apiClient: ApiClient,
            cachedEvents: List<LocalCache.CachedEvent>
        ): Boolean {

            val events = cachedEvents.map(LocalCache.CachedEvent::event)

            val batch = AnalyticEventBatch(events)
            val code = apiClient.sendRequest(batch)

            // Files are deleted only after a status arrives; if sendRequest throws, the files stay
            // and the exception reaches doWork, which returns failure.
            if (code in 0 until HttpURLConnection.HTTP_BAD_REQUEST) {
                LocalCache.deleteEvents(cachedEvents)
                logger.takeIf { EventTracker.isEnabled }
                    ?.debug("response code $code [${summarizeCounts(cachedEvents)}]")
                return true

            } else if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
                logger.warn("response code ${HttpURLConnection.HTTP_BAD_REQUEST} due to client side error [${summarizeCounts(cachedEvents)}]")

                // Client-side errors are not retried: drop the events
                LocalCache.deleteEvents(cachedEvents)
                return true
            }

            logger.warn("response code $code due to server side error [${summarizeCounts(cachedEvents)}]")
            return false
        }

        /**
         * Counts events per eventType for logging, so two events of type A and one of type B yield
         * {A=2, B=1}; mutableMapOf keeps first-seen order.
         */
        private fun summarizeCounts(list: List<LocalCache.CachedEvent>): String {
            val countsByEventType = mutableMapOf<String, Int>()
            list.map(LocalCache.CachedEvent::event).forEach {
                val current = if (countsByEventType.containsKey(it.eventType)) {
                    countsByEventType[it.eventType]!!
                } else {
                    0
                }
                countsByEventType[it.eventType] = (current + 1)
            }

            return countsByEventType.toString()
        }
    }
}
