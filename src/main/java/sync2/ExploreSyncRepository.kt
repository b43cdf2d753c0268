/*
 * Implements WebSyncService over the JSON sync API. Each getter hands the sync engine one object
 * per data kind, and that object converts the engine's models to JSON request models, calls
 * exploreSyncApi, and maps the JSON reply back. Most part objects pair four calls: getDigest sends
 * a transaction id to a controller's what-changes endpoint, sendDigest posts a digest to its
 * what-does-server-want endpoint, downloadParts requests the parts named in a digest reply, and
 * uploadParts posts parts. Every reply passes through toClientResponse or toUploadResponse. All
 * part objects are created once with the repository and are reused on every call.
 */
package sync2

import app.talbetra.DigestResponseModel
import app.talbetra.DigestSimpleResponseModel
import app.talbetra.TalbeTraModel
import app.talbetra.WebIdWithPartsList
import app.talbetra.WebSyncService
import com.garmin.explore.sync.ExploreSyncContactsControllerPath
import com.garmin.explore.sync.ExploreSyncControllerPath
import com.garmin.explore.sync.WebChangesModel
import com.garmin.explore.sync.json.serializationconverter.JsonChangesConverter
import com.garmin.explore.sync.json.serializationconverter.JsonCollectionConverter
import com.garmin.explore.sync.json.serializationconverter.JsonLineConverter
import com.garmin.explore.sync.json.serializationconverter.JsonWaypointConverter
import com.garmin.sync.parts.SyncCollectionPart
import device.unit.UnitId
import httpclient.HttpClientResponse
import httpclient.ResponseConverter
import retrofit2.Response
import io.reactivex.Single
import sync.mapping.CollectionListMapper
import sync.mapping.ContactMapper
import sync.mapping.DigestMapper
import sync.model.Annotation2
import sync.model.CollectionState
import sync.model.ContactAddress
import sync.model.SyncRecord
import java.util.UUID

/**
 * The JSON side of WebSyncService: each sync kind calls the JSON sync API of its controller, with
 * its models converted to and from the JSON models. Every reply becomes an HttpClientResponse
 * (through converterFactory) whose body, when there is one, is converted to the sync model.
 */
