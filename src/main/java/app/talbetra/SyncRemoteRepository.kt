/*
 * Turns the WebSyncService operations into protobuf API calls, with one handler object for each
 * kind of synced data, each bound to a controller path. For one kind the types line up as a chain:
 * getDigest, called with a transaction id or a hash, gives a TalbeTraModel; sendDigest sends one
 * and gets back a DigestResponseModel; downloadParts takes that and fetches the parts. Separately,
 * uploadParts pushes local parts. Each step converts domain models to protobuf with the matching
 * mapper before the call, and converts the reply back after it. Every download and digest reply
 * becomes an HttpClientResponse that keeps the parsed headers and status code whether the call
 * succeeded or failed. The handlers are private values built once at construction, so all of them
 * share the one API client and the same converter instances.
 */
package app.talbetra

import com.garmin.explore.network.protobuf.SyncV2
import com.garmin.explore.sync.ExploreSyncContactsControllerPath
import com.garmin.explore.sync.ExploreSyncControllerPath
import com.garmin.explore.sync.WebChangesModel
import com.garmin.sync.parts.SyncCollectionPart
import app.sync.convert.ChangeSyncMapper
import app.sync.convert.CollectionListPartMapper
import app.sync.convert.CollectionPartMapper
import app.sync.convert.ContactSyncMapper
import app.sync.convert.LineSyncMapper
import app.sync.convert.WaypointSyncMapper
import app.sync.convert.WebChangesMapper
import device.unit.UnitId
import httpclient.HttpClientResponse
import httpclient.ResponseConverter
import retrofit2.Response
import sync.model.Annotation2
import sync.model.CollectionState
import sync.model.ContactAddress
import sync.model.SyncRecord
import io.reactivex.SingleTransformer
import io.reactivex.Single
import java.util.UUID

/**
 * Remote side of WebSyncService, with one object per sync kind built on the same API client and
 * converters. The types chain the same way for every kind: getDigest yields a TalbeTraModel,
 * getDigestResponse takes one and yields a DigestResponseModel, and download takes that to fetch
 * the parts. routeConverter, trackConverter, activityConverter and courseConverter are not stored
 * as properties; only the line adapters created below capture them.
 */
