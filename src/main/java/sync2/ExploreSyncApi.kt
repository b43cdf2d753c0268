/*
 * Declares, for Retrofit, the HTTP calls of a sync service, each returning an RxJava Single of a
 * Retrofit Response, so a non-2xx status arrives as a value the caller must check while transport
 * failures end the Single with an error. Endpoints repeat four verbs per controller path: GET
 * WhatChangesDoesTheServerHave, POST IWantTheseFromTheServer, POST WhatDoesServerWant and PUT
 * ServerWantsThese. Change lists come as UUID-keyed or unit-id-keyed model pairs, and the caller
 * picks the method whose models match the controller. Generic methods fill the controller segment
 * from a path value, while the others hard-code it.
 */
package sync2

import com.garmin.explore.sync.ExploreSyncContactsControllerPath
import com.garmin.explore.sync.ExploreSyncControllerPath
import com.garmin.explore.sync.json.WebChangesJsonModel
import com.garmin.explore.sync.json.WebCollectionListModelImpl
import com.garmin.explore.sync.json.WebCollectionModelImpl
import com.garmin.explore.sync.json.WebContactsModelImpl
import com.garmin.explore.sync.json.TalbeTraModelUnitIdImpl
import com.garmin.explore.sync.json.TalbeTraModelUuidImpl
import com.garmin.explore.sync.json.TalbeTraResponseModelUnitIdImpl
import com.garmin.explore.sync.json.TalbeTraResponseModelUuidImpl
import com.garmin.explore.sync.json.WebLinesModelImpl
import com.garmin.explore.sync.json.WebSimpleDigestResponseModelImpl
import com.garmin.explore.sync.json.WebSimpleDigestWithTimestamp
import com.garmin.explore.sync.json.WebWaypointsModelImpl

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import io.reactivex.Single

/**
 * Internal, so only this module builds it through a Retrofit instance; paths begin with a slash,
 * so they resolve from the host root, not the base URL's path.
 */
internal interface ExploreSyncApi {
    /**
     * A null accepts or start is left out of the query string entirely, so the server applies its
     * own defaults.
     */
    @GET("/V2/Sync/{controller}/WhatChangesDoesTheServerHave")
    fun whatChangesDoesTheServerHaveUuid(
        @Path("controller") controller: ExploreSyncControllerPath,
        @Query("transactionId") transactionId: Long,
        @Query("accepts") accepts: Int? = null,
        @Query("start") start: Int? = null,
    ): Single<Response<TalbeTraModelUuidImpl>>

    /**
     * Same URL as the UUID variant; only the response model differs, keyed by unit id instead of
     * UUID.
     */
    @GET("/V2/Sync/{controller}/WhatChangesDoesTheServerHave")
    fun whatChangesDoesTheServerHaveUnitId(
        @Path("controller") controller: ExploreSyncControllerPath,
        @Query("transactionId") transactionId: Long,
        @Query("accepts") accepts: Int? = null,
        @Query("start") start: Int? = null,
    ): Single<Response<TalbeTraModelUnitIdImpl>>

    /**
     * For contacts the client sends a hash and receives a digest with a timestamp, not an item
     * list.
     */
    @GET("/V2/Sync/{controller}/WhatChangesDoesTheServerHave")
    fun whatChangesDoesTheServerHaveContactsHash(
        @Path("controller") controller: ExploreSyncContactsControllerPath,
        @Query("hash") hash: String,
    ): Single<Response<WebSimpleDigestWithTimestamp>>

    /**
     * Overload with the Contact controller fixed in the path; a call without a controller argument
     * resolves here.
     */
    @GET("/V2/Sync/Contact/WhatChangesDoesTheServerHave")
    fun whatChangesDoesTheServerHaveUuid(
        @Query("transactionId") transactionId: Long,
        @Query("accepts") accepts: Int? = null,
        @Query("start") start: Int? = null,
    ): Single<Response<TalbeTraModelUuidImpl>>

    @GET("/V2/Sync/Changes/GetChanges")
    fun getChanges(
        @Query("transactionId") transactionId: Long,
    ): Single<Response<WebChangesJsonModel>>

