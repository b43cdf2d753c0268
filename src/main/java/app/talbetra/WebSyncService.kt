/*
 * Declares the contract for the web sync backend: a root service hands out one sub-service per
 * kind of synced data, and every call returns an RxJava Single wrapping an HttpClientResponse.
 * getDigest asks for changes since a transaction id, and sendDigest posts a digest and gets back a
 * DigestResponseModel. downloadParts takes that same DigestResponseModel type, so a download
 * follows a digest exchange, while uploadParts sends a full part list.
 */
package app.talbetra

import com.garmin.explore.sync.WebChangesModel
import com.garmin.explore.sync.WebSyncSerializationFormat
import com.garmin.sync.parts.SyncCollectionPart
import io.reactivex.Single
import httpclient.HttpClientResponse
import sync.model.Annotation2
import sync.model.CollectionState
import sync.model.ContactAddress
import sync.model.Stamped
import sync.model.SyncRecord
import device.unit.UnitId
import java.util.UUID

interface WebSyncService {

    interface SerializationFormatProvider {
        fun get(): WebSyncSerializationFormat
    }

    /**
     * Each created service is bound to one base URL and one serialization format; changing either
     * needs a new create call.
     */
    interface WebSyncServiceFactory {
        fun create(baseUrl: String, webSyncSerialozationFormat: WebSyncSerializationFormat): WebSyncService
    }

    interface ChangesFetcher {
        fun getChanges(transactionId: Long): Single<HttpClientResponse<WebChangesModel>>
    }

    /**
     * Collection lists key their parts by UnitId and use Unit as the third type argument, and
     * their digests carry UnitChange entries rather than DigestChange.
     */
    interface CollectionListSync<PART_LIST : WebIdWithPartsList<out Stamped, out UnitId, out Unit>> {
        fun uploadParts(sync: PART_LIST): Single<out HttpClientResponse<Unit>>

        fun downloadParts(sync: DigestResponseModel<UnitId>): Single<out HttpClientResponse<PART_LIST>>

        fun getDigest(transactionId: Long): Single<HttpClientResponse<TalbeTraModel<TalbeTraModel.UnitChange>>>

        fun sendDigest(sync: TalbeTraModel<out TalbeTraModel.UnitChange>): Single<HttpClientResponse<DigestResponseModel<UnitId>>>
    }

    /**
     * Parts here are keyed by UUID with UnitId as the third type argument, and the digest response
     * lists UUIDs.
     */
    interface CollectionPartSync<PART_LIST : WebIdWithPartsList<out Stamped, out UUID, out UnitId>> {
        fun uploadParts(sync: PART_LIST): Single<out HttpClientResponse<Unit>>

        fun downloadParts(sync: DigestResponseModel<UUID>): Single<out HttpClientResponse<PART_LIST>>

        fun getDigest(transactionId: Long): Single<HttpClientResponse<TalbeTraModel<TalbeTraModel.DigestChange>>>

        fun sendDigest(sync: TalbeTraModel<out TalbeTraModel.DigestChange>): Single<HttpClientResponse<DigestResponseModel<UUID>>>
    }

    /**
     * Has no upload or sendDigest, and the digest is requested by a hash string instead of a
     * transaction id, with DigestSimpleResponseModel in place of DigestResponseModel.
     */
    interface HashPartFetcher<PART_LIST : WebIdWithPartsList<out Stamped, out UUID, out Unit>> {
        fun downloadParts(sync: DigestSimpleResponseModel): Single<out HttpClientResponse<PART_LIST>>

        fun getDigest(hash: String): Single<HttpClientResponse<TalbeTraModel<TalbeTraModel.DigestChange>>>
    }

    /**
     * Offers the same four calls as CollectionPartSync, but with Unit as the third type argument
     * of the part list.
     */
    interface PartPusher<PART_LIST : WebIdWithPartsList<out Stamped, out UUID, out Unit>> {
        fun uploadParts(sync: PART_LIST): Single<out HttpClientResponse<Unit>>

        fun downloadParts(sync: DigestResponseModel<UUID>): Single<out HttpClientResponse<PART_LIST>>

        fun getDigest(transactionId: Long): Single<HttpClientResponse<TalbeTraModel<TalbeTraModel.DigestChange>>>

        fun sendDigest(sync: TalbeTraModel<out TalbeTraModel.DigestChange>): Single<HttpClientResponse<DigestResponseModel<UUID>>>
    }

    fun getChangesFetcher(): ChangesFetcher
    fun getCollectionList(): CollectionListSync<WebIdWithPartsList<CollectionState, UnitId, Unit>>
    /**
     * Collection, collection item, line and waypoint sync share one interface and one part-list
     * type, so callers tell them apart only by which getter they used.
     */
    fun getCollectionSync(): CollectionPartSync<WebIdWithPartsList<SyncRecord, UUID, UnitId>>
    fun getCollectionItemSync(): CollectionPartSync<WebIdWithPartsList<SyncRecord, UUID, UnitId>>
    fun getContactSync(): PartPusher<WebIdWithPartsList<ContactAddress, UUID, Unit>>
    /**
     * Shares the ContactAddress part type with getContactSync but only reads, looked up by hash.
     */
    fun getHashSync(): HashPartFetcher<WebIdWithPartsList<ContactAddress, UUID, Unit>>
    fun getLineSync(): CollectionPartSync<WebIdWithPartsList<SyncRecord, UUID, UnitId>>
    fun getMetaSync(): PartPusher<WebIdWithPartsList<Annotation2, UUID, Unit>>
    fun getPartSync(): PartPusher<WebIdWithPartsList<SyncCollectionPart, UUID, Unit>>
    fun getWaypointSync(): CollectionPartSync<WebIdWithPartsList<SyncRecord, UUID, UnitId>>
}