internal class SyncRemoteRepository(private val retrofitServiceProtobuf: SyncV2Api, private val responseConverter: ResponseConverter, private val digestConverter: ChangeSyncMapper, private val waypointConverter: WaypointSyncMapper, private val changesConverter: WebChangesMapper, routeConverter: LineSyncMapper, trackConverter: LineSyncMapper, activityConverter: LineSyncMapper, courseConverter: LineSyncMapper, private val collectionListConverter: CollectionListPartMapper, private val collectionConverter: CollectionPartMapper, private val contactsConverter: ContactSyncMapper) : WebSyncService {
    // CollectionList
    private val collectionListSync: WebSyncService.CollectionListSync<WebIdWithPartsList<CollectionState, UnitId, Unit>> = object : WebSyncService.CollectionListSync<WebIdWithPartsList<CollectionState, UnitId, Unit>> {
        // Collection lists are keyed by UnitId, so this object uses the Unit variants of
        // digestConverter throughout. The UUID variants would not match the
        // TalbeTraModel.UnitChange and DigestResponseModel<UnitId> types used here.
        override fun downloadParts(sync: DigestResponseModel<UnitId>): Single<HttpClientResponse<WebIdWithPartsList<CollectionState, UnitId, Unit>>> {
            // Converts the server's list of wanted UnitId items to proto with
            // toUnitDigestResponseProto and requests those collection-list parts. The conversion
            // runs as soon as this method is called, not when the Single is subscribed, so an
            // exception from the converter reaches the caller directly instead of arriving as an
            // onError.
            return retrofitServiceProtobuf.requestCollectionListParts(digestConverter.toUnitDigestResponseProto(sync))
                .compose(SingleTransformer { src: Single<Response<SyncV2.V2SyncBundle_CollectionListPartBase>> ->
                    src.map { r ->
                        val headers = responseConverter.parseHeaders(r.headers())
                        // Headers and code are read before the branch, so a failed reply keeps
                        // them too. For example, a 500 gives HttpClientResponse(parsed error,
                        // null, headers, 500). Because this runs inside RxJava's map, an exception
                        // from parseHeaders or a converter is delivered as an error of the Single,
                        // not thrown to the subscriber.
                        val code = r.code()
                        // Every reply becomes an HttpClientResponse with at most one of error and
                        // data set. When r.isSuccessful is true, the body is converted and the error slot
                        // is null. Otherwise the error is parsed from r.errorBody() with the same code,
                        // and the data slot is null.
                        if (r.isSuccessful) {
                            // Retrofit's body() is nullable even when the call succeeds; for
                            // example, it is null for a 204 or 205 reply.
                            val body = r.body()
                            // A null body in the r.isSuccessful branch is not turned into an error. The
                            // response then has both error and data null, and callers have to
                            // allow for that. The same holds for every download and digest call in
                            // this class.
                            val converted = if (body != null) collectionListConverter.fromProtoListBundle(body) else null
                            HttpClientResponse(successBody = converted, headers = headers, code = code)
                        } else {
                            // The raw error body and the status code are passed through unchanged,
                            // so responseConverter alone decides how a failure is read.
                            val error = responseConverter.parseError(r.errorBody(), code)
                            // This uses the positional form: error first, then a null data slot,
                            // then the same headers and code as a success would carry.
                            HttpClientResponse(error, null, headers, code)
                        }
                    }
                })
        }

        // Asks the server what changed under the CollectionList path since transactionId. It uses
        // the UnitId flavour of the endpoint, and parseUnitChangeDigest turns the reply into
        // UnitChange entries.
        override fun getDigest(transactionId: Long): Single<HttpClientResponse<TalbeTraModel<TalbeTraModel.UnitChange>>> {
            return retrofitServiceProtobuf.whatChangesDoesTheServerHaveUnitId(ExploreSyncControllerPath.CollectionList, transactionId)
                .compose(SingleTransformer { src: Single<Response<SyncV2.V2SyncMetaObject>> ->
                    src.map { r ->
                        val headers = responseConverter.parseHeaders(r.headers())
                        val code = r.code()
                        if (r.isSuccessful) {
                            val body = r.body()
                            val converted = if (body != null) digestConverter.parseUnitChangeDigest(body) else null
                            HttpClientResponse(successBody = converted, headers = headers, code = code)
                        } else {
                            val error = responseConverter.parseError(r.errorBody(), code)
                            HttpClientResponse(error, null, headers, code)
                        }
                    }
                })
        }

        // Sends the local UnitChange digest, and parseUnitDigest reads the reply into the
        // DigestResponseModel<UnitId> that downloadParts expects. The out projection lets a
        // TalbeTraModel of any UnitChange subtype be passed in.
        override fun sendDigest(sync: TalbeTraModel<out TalbeTraModel.UnitChange>): Single<HttpClientResponse<DigestResponseModel<UnitId>>> {
            return retrofitServiceProtobuf.requestServerWantsForController(ExploreSyncControllerPath.CollectionList, digestConverter.toUnitChangeDigestProto(sync))
                .compose(SingleTransformer { src: Single<Response<SyncV2.V2SyncMetaObject>> ->
                    src.map { r ->
                        val headers = responseConverter.parseHeaders(r.headers())
                        val code = r.code()
                        if (r.isSuccessful) {
                            val body = r.body()
                            val converted = if (body != null) digestConverter.parseUnitDigest(body) else null
                            HttpClientResponse(successBody = converted, headers = headers, code = code)
                        } else {
                            val error = responseConverter.parseError(r.errorBody(), code)
                            HttpClientResponse(error, null, headers, code)
                        }
                    }
                })
        }

        // The reply type is Unit, so there is no body to convert. Response mapping is left to the
        // shared responseConverter.singleTransformer() instead of the inline transformer used by
        // the download and digest calls.
        override fun uploadParts(sync: WebIdWithPartsList<CollectionState, UnitId, Unit>): Single<HttpClientResponse<Unit>> {
            // toProtoListBundle runs eagerly at call time, as the download converters do, so a
            // failed conversion throws here before any request is made.
            return retrofitServiceProtobuf.pushCollectionListToServer(collectionListConverter.toProtoListBundle(sync))
                .compose(responseConverter.singleTransformer())
        }
    }
    /**
     * Unlike the other handlers, this one has no digest or parts step. It makes a single request
     * keyed by transaction id, and changesConverter maps the reply.
     */
    private val changesSync = object : WebSyncService.ChangesFetcher {
        // Fetches the server's change list after transactionId. On success with a body,
        // toWebChangesModel gives the WebChangesModel; on failure, the data slot is null and the
        // error is parsed.
        override fun getChanges(transactionId: Long): Single<HttpClientResponse<WebChangesModel>> {
            return retrofitServiceProtobuf.getChanges(transactionId)
                .compose(
                    SingleTransformer { src: Single<Response<SyncV2.ChangesModel>> ->
                        src.map { r ->
                            val headers = responseConverter.parseHeaders(r.headers())
                            val code = r.code()
                            if (r.isSuccessful) {
                                val body = r.body()
                                // The explicit nullable type makes both branches of the if agree
                                // on WebChangesModel?, which matches the data slot of the
                                // response.
                                val converted: WebChangesModel? = if (body != null) changesConverter.toWebChangesModel(body) else null
                                HttpClientResponse(successBody = converted, headers = headers, code = code)
                            } else {
                                val error = responseConverter.parseError(r.errorBody(), code)
                                HttpClientResponse(error, null, headers, code)
                            }
                        }
                    }
                )
        }
    }