    /**
     * The body type is the one whatDoesServerWant returns; the reply is a lines model whatever the
     * controller.
     */
    @POST("/V2/Sync/{controller}/IWantTheseFromTheServer")
    fun iWantTheseFromController(
        @Path("controller") controller: ExploreSyncControllerPath,
        @Body sync: TalbeTraResponseModelUuidImpl,
    ): Single<Response<WebLinesModelImpl>>

    @POST("/V2/Sync/Waypoint/IWantTheseFromTheServer")
    fun iWantTheseWaypoints(
        @Body sync: TalbeTraResponseModelUuidImpl,
    ): Single<Response<WebWaypointsModelImpl>>

    @POST("/V2/Sync/Collection/IWantTheseFromTheServer")
    fun iWantTheseCollections(
        @Body sync: TalbeTraResponseModelUuidImpl,
    ): Single<Response<WebCollectionModelImpl>>

    /**
     * Only the collection-list fetch sends the unit-id response model as its request body.
     */
    @POST("/V2/Sync/CollectionList/IWantTheseFromTheServer")
    fun iWantTheseCollectionList(
        @Body sync: TalbeTraResponseModelUnitIdImpl,
    ): Single<Response<WebCollectionListModelImpl>>

    @POST("/V2/Sync/Contact/IWantTheseFromTheServer")
    fun iWantTheseContacts(
        @Body sync: TalbeTraResponseModelUuidImpl,
    ): Single<Response<WebContactsModelImpl>>

    /**
     * Internal contacts are requested by a digest model rather than by a list of ids.
     */
    @POST("/V2/Sync/InternalContact/IWantTheseFromTheServer")
    fun iWantTheseInternalContacts(
        @Body sync: WebSimpleDigestResponseModelImpl,
    ): Single<Response<WebContactsModelImpl>>

    /**
     * Three overloads share this URL, differing by path type and key model; each returns the
     * response model that matches its request.
     */
    @POST("/V2/Sync/{controller}/WhatDoesServerWant")
    fun whatDoesServerWant(
        @Path("controller") controller: ExploreSyncControllerPath,
        @Body sync: TalbeTraModelUuidImpl,
    ): Single<Response<TalbeTraResponseModelUuidImpl>>

    @POST("/V2/Sync/{controller}/WhatDoesServerWant")
    fun whatDoesServerWantContacts(
        @Path("controller") controller: ExploreSyncContactsControllerPath,
        @Body sync: TalbeTraModelUuidImpl,
    ): Single<Response<TalbeTraResponseModelUuidImpl>>

    @POST("/V2/Sync/{controller}/WhatDoesServerWant")
    fun whatDoesServerWantUnitId(
        @Path("controller") controller: ExploreSyncControllerPath,
        @Body sync: TalbeTraModelUnitIdImpl,
    ): Single<Response<TalbeTraResponseModelUnitIdImpl>>

    /**
     * PUT calls expect no response body; success is read from the Response status, for example
     * isSuccessful.
     */
    @PUT("/V2/Sync/{controller}/ServerWantsThese")
    fun serverWantsTheseLines(
        @Path("controller") controller: ExploreSyncControllerPath,
        @Body sync: WebLinesModelImpl,
    ): Single<Response<Unit>>

    @PUT("/V2/Sync/Collection/ServerWantsThese")
    fun serverWantsTheseCollections(
        @Body sync: WebCollectionModelImpl,
    ): Single<Response<Unit>>

    @PUT("/V2/Sync/CollectionList/ServerWantsThese")
    fun serverWantsTheseCollectionList(
        @Body sync: WebCollectionListModelImpl,
    ): Single<Response<Unit>>

    @PUT("/V2/Sync/Contact/ServerWantsThese")
    fun serverWantsTheseContacts(
        @Body sync: WebContactsModelImpl,
    ): Single<Response<Unit>>

    @PUT("/V2/Sync/Waypoint/ServerWantsThese")
    fun serverWantsTheseWaypoints(
        @Body sync: WebWaypointsModelImpl,
    ): Single<Response<Unit>>
}
