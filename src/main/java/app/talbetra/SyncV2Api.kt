/*
 * Declares the Retrofit endpoints for protobuf sync V2. Each returns an RxJava Single of the raw
 * Retrofit Response, so an HTTP error status arrives as a Response and callers read status codes
 * themselves. The calls take four shapes. A GET to WhatChangesDoesTheServerHave returns a
 * V2SyncMetaObject. A POST to IWantTheseFromTheServer sends a meta object and gets back a typed
 * bundle of parts. A POST to WhatDoesServerWant sends a meta object and gets one back. A PUT to
 * ServerWantsThese uploads a bundle and gets no body in reply. Because the meta object is both a
 * result and a request body, one call's result can be passed straight to another.
 */
package app.talbetra

import com.garmin.explore.network.protobuf.SyncV2
import com.garmin.explore.sync.ExploreSyncContactsControllerPath
import com.garmin.explore.sync.ExploreSyncControllerPath
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import io.reactivex.Single

internal interface SyncV2Api {

    /**
     * Every request asks for protobuf through the Accept header. Here transactionId is a required
     * query value.
     */
    @GET("/V2/Sync/Changes/GetChanges")
    @Headers("Accept: application/x-protobuf")
    fun getChanges(@Query("transactionId") transactionId: Long): Single<Response<SyncV2.ChangesModel>>

    /**
     * accepts and start default to null, and Retrofit drops null query values, so a plain call
     * sends only transactionId.
     */
    @GET("/V2/Sync/{controller}/WhatChangesDoesTheServerHave")
    @Headers("Accept: application/x-protobuf")
    fun whatChangesDoesTheServerHaveUuid(
        @Path("controller") controller: ExploreSyncControllerPath,
        @Query("transactionId") transactionId: Long, @Query("accepts") accepts: Int? = null, @Query("start") start: Int? = null
    ): Single<Response<SyncV2.V2SyncMetaObject>>

    /**
     * Sends the same request as whatChangesDoesTheServerHaveUuid above; only the Kotlin name
     * differs.
     */
    @GET("/V2/Sync/{controller}/WhatChangesDoesTheServerHave")
    @Headers("Accept: application/x-protobuf")
    fun whatChangesDoesTheServerHaveUnitId(
        @Path("controller") controller: ExploreSyncControllerPath,
        @Query("transactionId") transactionId: Long, @Query("accepts") accepts: Int? = null, @Query("start") start: Int? = null
    ): Single<Response<SyncV2.V2SyncMetaObject>>

    @Headers("Accept: application/x-protobuf")
    @POST("/V2/Sync/CollectionList/IWantTheseFromTheServer")
    fun requestCollectionListParts(
        @Body sync: SyncV2.V2SyncMetaObject
    ): Single<Response<SyncV2.V2SyncBundle_CollectionListPartBase>>

    @Headers("Accept: application/x-protobuf")
    @POST("/V2/Sync/Collection/IWantTheseFromTheServer")
    fun requestCollectionParts(
        @Body sync: SyncV2.V2SyncMetaObject
    ): Single<Response<SyncV2.V2SyncBundle_CollectionPartBase>>

    /**
     * The contacts endpoints take ExploreSyncContactsControllerPath rather than
     * ExploreSyncControllerPath, so the two sets of paths cannot be mixed up at compile time.
     */
    @Headers("Accept: application/x-protobuf")
    @POST("/V2/Sync/{controller}/IWantTheseFromTheServer")
    fun requestContactParts(
        @Path("controller") controller: ExploreSyncContactsControllerPath,
        @Body sync: SyncV2.V2SyncMetaObject
    ): Single<Response<SyncV2.V2SyncBundle_ContactPartBase>>

    @Headers("Accept: application/x-protobuf")
    @POST("/V2/Sync/{controller}/IWantTheseFromTheServer")
    fun requestLineParts(
        @Path("controller") controller: ExploreSyncControllerPath,
        @Body sync: SyncV2.V2SyncMetaObject
    ): Single<Response<SyncV2.V2SyncBundle_LinePartBase>>

    @Headers("Accept: application/x-protobuf")
    @POST("/V2/Sync/Waypoint/IWantTheseFromTheServer")
    fun requestWaypointParts(
        @Body sync: SyncV2.V2SyncMetaObject
    ): Single<Response<SyncV2.V2SyncBundle_WaypointPartBase>>

    @Headers("Accept: application/x-protobuf")
    @POST("/V2/Sync/{controller}/WhatDoesServerWant")
    fun requestServerWantsForContacts(
        @Path("controller") controller: ExploreSyncContactsControllerPath,
        @Body sync: SyncV2.V2SyncMetaObject
    ): Single<Response<SyncV2.V2SyncMetaObject>>

    /**
     * Overload for the contacts controllers. Every query value is optional, including
     * transactionId, and a hash query can be added. Any value left null is left out of the URL.
     */
    @GET("/V2/Sync/{controller}/WhatChangesDoesTheServerHave")
    @Headers("Accept: application/x-protobuf")
    fun whatChangesDoesTheServerHaveUuid(
        @Path("controller") controller: ExploreSyncContactsControllerPath,
        @Query("transactionId") transactionId: Long? = null,
        @Query("hash") hash: String? = null,
        @Query("accepts") accepts: Int? = null,
        @Query("start") start: Int? = null

    ): Single<Response<SyncV2.V2SyncMetaObject>>

    /**
     * Upload calls reply with Response<Unit>, so success is judged from the status code alone.
     */
    @Headers("Accept: application/x-protobuf")
    @PUT("/V2/Sync/Contact/ServerWantsThese")
    fun pushContactsToServer(
        @Body sync: SyncV2.V2SyncBundle_ContactPartBase
    ): Single<Response<Unit>>


    /**
     * Uses the same WhatDoesServerWant route as requestServerWantsForContacts, typed for the
     * non-contact controllers.
     */
    @Headers("Accept: application/x-protobuf")
    @POST("/V2/Sync/{controller}/WhatDoesServerWant")
    fun requestServerWantsForController(
        @Path("controller") controller: ExploreSyncControllerPath,
        @Body sync: SyncV2.V2SyncMetaObject
    ): Single<Response<SyncV2.V2SyncMetaObject>>

    @Headers("Accept: application/x-protobuf")
    @PUT("/V2/Sync/{controller}/ServerWantsThese")
    fun pushLinesToServer(
        @Path("controller") controller: ExploreSyncControllerPath,
        @Body sync: SyncV2.V2SyncBundle_LinePartBase
    ): Single<Response<Unit>>

    @Headers("Accept: application/x-protobuf")
    @PUT("/V2/Sync/CollectionList/ServerWantsThese")
    fun pushCollectionListToServer(
        @Body sync: SyncV2.V2SyncBundle_CollectionListPartBase
    ): Single<Response<Unit>>

    @Headers("Accept: application/x-protobuf")
    @PUT("/V2/Sync/Collection/ServerWantsThese")
    fun pushCollectionsToServer(
        @Body sync: SyncV2.V2SyncBundle_CollectionPartBase
    ): Single<Response<Unit>>

    @Headers("Accept: application/x-protobuf")
    @PUT("/V2/Sync/Waypoint/ServerWantsThese")
    fun pushWaypointsToServer(
        @Body sync: SyncV2.V2SyncBundle_WaypointPartBase
    ): Single<Response<Unit>>
}