    // Waypoint
    private val waypointSync: WebSyncService.PartPusher<WebIdWithPartsList<Annotation2, UUID, Unit>> = object : WebSyncService.PartPusher<WebIdWithPartsList<Annotation2, UUID, Unit>> {
        // Requests waypoint parts using the UUID flavour of the digest-response proto, and
        // waypointConverter.fromBundle reads them as Annotation2 parts. This handler is the one
        // getMetaSync returns.
        override fun downloadParts(sync: DigestResponseModel<UUID>): Single<HttpClientResponse<WebIdWithPartsList<Annotation2, UUID, Unit>>> {
            return retrofitServiceProtobuf.requestWaypointParts(digestConverter.toUuidDigestResponseProto(sync))
                .compose(SingleTransformer { src: Single<Response<SyncV2.V2SyncBundle_WaypointPartBase>> ->
                    src.map { r ->
                        val headers = responseConverter.parseHeaders(r.headers())
                        val code = r.code()
                        if (r.isSuccessful) {
                            val body = r.body()
                            val converted: WebIdWithPartsList<Annotation2, UUID, Unit>? = if (body != null) waypointConverter.fromBundle(body) else null
                            HttpClientResponse(successBody = converted, headers = headers, code = code)
                        } else {
                            val error = responseConverter.parseError(r.errorBody(), code)
                            HttpClientResponse(error, null, headers, code)
                        }
                    }
                })
        }

        // Uses the UUID digest endpoint under the Waypoint path. parseUuidChangeDigest gives
        // DigestChange entries, not the UnitChange entries used for collection lists.
        override fun getDigest(transactionId: Long): Single<HttpClientResponse<TalbeTraModel<TalbeTraModel.DigestChange>>> {
            return retrofitServiceProtobuf.whatChangesDoesTheServerHaveUuid(ExploreSyncControllerPath.Waypoint, transactionId)
                .compose(SingleTransformer { src: Single<Response<SyncV2.V2SyncMetaObject>> ->
                    src.map { r ->
                        val headers = responseConverter.parseHeaders(r.headers())
                        val code = r.code()
                        if (r.isSuccessful) {
                            val body = r.body()
                            val converted = if (body != null) digestConverter.parseUuidChangeDigest(body) else null
                            HttpClientResponse(successBody = converted, headers = headers, code = code)
                        } else {
                            val error = responseConverter.parseError(r.errorBody(), code)
                            HttpClientResponse(error, null, headers, code)
                        }
                    }
                })
        }

        // Uses the same requestServerWantsForController endpoint as the collection list; only the
        // path and the digest converter variants differ. The reply is parsed with parseUuidDigest
        // into DigestResponseModel<UUID>.
        override fun sendDigest(sync: TalbeTraModel<out TalbeTraModel.DigestChange>): Single<HttpClientResponse<DigestResponseModel<UUID>>> {
            return retrofitServiceProtobuf.requestServerWantsForController(ExploreSyncControllerPath.Waypoint, digestConverter.toUuidChangeDigestProto(sync))
                .compose(SingleTransformer { src: Single<Response<SyncV2.V2SyncMetaObject>> ->
                    src.map { r ->
                        val headers = responseConverter.parseHeaders(r.headers())
                        val code = r.code()
                        if (r.isSuccessful) {
                            val body = r.body()
                            val converted = if (body != null) digestConverter.parseUuidDigest(body) else null
                            HttpClientResponse(successBody = converted, headers = headers, code = code)
                        } else {
                            val error = responseConverter.parseError(r.errorBody(), code)
                            HttpClientResponse(error, null, headers, code)
                        }
                    }
                })
        }

        // Encodes the Annotation2 parts with waypointConverter.toBundle and pushes them. The
        // encoding happens when this method is called.
        override fun uploadParts(sync: WebIdWithPartsList<Annotation2, UUID, Unit>): Single<HttpClientResponse<Unit>> {
            return retrofitServiceProtobuf.pushWaypointsToServer(waypointConverter.toBundle(sync))
                .compose(responseConverter.singleTransformer())
        }
    }

