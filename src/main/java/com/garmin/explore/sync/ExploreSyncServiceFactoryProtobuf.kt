/*
 * Builds sync services that talk to a sync endpoint through the Protocol Buffers API and keeps the
 * most recent one for reuse. getService serves a repeat request for the same base URL from a
 * single-entry cache and otherwise calls createService. createService wires ProtobufSyncApi to a
 * call factory, and that call factory reaches the shared http client only when a call is made. The
 * client itself is built once from the injected provider, and every service from this factory
 * shares it along with one protobuf converter factory.
 */
package com.garmin.explore.sync

import app.core.explore.service.ProtobufSyncApi
import app.core.explore.service.ProtobufSyncService
import app.core.explore.service.SyncConverterFactory
import app.core.explore.service.SyncService
import app.core.explore.service.converter.CollectionConverter
import app.core.explore.service.converter.DeletionConverter
import app.core.explore.service.converter.DownloadConverter
import app.core.explore.service.converter.LineConverter
import app.core.explore.service.converter.StatusConverter
import app.core.explore.service.converter.UploadConverter
import app.core.explore.service.converter.WaypointConverter
import app.core.network.CacheEntry
import app.core.network.ObjectPool
import app.talbetra.ProtobufConverterFactory
import app.core.network.RequestInterceptor
import app.core.network.SingleEntryCache
import com.garmin.sync.SyncLineType
import q0.w_2
import q0.x_2
import w0.s_2

/**
 * Creates and caches sync endpoint services using Protocol Buffers as the transport format for
 * requests and responses.
 *
 * This factory accepts an externally created OkHttpClient to use for making HTTP requests.
 */
class ExploreSyncServiceFactoryProtobuf(
    pool: ObjectPool,
    private val okHttpClientProvider: u.a<w_2>
) : SyncService.Factory {

    /**
     * Holds at most one base URL and its service, so alternating between URLs A, B, A builds three
     * services because each new URL replaces the stored entry.
     */
    private val serviceCache = SingleEntryCache<SyncService>()

    /** Creates calls on the lazily built http client. */
    private class CallFactoryAdapter(
        private val delegate: Lazy<w_2>
    ) : okhttp3.Call.Factory {
        // Reading delegate.value here puts off building the client until the first request, so
        // creating a service never builds it.
        override fun newCall(request: x_2): okhttp3.Call = delegate.value.newCall(request)
    }

    private val protobufConverterFactory = ProtobufConverterFactory(pool)

    /**
     * Built on first access and then reused by every service this factory creates, since each
     * CallFactoryAdapter wraps this same Lazy.
     */
    private val okHttpClient =
        lazy(LazyThreadSafetyMode.NONE) {
            // Build on the externally created http client.

            val client = okHttpClientProvider.get().B()

            client.a(RequestInterceptor())

            client.a()
        }

    /**
     * The cache entry is checked through valueFor with the requested URL, and a non-null result is
     * returned as is; otherwise a new service is built and stored.
     */
    override fun getService(baseUrl: String): SyncService {
        val cached = serviceCache.reference.get()?.valueFor(baseUrl)
        if (cached != null) {
            return cached
        }
        val service = createService(baseUrl)
        // No lock is held between the earlier read and this write, and the new entry replaces
        // whatever was stored before.
        serviceCache.reference.lazySet(CacheEntry(baseUrl, service))
        return service
    }

    private fun createService(baseUrl: String): SyncService {
        val adapter = s_2.b()
        adapter.a(SyncConverterFactory.create())
        adapter.a(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
        adapter.a(baseUrl)
        adapter.a(CallFactoryAdapter(okHttpClient))
        // The converter factory, the RxJava2 call adapter factory, the base URL and the deferred
        // call factory are all handed over before ProtobufSyncApi is requested from the result.
        val syncService = adapter.a().a(ProtobufSyncApi::class.java)

        // The protobuf converter factory is shared across services, while each service gets fresh
        // converters, three of them line converters that differ only in their SyncLineType.
        return ProtobufSyncService(
            syncService,
            protobufConverterFactory,
            WaypointConverter(),
            CollectionConverter(),
            DeletionConverter(),
            LineConverter(SyncLineType.ROUTE),
            LineConverter(SyncLineType.TRACK),
            LineConverter(SyncLineType.ACTIVITY),
            UploadConverter(),
            DownloadConverter(),
            StatusConverter())
    }
}