internal class ExploreSyncRepository(
    private val exploreSyncApi: ExploreSyncApi,
    private val converterFactory: ResponseConverter,
    private val digestMapper: DigestMapper,
    private val lineConverter: JsonLineConverter,
    private val waypointConverter: JsonWaypointConverter,
    private val waypointListConverter: JsonCollectionConverter,
    private val collectionListMapper: CollectionListMapper,
    private val changesConverter: JsonChangesConverter,
    private val contactMapper: ContactMapper
) : WebSyncService {

    /** The reply as an HttpClientResponse, its body (if any) converted by [convert]. */
    private fun <T, R> Single<Response<T>>.toClientResponse(convert: (T) -> R): Single<HttpClientResponse<R>> =
        map { response ->
            val converted = converterFactory.toResponse(response)
            // Only the body is converted; status, headers and code are copied from
            // converterFactory's result. When successBody is null, convert never runs and the
            // result carries a null body, so the converters passed in never see null.
            HttpClientResponse(converted.status, converted.successBody?.let(convert), converted.headers, converted.code)
        }

    /**
     * Upload replies carry Unit, so converterFactory's HttpClientResponse is passed on as it is,
     * with no body conversion.
     */
    private fun Single<Response<Unit>>.toUploadResponse(): Single<HttpClientResponse<Unit>> =
        map { response -> converterFactory.toResponse(response) }

    /**
     * Changes are requested by transaction id alone, with no controller path, and the JSON reply
     * is turned into a WebChangesModel by changesConverter.
     */
    private val changesFetcher = object : WebSyncService.ChangesFetcher {
        override fun getChanges(transactionId: Long): Single<HttpClientResponse<WebChangesModel>> =
            exploreSyncApi.getChanges(transactionId).toClientResponse(changesConverter::toChangesModel)
    }

    // The collection list is keyed by UnitId, so it uses the UnitId digests.
    private val collectionList =
        object : WebSyncService.CollectionListSync<WebIdWithPartsList<CollectionState, UnitId, Unit>> {
            // The outgoing list is built by collectionListMapper and posted to the collection
            // list's own upload endpoint.
            override fun uploadParts(sync: WebIdWithPartsList<CollectionState, UnitId, Unit>): Single<out HttpClientResponse<Unit>> =
                exploreSyncApi.serverWantsTheseCollectionList(collectionListMapper.toWebCollectionList(sync)).toUploadResponse()

            // The digest reply is mapped with the UnitId variant of digestMapper, matching the
            // UnitId keys of the collection list.
            override fun downloadParts(sync: DigestResponseModel<UnitId>): Single<out HttpClientResponse<WebIdWithPartsList<CollectionState, UnitId, Unit>>> =
                exploreSyncApi.iWantTheseCollectionList(digestMapper.toUnitIdResponseJson(sync))
                    .toClientResponse(collectionListMapper::fromWebCollectionList)

            // Passes ExploreSyncControllerPath.CollectionList to the UnitId what-changes endpoint,
            // and reads the reply with fromUnitIdJson.
            override fun getDigest(transactionId: Long): Single<HttpClientResponse<TalbeTraModel<TalbeTraModel.UnitChange>>> =
                exploreSyncApi.whatChangesDoesTheServerHaveUnitId(ExploreSyncControllerPath.CollectionList, transactionId)
                    .toClientResponse(digestMapper::fromUnitIdJson)

            // Only changed and transactionHash are copied into a fresh TalbeTraModel before
            // mapping, so only these two values reach the JSON digest. The copy also turns the
            // out-projected argument into a plain TalbeTraModel value for the mapper.
            override fun sendDigest(sync: TalbeTraModel<out TalbeTraModel.UnitChange>): Single<HttpClientResponse<DigestResponseModel<UnitId>>> =
                exploreSyncApi.whatDoesServerWantUnitId(
                    ExploreSyncControllerPath.CollectionList,
                    digestMapper.toUnitIdDigestJson(TalbeTraModel(sync.changed, sync.transactionHash))
                ).toClientResponse(digestMapper::fromUnitIdResponseJson)
        }

    /**
     * One line kind, under its own controller. The line parts' unit id may be null (SyncLine takes it
     * nullable), as the line converter reads it.
     */
    private inner class LineSync(private val controller: ExploreSyncControllerPath) :
        WebSyncService.CollectionPartSync<WebIdWithPartsList<SyncRecord, UUID, UnitId>> {
        /**
         * Each LineSync posts lines to the controller it was built with, and requests lines from
         * that same controller, so the four instances below differ only in that path.
         */
        override fun uploadParts(sync: WebIdWithPartsList<SyncRecord, UUID, UnitId>): Single<out HttpClientResponse<Unit>> =
            exploreSyncApi.serverWantsTheseLines(controller, lineConverter.toWebLinesModel(sync)).toUploadResponse()

        /**
         * The result of toSyncModel is cast to the UnitId-typed list. Casts on generic types are
         * not checked at run time, so a mismatched type argument would only surface where an
         * element's unit id is read.
         */
        @Suppress("UNCHECKED_CAST")
        override fun downloadParts(sync: DigestResponseModel<UUID>): Single<out HttpClientResponse<WebIdWithPartsList<SyncRecord, UUID, UnitId>>> =
            exploreSyncApi.iWantTheseFromController(controller, digestMapper.toUuidResponseJson(sync))
                .toClientResponse { lineConverter.toSyncModel(it) as WebIdWithPartsList<SyncRecord, UUID, UnitId> }

        /**
         * Line digests are keyed by UUID, so the UUID variants of digestMapper are used here even
         * though the line parts carry a UnitId.
         */
        override fun getDigest(transactionId: Long): Single<HttpClientResponse<TalbeTraModel<TalbeTraModel.DigestChange>>> =
            exploreSyncApi.whatChangesDoesTheServerHaveUuid(controller, transactionId).toClientResponse(digestMapper::fromUuidJson)

        /**
         * As in the collection list, only changed and transactionHash are carried into the digest
         * sent to this instance's controller.
         */
        override fun sendDigest(sync: TalbeTraModel<out TalbeTraModel.DigestChange>): Single<HttpClientResponse<DigestResponseModel<UUID>>> =
            exploreSyncApi.whatDoesServerWant(controller, digestMapper.toUuidDigestJson(TalbeTraModel(sync.changed, sync.transactionHash)))
                .toClientResponse(digestMapper::fromUuidResponseJson)
    }

    /**
     * There is one LineSync per line controller. The getters below return them under names that
     * differ from the controllers they call; for example, getLineSync gives trackSync and
     * getWaypointSync gives routeSync.
     */
    private val courseSync = LineSync(ExploreSyncControllerPath.Course)
    private val activitySync = LineSync(ExploreSyncControllerPath.Activity)
    private val routeSync = LineSync(ExploreSyncControllerPath.Route)
    private val trackSync = LineSync(ExploreSyncControllerPath.Track)

    /**
     * Contacts use UUID ids and no unit id, and contactMapper converts them in both directions.
     */
    private val contactSync = object : WebSyncService.PartPusher<WebIdWithPartsList<ContactAddress, UUID, Unit>> {
        // The upload model is built by contactMapper.toWebContactsModel and posted to the contacts
        // endpoint, which takes no controller path.
        override fun uploadParts(sync: WebIdWithPartsList<ContactAddress, UUID, Unit>): Single<out HttpClientResponse<Unit>> =
            exploreSyncApi.serverWantsTheseContacts(contactMapper.toWebContactsModel(sync)).toUploadResponse()

        // The parts are requested by UUID through the contacts endpoint and converted back by
        // contactMapper.fromWebContactsModel.
        override fun downloadParts(sync: DigestResponseModel<UUID>): Single<out HttpClientResponse<WebIdWithPartsList<ContactAddress, UUID, Unit>>> =
            exploreSyncApi.iWantTheseContacts(digestMapper.toUuidResponseJson(sync)).toClientResponse(contactMapper::fromWebContactsModel)

        // The digest query takes only the transaction id, with no controller path, while
        // sendDigest below names ExploreSyncContactsControllerPath.Contact.
        override fun getDigest(transactionId: Long): Single<HttpClientResponse<TalbeTraModel<TalbeTraModel.DigestChange>>> =
            exploreSyncApi.whatChangesDoesTheServerHaveUuid(transactionId).toClientResponse(digestMapper::fromUuidJson)

        // The digest is posted to the contacts-specific endpoint, which takes an
        // ExploreSyncContactsControllerPath instead of an ExploreSyncControllerPath.
        override fun sendDigest(sync: TalbeTraModel<out TalbeTraModel.DigestChange>): Single<HttpClientResponse<DigestResponseModel<UUID>>> =
            exploreSyncApi.whatDoesServerWantContacts(
                ExploreSyncContactsControllerPath.Contact,
                digestMapper.toUuidDigestJson(TalbeTraModel(sync.changed, sync.transactionHash))
            ).toClientResponse(digestMapper::fromUuidResponseJson)
    }

    // Internal contacts are looked up by hash and only fetched.
    private val hashSync = object : WebSyncService.HashPartFetcher<WebIdWithPartsList<ContactAddress, UUID, Unit>> {
        // Parts are requested with a DigestSimpleResponseModel rather than the UUID reply model.
        // They are converted by the same contactMapper as regular contacts, so both contact kinds
        // come back as the same list type.
        override fun downloadParts(sync: DigestSimpleResponseModel): Single<out HttpClientResponse<WebIdWithPartsList<ContactAddress, UUID, Unit>>> =
            exploreSyncApi.iWantTheseInternalContacts(digestMapper.toSimpleResponseJson(sync))
                .toClientResponse(contactMapper::fromWebContactsModel)

        // The digest is keyed by a hash string instead of a transaction id, goes to the
        // InternalContact path, and is read with fromSimpleJson.
        override fun getDigest(hash: String): Single<HttpClientResponse<TalbeTraModel<TalbeTraModel.DigestChange>>> =
            exploreSyncApi.whatChangesDoesTheServerHaveContactsHash(ExploreSyncContactsControllerPath.InternalContact, hash)
                .toClientResponse(digestMapper::fromSimpleJson)
    }

    /**
     * Waypoints, held as Annotation2 parts, pass through waypointConverter in both directions, and
     * their digests use the Waypoint controller path.
     */
    private val waypointSync = object : WebSyncService.PartPusher<WebIdWithPartsList<Annotation2, UUID, Unit>> {
        override fun uploadParts(sync: WebIdWithPartsList<Annotation2, UUID, Unit>): Single<out HttpClientResponse<Unit>> =
            exploreSyncApi.serverWantsTheseWaypoints(waypointConverter.toJsonModel(sync)).toUploadResponse()

        // Requested parts come back through waypointConverter.fromJsonModel, the reverse of the
        // conversion used for upload.
        override fun downloadParts(sync: DigestResponseModel<UUID>): Single<out HttpClientResponse<WebIdWithPartsList<Annotation2, UUID, Unit>>> =
            exploreSyncApi.iWantTheseWaypoints(digestMapper.toUuidResponseJson(sync)).toClientResponse(waypointConverter::fromJsonModel)

        override fun getDigest(transactionId: Long): Single<HttpClientResponse<TalbeTraModel<TalbeTraModel.DigestChange>>> =
            exploreSyncApi.whatChangesDoesTheServerHaveUuid(ExploreSyncControllerPath.Waypoint, transactionId)
                .toClientResponse(digestMapper::fromUuidJson)

        override fun sendDigest(sync: TalbeTraModel<out TalbeTraModel.DigestChange>): Single<HttpClientResponse<DigestResponseModel<UUID>>> =
            exploreSyncApi.whatDoesServerWant(
                ExploreSyncControllerPath.Waypoint,
                digestMapper.toUuidDigestJson(TalbeTraModel(sync.changed, sync.transactionHash))
            ).toClientResponse(digestMapper::fromUuidResponseJson)
    }

    /**
     * Collections are converted by waypointListConverter and use the Collection controller path
     * for their digests. This object is separate from collectionList, which is keyed by UnitId.
     */
    private val collectionSync = object : WebSyncService.PartPusher<WebIdWithPartsList<SyncCollectionPart, UUID, Unit>> {
        override fun uploadParts(sync: WebIdWithPartsList<SyncCollectionPart, UUID, Unit>): Single<out HttpClientResponse<Unit>> =
            exploreSyncApi.serverWantsTheseCollections(waypointListConverter.toJsonModel(sync)).toUploadResponse()

        override fun downloadParts(sync: DigestResponseModel<UUID>): Single<out HttpClientResponse<WebIdWithPartsList<SyncCollectionPart, UUID, Unit>>> =
            exploreSyncApi.iWantTheseCollections(digestMapper.toUuidResponseJson(sync)).toClientResponse(waypointListConverter::fromJsonModel)

        override fun getDigest(transactionId: Long): Single<HttpClientResponse<TalbeTraModel<TalbeTraModel.DigestChange>>> =
            exploreSyncApi.whatChangesDoesTheServerHaveUuid(ExploreSyncControllerPath.Collection, transactionId)
                .toClientResponse(digestMapper::fromUuidJson)

        override fun sendDigest(sync: TalbeTraModel<out TalbeTraModel.DigestChange>): Single<HttpClientResponse<DigestResponseModel<UUID>>> =
            exploreSyncApi.whatDoesServerWant(
                ExploreSyncControllerPath.Collection,
                digestMapper.toUuidDigestJson(TalbeTraModel(sync.changed, sync.transactionHash))
            ).toClientResponse(digestMapper::fromUuidResponseJson)
    }

    /**
     * Each getter returns the same instance on every call.
     */
    override fun getChangesFetcher(): WebSyncService.ChangesFetcher = changesFetcher

    override fun getCollectionList(): WebSyncService.CollectionListSync<WebIdWithPartsList<CollectionState, UnitId, Unit>> =
        collectionList

    // The four line kinds stand under these names as WebSyncService.selectLineGroup picks them.
    override fun getCollectionSync(): WebSyncService.CollectionPartSync<WebIdWithPartsList<SyncRecord, UUID, UnitId>> = courseSync

    /**
     * activitySync is the LineSync of the Activity controller.
     */
    override fun getCollectionItemSync(): WebSyncService.CollectionPartSync<WebIdWithPartsList<SyncRecord, UUID, UnitId>> = activitySync

    override fun getContactSync(): WebSyncService.PartPusher<WebIdWithPartsList<ContactAddress, UUID, Unit>> = contactSync

    override fun getHashSync(): WebSyncService.HashPartFetcher<WebIdWithPartsList<ContactAddress, UUID, Unit>> = hashSync

    /**
     * trackSync is the LineSync of the Track controller.
     */
    override fun getLineSync(): WebSyncService.CollectionPartSync<WebIdWithPartsList<SyncRecord, UUID, UnitId>> = trackSync

    override fun getMetaSync(): WebSyncService.PartPusher<WebIdWithPartsList<Annotation2, UUID, Unit>> = waypointSync

    override fun getPartSync(): WebSyncService.PartPusher<WebIdWithPartsList<SyncCollectionPart, UUID, Unit>> = collectionSync

    /**
     * routeSync is the LineSync of the Route controller; waypoint annotations are handled by
     * getMetaSync and waypointSync instead.
     */
    override fun getWaypointSync(): WebSyncService.CollectionPartSync<WebIdWithPartsList<SyncRecord, UUID, UnitId>> = routeSync
}