    // Contact
    private val contactSync: WebSyncService.PartPusher<WebIdWithPartsList<ContactAddress, UUID, Unit>> = object : WebSyncService.PartPusher<WebIdWithPartsList<ContactAddress, UUID, Unit>> {
        // requestContactParts takes a path argument. This handler passes
        // ExploreSyncContactsControllerPath.Contact, and internalContactSync passes
        // InternalContact to the same endpoint and the same parseBundle mapping.
        override fun downloadParts(sync: DigestResponseModel<UUID>): Single<HttpClientResponse<WebIdWithPartsList<ContactAddress, UUID, Unit>>> {
            return retrofitServiceProtobuf.requestContactParts(ExploreSyncContactsControllerPath.Contact, digestConverter.toUuidDigestResponseProto(sync))
                .compose(SingleTransformer { src: Single<Response<SyncV2.V2SyncBundle_ContactPartBase>> ->
                    src.map { r ->
                        val headers = responseConverter.parseHeaders(r.headers())
                        val code = r.code()
                        if (r.isSuccessful) {
                            val body = r.body()
                            val converted: WebIdWithPartsList<ContactAddress, UUID, Unit>? = if (body != null) contactsConverter.parseBundle(body) else null
                            HttpClientResponse(successBody = converted, headers = headers, code = code)
                        } else {
                            val error = responseConverter.parseError(r.errorBody(), code)
                            HttpClientResponse(error, null, headers, code)
                        }
                    }
                })
        }

        // Contacts use ExploreSyncContactsControllerPath rather than ExploreSyncControllerPath,
        // but they still go through the same whatChangesDoesTheServerHaveUuid call and
        // parseUuidChangeDigest.
        override fun getDigest(transactionId: Long): Single<HttpClientResponse<TalbeTraModel<TalbeTraModel.DigestChange>>> {
            return retrofitServiceProtobuf.whatChangesDoesTheServerHaveUuid(ExploreSyncContactsControllerPath.Contact, transactionId)
                .compose(SingleTransformer { src: Single<Response<SyncV2.V2SyncMetaObject>> ->
                    src.map { r ->
                        val headers = responseConverter.parseHeaders(r.headers())
                        val code = r.code()
                        if (r.isSuccessful) {
                            val body = r.body()
                            val converted = if (body != null) digestConverter.parseUuidChangeDigest(body) else null
                            HttpClientResponse(successBody = converted, headers = headers, code = code)
                        } else {
                            val error = responseConverter.parseError(r.errorBody(), code)
                            HttpClientResponse(error, null, headers, code)
                        }
                    }
                })
        }

        // This is the one sendDigest that calls requestServerWantsForContacts instead of
        // requestServerWantsForController. The digest is still encoded with
        // toUuidChangeDigestProto.
        override fun sendDigest(sync: TalbeTraModel<out TalbeTraModel.DigestChange>): Single<HttpClientResponse<DigestResponseModel<UUID>>> {
            return retrofitServiceProtobuf.requestServerWantsForContacts(ExploreSyncContactsControllerPath.Contact, digestConverter.toUuidChangeDigestProto(sync))
                .compose(SingleTransformer { src: Single<Response<SyncV2.V2SyncMetaObject>> ->
                    src.map { r ->
                        val headers = responseConverter.parseHeaders(r.headers())
                        val code = r.code()
                        if (r.isSuccessful) {
                            val body = r.body()
                            val converted = if (body != null) digestConverter.parseUuidDigest(body) else null
                            HttpClientResponse(successBody = converted, headers = headers, code = code)
                        } else {
                            val error = responseConverter.parseError(r.errorBody(), code)
                            HttpClientResponse(error, null, headers, code)
                        }
                    }
                })
        }

        // Pushes contacts encoded by contactsConverter.toBundleProto. As with the other uploads,
        // the result is mapped by responseConverter.singleTransformer().
        override fun uploadParts(sync: WebIdWithPartsList<ContactAddress, UUID, Unit>): Single<HttpClientResponse<Unit>> {
            return retrofitServiceProtobuf.pushContactsToServer(contactsConverter.toBundleProto(sync))
                .compose(responseConverter.singleTransformer())
        }
    }
    /**
     * This is a HashPartFetcher, so it has only getDigest and downloadParts: there is no
     * sendDigest and no upload. The digest is keyed by a hash string rather than a transaction id.
     */
    private val internalContactSync: WebSyncService.HashPartFetcher<WebIdWithPartsList<ContactAddress, UUID, Unit>> = object : WebSyncService.HashPartFetcher<WebIdWithPartsList<ContactAddress, UUID, Unit>> {
        // Takes a DigestSimpleResponseModel, which toEmptyDigestProto encodes, instead of the
        // DigestResponseModel<UUID> that the other handlers take. The parts come back through the
        // same contactsConverter.parseBundle as contactSync.
        override fun downloadParts(sync: DigestSimpleResponseModel): Single<HttpClientResponse<WebIdWithPartsList<ContactAddress, UUID, Unit>>> {
            return retrofitServiceProtobuf.requestContactParts(ExploreSyncContactsControllerPath.InternalContact, digestConverter.toEmptyDigestProto(sync))
                .compose(SingleTransformer { src: Single<Response<SyncV2.V2SyncBundle_ContactPartBase>> ->
                    src.map { r ->
                        val headers = responseConverter.parseHeaders(r.headers())
                        val code = r.code()
                        if (r.isSuccessful) {
                            val body = r.body()
                            val converted: WebIdWithPartsList<ContactAddress, UUID, Unit>? = if (body != null) contactsConverter.parseBundle(body) else null
                            HttpClientResponse(successBody = converted, headers = headers, code = code)
                        } else {
                            val error = responseConverter.parseError(r.errorBody(), code)
                            HttpClientResponse(error, null, headers, code)
                        }
                    }
                })
        }

        // hash is passed as a named argument and no transaction id is supplied. The
        // InternalContact path selects the internal contact set on the shared endpoint.
        override fun getDigest(hash: String): Single<HttpClientResponse<TalbeTraModel<TalbeTraModel.DigestChange>>> {
            return retrofitServiceProtobuf.whatChangesDoesTheServerHaveUuid(ExploreSyncContactsControllerPath.InternalContact, hash = hash)
                .compose(SingleTransformer { src: Single<Response<SyncV2.V2SyncMetaObject>> ->
                    src.map { r ->
                        val headers = responseConverter.parseHeaders(r.headers())
                        val code = r.code()
                        if (r.isSuccessful) {
                            val body = r.body()
                            val converted = if (body != null) digestConverter.parseUuidChangeDigest(body) else null
                            HttpClientResponse(successBody = converted, headers = headers, code = code)
                        } else {
                            val error = responseConverter.parseError(r.errorBody(), code)
                            HttpClientResponse(error, null, headers, code)
                        }
                    }
                })
        }
    }

