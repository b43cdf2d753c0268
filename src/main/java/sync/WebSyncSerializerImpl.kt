package sync

import app.talbetra.WebSyncService
import com.garmin.explore.sync.WebSyncSerializationFormat

/**
 * Hands web sync the serialization format stored in the TrackingStore, read anew on every call.
 */
class WebSyncSerializerImpl(private val trackingStore: TrackingStore) : WebSyncService.SerializationFormatProvider {
    override fun get(): WebSyncSerializationFormat = trackingStore.webSyncSerializationFormat
}