    // Line
    private val routeSync = LineSyncAdapter(ExploreSyncControllerPath.Route, routeConverter)
    /**
     * All four line kinds share LineSyncAdapter and differ only in controller path and converter.
     * getWaypointSync returns routeSync, getLineSync returns trackSync, getCollectionItemSync
     * returns activitySync, and getCollectionSync returns courseSync.
     */
    private val trackSync = LineSyncAdapter(ExploreSyncControllerPath.Track, trackConverter)
    /**
     * Activity lines use activityConverter and the Activity path; this adapter is what
     * getCollectionItemSync returns.
     */
    private val activitySync = LineSyncAdapter(ExploreSyncControllerPath.Activity, activityConverter)
    /**
     * Course lines use courseConverter and the Course path; this adapter is what getCollectionSync
     * returns.
     */
    private val courseSync = LineSyncAdapter(ExploreSyncControllerPath.Course, courseConverter)

    // Collection
    private val collectionSync: WebSyncService.PartPusher<WebIdWithPartsList<SyncCollectionPart, UUID, Unit>> = object : WebSyncService.PartPusher<WebIdWithPartsList<SyncCollectionPart, UUID, Unit>> {
        // Requests collection parts with the UUID digest-response proto, and
        // collectionConverter.fromProtoBundle reads the bundle into SyncCollectionPart parts. This
        // handler is the one getPartSync returns.
        override fun downloadParts(sync: DigestResponseModel<UUID>): Single<HttpClientResponse<WebIdWithPartsList<SyncCollectionPart, UUID, Unit>>> {
            return retrofitServiceProtobuf.requestCollectionParts(digestConverter.toUuidDigestResponseProto(sync))
                .compose(SingleTransformer { src: Single<Response<SyncV2.V2SyncBundle_CollectionPartBase>> ->
                    src.map { r ->
                        val headers = responseConverter.parseHeaders(r.headers())
                        val code = r.code()
                        if (r.isSuccessful) {
                            val body = r.body()
                            val converted: WebIdWithPartsList<SyncCollectionPart, UUID, Unit>? = if (body != null) collectionConverter.fromProtoBundle(body) else null
                            HttpClientResponse(successBody = converted, headers = headers, code = code)
                        } else {
                            val error = responseConverter.parseError(r.errorBody(), code)
                            HttpClientResponse(error, null, headers, code)
                        }
                    }
                })
        }

        // Asks under the Collection path for changes since transactionId. On success with a body,
        // parseUuidChangeDigest yields DigestChange entries.
        override fun getDigest(transactionId: Long): Single<HttpClientResponse<TalbeTraModel<TalbeTraModel.DigestChange>>> {
            return retrofitServiceProtobuf.whatChangesDoesTheServerHaveUuid(ExploreSyncControllerPath.Collection, transactionId)
                .compose(SingleTransformer { src: Single<Response<SyncV2.V2SyncMetaObject>> ->
                    src.map { r ->
                        val headers = responseConverter.parseHeaders(r.headers())
                        val code = r.code()
                        if (r.isSuccessful) {
                            val body = r.body()
                            val converted = if (body != null) digestConverter.parseUuidChangeDigest(body) else null
                            HttpClientResponse(successBody = converted, headers = headers, code = code)
                        } else {
                            val error = responseConverter.parseError(r.errorBody(), code)
                            HttpClientResponse(error, null, headers, code)
                        }
                    }
                })
        }

        // Sends the local collection digest under the Collection path. The reply gives the
        // DigestResponseModel<UUID> that downloadParts here takes.
        override fun sendDigest(sync: TalbeTraModel<out TalbeTraModel.DigestChange>): Single<HttpClientResponse<DigestResponseModel<UUID>>> {
            return retrofitServiceProtobuf.requestServerWantsForController(ExploreSyncControllerPath.Collection, digestConverter.toUuidChangeDigestProto(sync))
                .compose(SingleTransformer { src: Single<Response<SyncV2.V2SyncMetaObject>> ->
                    src.map { r ->
                        val headers = responseConverter.parseHeaders(r.headers())
                        val code = r.code()
                        if (r.isSuccessful) {
                            val body = r.body()
                            val converted = if (body != null) digestConverter.parseUuidDigest(body) else null
                            HttpClientResponse(successBody = converted, headers = headers, code = code)
                        } else {
                            val error = responseConverter.parseError(r.errorBody(), code)
                            HttpClientResponse(error, null, headers, code)
                        }
                    }
                })
        }

        // Encodes the collection parts with collectionConverter.toProtoBundle at call time and
        // pushes them.
        override fun uploadParts(sync: WebIdWithPartsList<SyncCollectionPart, UUID, Unit>): Single<HttpClientResponse<Unit>> {
            return retrofitServiceProtobuf.pushCollectionsToServer(collectionConverter.toProtoBundle(sync))
                .compose(responseConverter.singleTransformer())
        }
    }

    /**
     * Each getter returns the same stored instance on every call, never a new object. This one
     * returns the handler bound to ExploreSyncControllerPath.Collection.
     */
    override fun getPartSync(): WebSyncService.PartPusher<WebIdWithPartsList<SyncCollectionPart, UUID, Unit>> {
        return collectionSync
    }

    /**
     * Returns the hash-keyed handler bound to ExploreSyncContactsControllerPath.InternalContact.
     */
    override fun getHashSync(): WebSyncService.HashPartFetcher<WebIdWithPartsList<ContactAddress, UUID, Unit>> {
        return internalContactSync
    }

    /**
     * Returns the line adapter bound to ExploreSyncControllerPath.Course and courseConverter.
     */
    override fun getCollectionSync(): WebSyncService.CollectionPartSync<WebIdWithPartsList<SyncRecord, UUID, UnitId>> {
        return courseSync
    }

    /**
     * Returns the line adapter bound to ExploreSyncControllerPath.Activity and activityConverter.
     */
    override fun getCollectionItemSync(): WebSyncService.CollectionPartSync<WebIdWithPartsList<SyncRecord, UUID, UnitId>> {
        return activitySync
    }

    /**
     * Returns the line adapter bound to ExploreSyncControllerPath.Route and routeConverter.
     */
    override fun getWaypointSync(): WebSyncService.CollectionPartSync<WebIdWithPartsList<SyncRecord, UUID, UnitId>> {
        return routeSync
    }

    /**
     * Returns the line adapter bound to ExploreSyncControllerPath.Track and trackConverter.
     */
    override fun getLineSync(): WebSyncService.CollectionPartSync<WebIdWithPartsList<SyncRecord, UUID, UnitId>> {
        return trackSync
    }

    /**
     * Returns the handler bound to ExploreSyncContactsControllerPath.Contact.
     */
    override fun getContactSync(): WebSyncService.PartPusher<WebIdWithPartsList<ContactAddress, UUID, Unit>> {
        return contactSync
    }

    /**
     * Returns the UnitId-keyed handler for the CollectionList path.
     */
    override fun getCollectionList(): WebSyncService.CollectionListSync<WebIdWithPartsList<CollectionState, UnitId, Unit>> {
        return collectionListSync
    }

    /**
     * Returns the handler that fetches the change list by transaction id.
     */
    override fun getChangesFetcher(): WebSyncService.ChangesFetcher {
        return changesSync
    }

    /**
     * Returns the handler bound to ExploreSyncControllerPath.Waypoint, whose parts are
     * Annotation2.
     */
    override fun getMetaSync(): WebSyncService.PartPusher<WebIdWithPartsList<Annotation2, UUID, Unit>> {
        return waypointSync
    }

    /**
     * This is an inner class, so each adapter uses the outer instance's API client and shared
     * converters; only the controller path and lineConverter vary. Every call passes controller to
     * the API. The parts use UnitId as the third type argument, where the other kinds use Unit.
     */
    inner class LineSyncAdapter(private val controller: ExploreSyncControllerPath, private val lineConverter: LineSyncMapper) : WebSyncService.CollectionPartSync<WebIdWithPartsList<SyncRecord, UUID, UnitId>> {
        /**
         * One pushLinesToServer endpoint serves all four line kinds; the controller argument tells
         * the server which kind is being sent.
         */
        override fun uploadParts(sync: WebIdWithPartsList<SyncRecord, UUID, UnitId>): Single<HttpClientResponse<Unit>> {
            return retrofitServiceProtobuf.pushLinesToServer(controller, lineConverter.toProtoBundle(sync))
                .compose(responseConverter.singleTransformer())
        }

        /**
         * Requests line parts for this adapter's controller, and lineConverter.fromProtoBundle
         * reads the bundle. The result is cast to parts whose third type argument is UnitId.
         */
        override fun downloadParts(sync: DigestResponseModel<UUID>): Single<HttpClientResponse<WebIdWithPartsList<SyncRecord, UUID, UnitId>>> {
            return retrofitServiceProtobuf.requestLineParts(controller, digestConverter.toUuidDigestResponseProto(sync))
                .compose(SingleTransformer { src: Single<Response<SyncV2.V2SyncBundle_LinePartBase>> ->
                    src.map { r ->
                        val headers = responseConverter.parseHeaders(r.headers())
                        val code = r.code()
                        if (r.isSuccessful) {
                            val body = r.body()
                            // The lines' unit id may be missing (SyncLine takes it nullable), as the JSON side reads it.
                            @Suppress("UNCHECKED_CAST")
                            val converted: WebIdWithPartsList<SyncRecord, UUID, UnitId>? = if (body != null) lineConverter.fromProtoBundle(body) as WebIdWithPartsList<SyncRecord, UUID, UnitId> else null
                            HttpClientResponse(successBody = converted, headers = headers, code = code)
                        } else {
                            val error = responseConverter.parseError(r.errorBody(), code)
                            HttpClientResponse(error, null, headers, code)
                        }
                    }
                })
        }

        /**
         * Uses the same UUID digest endpoint as waypoints and collections; only controller changes
         * between route, track, activity and course.
         */
        override fun getDigest(transactionId: Long): Single<HttpClientResponse<TalbeTraModel<TalbeTraModel.DigestChange>>> {
            return retrofitServiceProtobuf.whatChangesDoesTheServerHaveUuid(controller, transactionId)
                .compose(SingleTransformer { src: Single<Response<SyncV2.V2SyncMetaObject>> ->
                    src.map { r ->
                        val headers = responseConverter.parseHeaders(r.headers())
                        val code = r.code()
                        if (r.isSuccessful) {
                            val body = r.body()
                            val converted = if (body != null) digestConverter.parseUuidChangeDigest(body) else null
                            HttpClientResponse(successBody = converted, headers = headers, code = code)
                        } else {
                            val error = responseConverter.parseError(r.errorBody(), code)
                            HttpClientResponse(error, null, headers, code)
                        }
                    }
                })
        }

        /**
         * Sends the local line digest under this adapter's controller. The reply comes back
         * through parseUuidDigest as DigestResponseModel<UUID>, ready for downloadParts.
         */
        override fun sendDigest(sync: TalbeTraModel<out TalbeTraModel.DigestChange>): Single<HttpClientResponse<DigestResponseModel<UUID>>> {
            return retrofitServiceProtobuf.requestServerWantsForController(controller, digestConverter.toUuidChangeDigestProto(sync))
                .compose(SingleTransformer { src: Single<Response<SyncV2.V2SyncMetaObject>> ->
                    src.map { r ->
                        val headers = responseConverter.parseHeaders(r.headers())
                        val code = r.code()
                        if (r.isSuccessful) {
                            val body = r.body()
                            val converted = if (body != null) digestConverter.parseUuidDigest(body) else null
                            HttpClientResponse(successBody = converted, headers = headers, code = code)
                        } else {
                            val error = responseConverter.parseError(r.errorBody(), code)
                            HttpClientResponse(error, null, headers, code)
                        }
                    }
                })
        }
    }
}
