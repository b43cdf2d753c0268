/*
 * Translates both ways between the ExploreLibrarySyncService models and the explore sync service
 * message carried inside a Smart message. Encoding starts at toSmart: applyModel sets at most one
 * message on a fresh service builder, and each nested model goes through its private toProto
 * extension. Decoding starts at toService: toModel tests the message fields in a fixed order and
 * rebuilds the model through the matching toModel extensions. A null model field leaves the proto
 * field unset, an unset proto field reads back as null, and enums travel by name with a prefix
 * added or stripped. The only state is gdiDataTypesModelAdapter, used for points and coordinate
 * systems.
 */
package explore.sync

import app.inreach.model.AssetSessionId
import app.inreach.model.AssetStreamId
import app.inreach.model.GeoPoint2
import app.inreach.model.TrackingEventPointInfo
import app.messaging.GdiTypeMapper
import com.garmin.explore.devicedefs.smart.CoordinateSystem
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.proto.generated.GDIDataTypes
import com.garmin.proto.generated.GDIExploreSyncProto
import com.garmin.proto.generated.GDISmartProto
import com.google.protobuf.ByteString
import device.unit.UnitId
import explore.core.library.sync.stamp.VersionStampMapper
import explore.core.sync.device.waypoint.WaypointProtoMapper
import status.ExploreSyncSmartCodec
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Converts between the library sync models ([ExploreLibrarySyncService]) and the explore sync
 * service that travels in the Smart envelope. Capability sets travel as bit masks, one bit per
 * capability in declaration order; times as seconds since 1970.
 */
class ExploreLibrarySyncServiceAdapter(private val gdiDataTypesModelAdapter: GdiTypeMapper) {

    /**
     * Wraps the one message that stands for [model] in a Smart message. [ExploreLibrarySyncService.EmptyRequest]
     * is an explore sync service without a message.
     */
    fun toSmart(model: ExploreLibrarySyncService): GDISmartProto.Smart =
        ExploreSyncSmartCodec.createSmart(GDIExploreSyncProto.ExploreSyncService.newBuilder().also { it.applyModel(model) })

    /**
     * Null when the message carries no explore sync service, or one with none of the known
     * messages. The first message present wins, in field order.
     */
    fun toService(smart: GDISmartProto.Smart): ExploreLibrarySyncService? =
        ExploreSyncSmartCodec.getService(smart)?.toModel()

    /**
     * Gives the same result as toService for the same input. Both names lead to one decoding path,
     * so a change to how a message is read belongs in toModel, not here.
     */
    fun fromSmart(smart: GDISmartProto.Smart): ExploreLibrarySyncService? = toService(smart)

    /**
     * A point without an asset state reads as UNKNOWN.
     */
    fun trackingEventPointInfoFromProto(proto: GDIExploreSyncProto.TrackingEventPointInfo): TrackingEventPointInfo =
        TrackingEventPointInfo(
            trackingIndex = if (proto.hasTrackingIndex()) proto.trackingIndex.toUInt() else null,
            assetState = if (proto.hasAssetState()) proto.assetState.toModel() else ExploreLibrarySyncService.AssetState.UNKNOWN,
        )

    // MARK: - service

    @Suppress("LongMethod")
    private fun GDIExploreSyncProto.ExploreSyncService.Builder.applyModel(model: ExploreLibrarySyncService) {
        // Runs on the fresh builder from toSmart and calls one setter per branch, so the service
        // carries at most one message. Each optional model field goes through ?.let: a null leaves
        // the proto field unset, and the matching branch of toModel reads that back as null
        // through its has check. Null and zero therefore stay distinct across a round trip.
        when (model) {
            // Sets nothing, so the service has no message. toModel has no branch for that case and
            // falls to its else, so a Smart built from EmptyRequest decodes to null rather than to
            // EmptyRequest.
            ExploreLibrarySyncService.EmptyRequest -> Unit
            is ExploreLibrarySyncService.StartSyncRequest -> setStartSyncRequest(model.toProto())
            is ExploreLibrarySyncService.StartSyncResponse -> setStartSyncResponse(model.toProto())
            is ExploreLibrarySyncService.SyncFinishedNotification ->
                setSyncFinishedNotification(GDIExploreSyncProto.SyncFinishedNotification.newBuilder().also { b ->
                    model.status?.let { b.setStatus(it.toProto()) }
                })
            is ExploreLibrarySyncService.ChangeSummaryRequest ->
                setChangeSummaryRequest(GDIExploreSyncProto.ChangeSummaryRequest.newBuilder().also { b ->
                    model.startingTransactionId?.let { b.setStartingTransactionId(it.toInt()) }
                    // Capability sets become masks through toBits. A set holding the members with
                    // ordinals 0 and 2 gives 1 or 4 = 5. An empty set gives 0, which is still
                    // written, so it reads back as an empty set rather than null.
                    model.waypointCapabilities?.let { b.setWaypointCapabilities(it.toBits()) }
                    model.lineCapabilities?.let { b.setLineCapabilities(it.toBits()) }
                })
            is ExploreLibrarySyncService.ChangeSummaryResponse ->
                setChangeSummaryResponse(GDIExploreSyncProto.ChangeSummaryResponse.newBuilder().also { b ->
                    model.endingTransactionId?.let { b.setCurrentTransactionId(it.toInt()) }
                    // The model's modified values go into the proto's changed fields, and
                    // endingTransactionId above goes into currentTransactionId. toModel reverses
                    // each pairing, so a rename on one side has to be matched in both places.
                    model.collectionsModified?.let { b.setCollectionsChanged(it) }
                    // Set only when non-null, like its neighbours, so an unknown state stays
                    // distinguishable from false or zero.
                    model.waypointsModified?.let { b.setWaypointsChanged(it) }
                    model.linesModified?.let { b.setLinesChanged(it) }
                })

            is ExploreLibrarySyncService.CollectionListWriteRequest ->
                setCollectionListWriteRequest(GDIExploreSyncProto.CollectionListWriteRequest.newBuilder().also { b ->
                    model.collectionList?.let { b.setCollectionList(it.toProto()) }
                })
            is ExploreLibrarySyncService.CollectionListWriteResponse ->
                setCollectionListWriteResponse(GDIExploreSyncProto.CollectionListWriteResponse.newBuilder().also { b ->
                    model.status?.let { b.setStatus(it.toProto()) }
                    // The list goes through CollectionList.toProto, which writes every reference's
                    // stamp. On the way back, references whose uuid is not 16 bytes or that have
                    // no stamp are dropped.
                    model.collectionList?.let { b.setCollectionList(it.toProto()) }
                })
            is ExploreLibrarySyncService.CollectionDigestWriteRequest ->
                setCollectionDigestWriteRequest(GDIExploreSyncProto.CollectionDigestWriteRequest.newBuilder().also { b ->
                    model.digest?.let { b.setDigest(it.toProto()) }
                })
            is ExploreLibrarySyncService.CollectionDigestWriteResponse ->
                setCollectionDigestWriteResponse(GDIExploreSyncProto.CollectionDigestWriteResponse.newBuilder().also { b ->
                    model.status?.let { b.setStatus(it.toProto()) }
                    // The model's collectionReadOp travels in the proto's dataRequest field. The
                    // waypoint, line and active line digest write responses below do the same with
                    // their read ops.
                    model.collectionReadOp?.let { b.setDataRequest(it.toProto()) }
                })
            is ExploreLibrarySyncService.CollectionDigestReadRequest ->
                setCollectionDigestReadRequest(GDIExploreSyncProto.CollectionDigestReadRequest.newBuilder().also { b ->
                    model.minTransactionId?.let { b.setMinTransactionId(it.toInt()) }
                    // Transaction ids and counts are UInt in the model and Int on the wire. toInt
                    // keeps the 32 bits, so 3000000000u is sent as -1294967296, and toUInt on
                    // decode gives 3000000000u back.
                    model.maxTransactionId?.let { b.setMaxTransactionId(it.toInt()) }
                    // A null page start leaves the field unset, and toModel then reads it as null,
                    // not as 0.
                    model.pageStart?.let { b.setPageStart(it.toInt()) }
                    // A limit of 0 is still written and reads back as 0u, unlike a null limit.
                    model.maxReferenceCount?.let { b.setMaxReferenceCount(it.toInt()) }
                })
            is ExploreLibrarySyncService.CollectionDigestReadResponse ->
                setCollectionDigestReadResponse(GDIExploreSyncProto.CollectionDigestReadResponse.newBuilder().also { b ->
                    model.status?.let { b.setStatus(it.toProto()) }
                    // The digest goes through CollectionDigest.toProto, where a Delete change
                    // carries only its uuid and the deleted flag.
                    model.digest?.let { b.setDigest(it.toProto()) }
                    // Optional, so the absence of a next page and a next page at 0 stay distinct
                    // across the round trip.
                    model.nextPageStart?.let { b.setNextPageStart(it.toInt()) }
                })
            is ExploreLibrarySyncService.CollectionReadRequest ->
                setCollectionReadRequest(GDIExploreSyncProto.CollectionReadRequest.newBuilder().also { b ->
                    model.dataRequest?.let { b.setDataRequest(it.toProto()) }
                    // Both transaction bounds are optional and independent; either can be sent
                    // alone, and each reads back as null when it was not set.
                    model.minTransactionId?.let { b.setMinTransactionId(it.toInt()) }
                    model.maxTransactionId?.let { b.setMaxTransactionId(it.toInt()) }
                })
            is ExploreLibrarySyncService.CollectionReadResponse ->
                setCollectionReadResponse(GDIExploreSyncProto.CollectionReadResponse.newBuilder().also { b ->
                    model.status?.let { b.setStatus(it.toProto()) }
                    // Collection.toProto always writes the uuid, and writes the metadata and
                    // objects parts only when the model has them.
                    model.collection?.let { b.setCollection(it.toProto()) }
                    // Same UInt to Int handling as the other offsets; the value is read back with
                    // toUInt.
                    model.nextPageStart?.let { b.setNextPageStart(it.toInt()) }
                })
            is ExploreLibrarySyncService.CollectionDataReadyRequest ->
                setCollectionDataReadyRequest(GDIExploreSyncProto.CollectionDataReadyRequest.newBuilder().also { b ->
                    model.status?.let { b.setStatus(it.toProto()) }
                    // Same fields and conversions as the read response above, so the two messages
                    // decode to the same shape in toModel.
                    model.collection?.let { b.setCollection(it.toProto()) }
                    // A null offset leaves the field unset and reads back as null.
                    model.nextPageStart?.let { b.setNextPageStart(it.toInt()) }
                })
            is ExploreLibrarySyncService.CollectionDataReadyResponse ->
                setCollectionDataReadyResponse(GDIExploreSyncProto.CollectionDataReadyResponse.newBuilder().also { b ->
                    model.nextDataRequest?.let { b.setDataRequest(it.toProto()) }
                })

            is ExploreLibrarySyncService.WaypointDigestWriteRequest ->
                setWaypointDigestWriteRequest(GDIExploreSyncProto.WaypointDigestWriteRequest.newBuilder().also { b ->
                    model.digest?.let { b.setDigest(it.toProto()) }
                    // maxRequestCount is UInt in the model and goes out as the Int with the same
                    // 32 bits.
                    model.maxRequestCount?.let { b.setMaxRequestCount(it.toInt()) }
                    // Unlike the collection digest write, waypoint digest writes carry a
                    // capability mask, built from ordinals by toBits.
                    model.capabilities?.let { b.setCapabilities(it.toBits()) }
                })
            is ExploreLibrarySyncService.WaypointDigestWriteResponse ->
                setWaypointDigestWriteResponse(GDIExploreSyncProto.WaypointDigestWriteResponse.newBuilder().also { b ->
                    model.status?.let { b.setStatus(it.toProto()) }
                    // waypointReadOp goes into the dataRequest field and comes back through
                    // WaypointDataRequest.toModel, which never gives null for a present field.
                    model.waypointReadOp?.let { b.setDataRequest(it.toProto()) }
                })
            is ExploreLibrarySyncService.WaypointDigestReadRequest ->
                setWaypointDigestReadRequest(GDIExploreSyncProto.WaypointDigestReadRequest.newBuilder().also { b ->
                    model.minTransactionId?.let { b.setMinTransactionId(it.toInt()) }
                    // Same bounds and paging values as the collection digest read, each optional.
                    model.maxTransactionId?.let { b.setMaxTransactionId(it.toInt()) }
                    model.pageStart?.let { b.setPageStart(it.toInt()) }
                    model.maxReferenceCount?.let { b.setMaxReferenceCount(it.toInt()) }
                    // Unlike the collection digest read, waypoint and line digest reads also carry
                    // a capability mask.
                    model.capabilities?.let { b.setCapabilities(it.toBits()) }
                })
            is ExploreLibrarySyncService.WaypointDigestReadResponse ->
                setWaypointDigestReadResponse(GDIExploreSyncProto.WaypointDigestReadResponse.newBuilder().also { b ->
                    model.status?.let { b.setStatus(it.toProto()) }
                    // WaypointDigest.toProto writes a Delete as its uuid and the deleted flag
                    // only.
                    model.digest?.let { b.setDigest(it.toProto()) }
                    // A null offset leaves the field unset and reads back as null.
                    model.nextPageStart?.let { b.setNextPageStart(it.toInt()) }
                })
            is ExploreLibrarySyncService.WaypointReadRequest ->
                setWaypointReadRequest(GDIExploreSyncProto.WaypointReadRequest.newBuilder().also { b ->
                    model.dataRequest?.let { b.setDataRequest(it.toProto()) }
                })
            is ExploreLibrarySyncService.WaypointReadResponse ->
                setWaypointReadResponse(GDIExploreSyncProto.WaypointReadResponse.newBuilder().also { b ->
                    model.status?.let { b.setStatus(it.toProto()) }
                    // Always called, so a response with no waypoints sends an empty list.
                    // Waypoint.toProto writes each uuid as 16 bytes and each part only when
                    // present.
                    b.addAllWaypoints(model.waypoints.map { it.toProto() })
                })
            is ExploreLibrarySyncService.WaypointDataReadyRequest ->
                setWaypointDataReadyRequest(GDIExploreSyncProto.WaypointDataReadyRequest.newBuilder().also { b ->
                    model.status?.let { b.setStatus(it.toProto()) }
                    // The whole list is sent as with the read response; on decode any waypoint
                    // whose uuid is not 16 bytes is dropped from the list.
                    b.addAllWaypoints(model.waypoints.map { it.toProto() })
                })
            is ExploreLibrarySyncService.WaypointDataReadyResponse ->
                setWaypointDataReadyResponse(GDIExploreSyncProto.WaypointDataReadyResponse.newBuilder().also { b ->
                    model.nextDataRequest?.let { b.setDataRequest(it.toProto()) }
                })

            is ExploreLibrarySyncService.LineDigestWriteRequest ->
                setLineDigestWriteRequest(GDIExploreSyncProto.LineDigestWriteRequest.newBuilder().also { b ->
                    model.digest?.let { b.setReferences(it.toProto()) }
                    // The line digest goes into the proto's references field, not one named
                    // digest; LineDigestReadResponse below uses the same field.
                    model.capabilities?.let { b.setCapabilities(it.toBits()) }
                })
            is ExploreLibrarySyncService.LineDigestWriteResponse ->
                setLineDigestWriteResponse(GDIExploreSyncProto.LineDigestWriteResponse.newBuilder().also { b ->
                    model.status?.let { b.setStatus(it.toProto()) }
                    // lineReadOp goes into dataRequest; on decode a request whose uuid is not 16
                    // bytes becomes a null op.
                    model.lineReadOp?.let { b.setDataRequest(it.toProto()) }
                })
            is ExploreLibrarySyncService.LineDigestReadRequest ->
                setLineDigestReadRequest(GDIExploreSyncProto.LineDigestReadRequest.newBuilder().also { b ->
                    model.minTransactionId?.let { b.setMinTransactionId(it.toInt()) }
                    // Same optional bounds, paging and limit as the other digest reads, each
                    // written only when non-null.
                    model.maxTransactionId?.let { b.setMaxTransactionId(it.toInt()) }
                    model.pageStart?.let { b.setPageStart(it.toInt()) }
                    model.maxReferenceCount?.let { b.setMaxReferenceCount(it.toInt()) }
                    // The capability mask is optional here; a null set leaves it unset and reads
                    // back as null, an empty set as an empty set.
                    model.capabilities?.let { b.setCapabilities(it.toBits()) }
                })
            is ExploreLibrarySyncService.LineDigestReadResponse ->
                setLineDigestReadResponse(GDIExploreSyncProto.LineDigestReadResponse.newBuilder().also { b ->
                    model.status?.let { b.setStatus(it.toProto()) }
                    // The proto's references field again, read back by LineReferences.toModel.
                    model.digest?.let { b.setReferences(it.toProto()) }
                    // A null offset leaves the field unset and reads back as null.
                    model.nextPageStart?.let { b.setNextPageStart(it.toInt()) }
                })
            is ExploreLibrarySyncService.LineReadRequest ->
                setLineReadRequest(GDIExploreSyncProto.LineReadRequest.newBuilder().also { b ->
                    model.dataRequest?.let { b.setDataRequest(it.toProto()) }
                })
            is ExploreLibrarySyncService.LineReadResponse ->
                setLineReadResponse(GDIExploreSyncProto.LineReadResponse.newBuilder().also { b ->
                    model.status?.let { b.setStatus(it.toProto()) }
                    // Line.toProto always writes uuid and line type and writes each part only when
                    // present.
                    model.line?.let { b.setLine(it.toProto()) }
                    // nextPointOffset is optional; null leaves it unset and reads back as null.
                    model.nextPointOffset?.let { b.setNextPointOffset(it.toInt()) }
                })
            is ExploreLibrarySyncService.LineDataReadyRequest ->
                setLineDataReadyRequest(GDIExploreSyncProto.LineDataReadyRequest.newBuilder().also { b ->
                    model.status?.let { b.setStatus(it.toProto()) }
                    // Same line and offset conversions as the read response above.
                    model.line?.let { b.setLine(it.toProto()) }
                    model.nextPointOffset?.let { b.setNextPointOffset(it.toInt()) }
                })
            is ExploreLibrarySyncService.LineDataReadyResponse ->
                setLineDataReadyResponse(GDIExploreSyncProto.LineDataReadyResponse.newBuilder().also { b ->
                    model.nextDataRequest?.let { b.setDataRequest(it.toProto()) }
                })
            is ExploreLibrarySyncService.ActiveLineDigestWriteRequest ->
                setActiveLineDigestWriteRequest(GDIExploreSyncProto.ActiveLineDigestWriteRequest.newBuilder().also { b ->
                    model.digest?.let { b.setDigest(it.toProto()) }
                    // Active line digests carry a mask like the other digest writes; the digest
                    // itself holds recording, navigation and tracking event state.
                    model.capabilities?.let { b.setCapabilities(it.toBits()) }
                })
            is ExploreLibrarySyncService.ActiveLineDigestWriteResponse ->
                setActiveLineDigestWriteResponse(GDIExploreSyncProto.ActiveLineDigestWriteResponse.newBuilder().also { b ->
                    model.status?.let { b.setStatus(it.toProto()) }
                    // lineReadOp again travels in dataRequest and is read back by
                    // LineDataRequest.toModel.
                    model.lineReadOp?.let { b.setDataRequest(it.toProto()) }
                })
        }
    }

    /**
     * Tests the message fields in this order and returns on the first that is present. If a
     * service carried more than one, the earliest branch here would decide the model. A service
     * with none of them, including one built from EmptyRequest, ends in else and gives null.
     */
    @Suppress("LongMethod", "CyclomaticComplexMethod")
    private fun GDIExploreSyncProto.ExploreSyncService.toModel(): ExploreLibrarySyncService? = when {
        // Start sync messages go through their own toModel functions because they default some
        // values: a missing sync type reads as FULL and a missing supported protocol version as 1.
        hasStartSyncRequest() -> startSyncRequest.toModel()
        hasStartSyncResponse() -> startSyncResponse.toModel()
        // takeIf turns a notification without a status into a null status instead of reading the
        // proto's default enum value.
        hasSyncFinishedNotification() -> ExploreLibrarySyncService.SyncFinishedNotification(
            syncFinishedNotification.takeIf { it.hasStatus() }?.status?.toModel()
        )
        // Each optional field maps to null when its has check is false. A present mask is expanded
        // by toCapabilities into the set of members whose bit is set, so 5 gives ordinals 0 and 2.
        hasChangeSummaryRequest() -> changeSummaryRequest.let { m ->
            ExploreLibrarySyncService.ChangeSummaryRequest(
                startingTransactionId = if (m.hasStartingTransactionId()) m.startingTransactionId.toUInt() else null,
                waypointCapabilities = if (m.hasWaypointCapabilities()) m.waypointCapabilities.toCapabilities() else null,
                lineCapabilities = if (m.hasLineCapabilities()) m.lineCapabilities.toCapabilities() else null,
            )
        }
        // currentTransactionId on the wire becomes endingTransactionId in the model, and the three
        // changed fields become the modified fields.
        hasChangeSummaryResponse() -> changeSummaryResponse.let { m ->
            ExploreLibrarySyncService.ChangeSummaryResponse(
                endingTransactionId = if (m.hasCurrentTransactionId()) m.currentTransactionId.toUInt() else null,
                collectionsModified = if (m.hasCollectionsChanged()) m.collectionsChanged else null,
                waypointsModified = if (m.hasWaypointsChanged()) m.waypointsChanged else null,
                linesModified = if (m.hasLinesChanged()) m.linesChanged else null,
            )
        }

        // A request without a list gives a model with a null list. A present list keeps only
        // references with a 16 byte uuid and a stamp.
        hasCollectionListWriteRequest() -> ExploreLibrarySyncService.CollectionListWriteRequest(
            collectionListWriteRequest.takeIf { it.hasCollectionList() }?.collectionList?.toModel()
        )
        // Status and list are read independently, so a response can carry either, both or neither.
        hasCollectionListWriteResponse() -> collectionListWriteResponse.let { m ->
            ExploreLibrarySyncService.CollectionListWriteResponse(
                status = if (m.hasStatus()) m.status.toModel() else null,
                collectionList = if (m.hasCollectionList()) m.collectionList.toModel() else null,
            )
        }
        // An absent digest gives null; a present one drops entries whose uuid is not 16 bytes.
        hasCollectionDigestWriteRequest() -> ExploreLibrarySyncService.CollectionDigestWriteRequest(
            collectionDigestWriteRequest.takeIf { it.hasDigest() }?.digest?.toModel()
        )
        // dataRequest on the wire becomes collectionReadOp. A request whose uuid is missing or
        // invalid still gives an op, with a null id rather than a null op.
        hasCollectionDigestWriteResponse() -> collectionDigestWriteResponse.let { m ->
            ExploreLibrarySyncService.CollectionDigestWriteResponse(
                status = if (m.hasStatus()) m.status.toModel() else null,
                collectionReadOp = if (m.hasDataRequest()) m.dataRequest.toModel() else null,
            )
        }
        // All four values are optional. A field set to 0 reads as 0u, while an unset one reads as
        // null.
        hasCollectionDigestReadRequest() -> collectionDigestReadRequest.let { m ->
            ExploreLibrarySyncService.CollectionDigestReadRequest(
                minTransactionId = if (m.hasMinTransactionId()) m.minTransactionId.toUInt() else null,
                maxTransactionId = if (m.hasMaxTransactionId()) m.maxTransactionId.toUInt() else null,
                pageStart = if (m.hasPageStart()) m.pageStart.toUInt() else null,
                maxReferenceCount = if (m.hasMaxReferenceCount()) m.maxReferenceCount.toUInt() else null,
            )
        }
        // The digest goes through CollectionDigest.toModel, where the deleted flag decides between
        // Delete and Reference.
        hasCollectionDigestReadResponse() -> collectionDigestReadResponse.let { m ->
            ExploreLibrarySyncService.CollectionDigestReadResponse(
                status = if (m.hasStatus()) m.status.toModel() else null,
                digest = if (m.hasDigest()) m.digest.toModel() else null,
                nextPageStart = if (m.hasNextPageStart()) m.nextPageStart.toUInt() else null,
            )
        }
        // dataRequest is read through CollectionDataRequest.toModel, which always returns an op
        // when the field is present.
        hasCollectionReadRequest() -> collectionReadRequest.let { m ->
            ExploreLibrarySyncService.CollectionReadRequest(
                dataRequest = if (m.hasDataRequest()) m.dataRequest.toModel() else null,
                minTransactionId = if (m.hasMinTransactionId()) m.minTransactionId.toUInt() else null,
                maxTransactionId = if (m.hasMaxTransactionId()) m.maxTransactionId.toUInt() else null,
            )
        }
        // collection is null both when the field is absent and when its uuid is not 16 bytes,
        // because Collection.toModel returns null then.
        hasCollectionReadResponse() -> collectionReadResponse.let { m ->
            ExploreLibrarySyncService.CollectionReadResponse(
                status = if (m.hasStatus()) m.status.toModel() else null,
                collection = if (m.hasCollection()) m.collection.toModel() else null,
                nextPageStart = if (m.hasNextPageStart()) m.nextPageStart.toUInt() else null,
            )
        }
        // Same reading as the collection read response, including the null collection for a uuid
        // that is not 16 bytes.
        hasCollectionDataReadyRequest() -> collectionDataReadyRequest.let { m ->
            ExploreLibrarySyncService.CollectionDataReadyRequest(
                status = if (m.hasStatus()) m.status.toModel() else null,
                collection = if (m.hasCollection()) m.collection.toModel() else null,
                nextPageStart = if (m.hasNextPageStart()) m.nextPageStart.toUInt() else null,
            )
        }
        // A missing dataRequest gives a null next request.
        hasCollectionDataReadyResponse() -> ExploreLibrarySyncService.CollectionDataReadyResponse(
            collectionDataReadyResponse.takeIf { it.hasDataRequest() }?.dataRequest?.toModel()
        )

        // maxRequestCount is read back with toUInt, so a negative Int on the wire becomes a large
        // unsigned value; -1 gives 4294967295u.
        hasWaypointDigestWriteRequest() -> waypointDigestWriteRequest.let { m ->
            ExploreLibrarySyncService.WaypointDigestWriteRequest(
                digest = if (m.hasDigest()) m.digest.toModel() else null,
                maxRequestCount = if (m.hasMaxRequestCount()) m.maxRequestCount.toUInt() else null,
                capabilities = if (m.hasCapabilities()) m.capabilities.toCapabilities() else null,
            )
        }
        // dataRequest becomes waypointReadOp.
        hasWaypointDigestWriteResponse() -> waypointDigestWriteResponse.let { m ->
            ExploreLibrarySyncService.WaypointDigestWriteResponse(
                status = if (m.hasStatus()) m.status.toModel() else null,
                waypointReadOp = if (m.hasDataRequest()) m.dataRequest.toModel() else null,
            )
        }
        // Same optional values as the collection digest read, plus the capability mask.
        hasWaypointDigestReadRequest() -> waypointDigestReadRequest.let { m ->
            ExploreLibrarySyncService.WaypointDigestReadRequest(
                minTransactionId = if (m.hasMinTransactionId()) m.minTransactionId.toUInt() else null,
                maxTransactionId = if (m.hasMaxTransactionId()) m.maxTransactionId.toUInt() else null,
                pageStart = if (m.hasPageStart()) m.pageStart.toUInt() else null,
                maxReferenceCount = if (m.hasMaxReferenceCount()) m.maxReferenceCount.toUInt() else null,
                capabilities = if (m.hasCapabilities()) m.capabilities.toCapabilities() else null,
            )
        }
        // WaypointDigest.toModel drops entries whose uuid is not 16 bytes.
        hasWaypointDigestReadResponse() -> waypointDigestReadResponse.let { m ->
            ExploreLibrarySyncService.WaypointDigestReadResponse(
                status = if (m.hasStatus()) m.status.toModel() else null,
                digest = if (m.hasDigest()) m.digest.toModel() else null,
                nextPageStart = if (m.hasNextPageStart()) m.nextPageStart.toUInt() else null,
            )
        }
        // WaypointDataRequest.toModel never returns null; ids with an invalid uuid are dropped
        // from its list instead.
        hasWaypointReadRequest() -> ExploreLibrarySyncService.WaypointReadRequest(
            waypointReadRequest.takeIf { it.hasDataRequest() }?.dataRequest?.toModel()
        )
        // mapNotNull drops each waypoint whose uuid is not 16 bytes, so the list can be shorter
        // than the one on the wire.
        hasWaypointReadResponse() -> waypointReadResponse.let { m ->
            ExploreLibrarySyncService.WaypointReadResponse(
                status = if (m.hasStatus()) m.status.toModel() else null,
                waypoints = m.waypointsList.mapNotNull { it.toModel() },
            )
        }
        // Same reading as the read response, with the same dropping of waypoints that have an
        // invalid uuid.
        hasWaypointDataReadyRequest() -> waypointDataReadyRequest.let { m ->
            ExploreLibrarySyncService.WaypointDataReadyRequest(
                status = if (m.hasStatus()) m.status.toModel() else null,
                waypoints = m.waypointsList.mapNotNull { it.toModel() },
            )
        }
        // A missing dataRequest gives a null next request.
        hasWaypointDataReadyResponse() -> ExploreLibrarySyncService.WaypointDataReadyResponse(
            waypointDataReadyResponse.takeIf { it.hasDataRequest() }?.dataRequest?.toModel()
        )

        // The proto's references field becomes the model's digest; entries whose uuid is not 16
        // bytes are dropped.
        hasLineDigestWriteRequest() -> lineDigestWriteRequest.let { m ->
            ExploreLibrarySyncService.LineDigestWriteRequest(
                digest = if (m.hasReferences()) m.references.toModel() else null,
                capabilities = if (m.hasCapabilities()) m.capabilities.toCapabilities() else null,
            )
        }
        // dataRequest becomes lineReadOp, null when the field is absent or its uuid invalid.
        hasLineDigestWriteResponse() -> lineDigestWriteResponse.let { m ->
            ExploreLibrarySyncService.LineDigestWriteResponse(
                status = if (m.hasStatus()) m.status.toModel() else null,
                lineReadOp = if (m.hasDataRequest()) m.dataRequest.toModel() else null,
            )
        }
        // Same optional values as the waypoint digest read, including the mask.
        hasLineDigestReadRequest() -> lineDigestReadRequest.let { m ->
            ExploreLibrarySyncService.LineDigestReadRequest(
                minTransactionId = if (m.hasMinTransactionId()) m.minTransactionId.toUInt() else null,
                maxTransactionId = if (m.hasMaxTransactionId()) m.maxTransactionId.toUInt() else null,
                pageStart = if (m.hasPageStart()) m.pageStart.toUInt() else null,
                maxReferenceCount = if (m.hasMaxReferenceCount()) m.maxReferenceCount.toUInt() else null,
                capabilities = if (m.hasCapabilities()) m.capabilities.toCapabilities() else null,
            )
        }
        // Reads the references field as the digest, as the write request does.
        hasLineDigestReadResponse() -> lineDigestReadResponse.let { m ->
            ExploreLibrarySyncService.LineDigestReadResponse(
                status = if (m.hasStatus()) m.status.toModel() else null,
                digest = if (m.hasReferences()) m.references.toModel() else null,
                nextPageStart = if (m.hasNextPageStart()) m.nextPageStart.toUInt() else null,
            )
        }
        // Unlike the waypoint request, LineDataRequest.toModel returns null for a uuid that is not
        // 16 bytes, so dataRequest is null then as well as when the field is absent.
        hasLineReadRequest() -> ExploreLibrarySyncService.LineReadRequest(
            lineReadRequest.takeIf { it.hasDataRequest() }?.dataRequest?.toModel()
        )
        // line is null when absent or when its uuid is not 16 bytes. A present line with a type
        // the model lacks reads as TRACK.
        hasLineReadResponse() -> lineReadResponse.let { m ->
            ExploreLibrarySyncService.LineReadResponse(
                status = if (m.hasStatus()) m.status.toModel() else null,
                line = if (m.hasLine()) m.line.toModel() else null,
                nextPointOffset = if (m.hasNextPointOffset()) m.nextPointOffset.toUInt() else null,
            )
        }
        // Same line and offset reading as the read response above.
        hasLineDataReadyRequest() -> lineDataReadyRequest.let { m ->
            ExploreLibrarySyncService.LineDataReadyRequest(
                status = if (m.hasStatus()) m.status.toModel() else null,
                line = if (m.hasLine()) m.line.toModel() else null,
                nextPointOffset = if (m.hasNextPointOffset()) m.nextPointOffset.toUInt() else null,
            )
        }
        // A missing dataRequest or an invalid uuid gives a null next request.
        hasLineDataReadyResponse() -> ExploreLibrarySyncService.LineDataReadyResponse(
            lineDataReadyResponse.takeIf { it.hasDataRequest() }?.dataRequest?.toModel()
        )
        // The active line digest is read through ActiveLineDigest.toModel, which can turn an
        // active entry into Inactive.
        hasActiveLineDigestWriteRequest() -> activeLineDigestWriteRequest.let { m ->
            ExploreLibrarySyncService.ActiveLineDigestWriteRequest(
                digest = if (m.hasDigest()) m.digest.toModel() else null,
                capabilities = if (m.hasCapabilities()) m.capabilities.toCapabilities() else null,
            )
        }
        // lineReadOp, like the other read ops, comes from the dataRequest field.
        hasActiveLineDigestWriteResponse() -> activeLineDigestWriteResponse.let { m ->
            ExploreLibrarySyncService.ActiveLineDigestWriteResponse(
                status = if (m.hasStatus()) m.status.toModel() else null,
                lineReadOp = if (m.hasDataRequest()) m.dataRequest.toModel() else null,
            )
        }
        else -> null
    }

    // MARK: - start sync

    private fun ExploreLibrarySyncService.StartSyncRequest.toProto(): GDIExploreSyncProto.StartSyncRequest =
        GDIExploreSyncProto.StartSyncRequest.newBuilder().also { b ->
            b.setSyncType(GDIExploreSyncProto.SyncType.valueOf("SYNC_TYPE_${syncType.name}"))
            // The protocol version is always written; appUuid only when the model has one.
            b.setProtocolVersion(protocolVersion)
            // The uuid travels as 16 bytes, most significant half first; decoding gives null for
            // any other length.
            appUuid?.let { b.setAppUuid(WaypointProtoMapper.toByteString(it)) }
            // Always written, so an empty capability set goes out as 0 and reads back as an empty
            // set.
            b.setSyncCapabilities(syncCapabilities.toBits())
            // Each beta capability becomes its own message with a one bit mask and an optional
            // version. On decode the list becomes a set, so equal entries collapse into one.
            b.addAllBetaCapabilities(betaCapabilities.map { it.toProto() })
        }.build()

    /**
     * A request without a sync type asks for a full sync.
     */
    private fun GDIExploreSyncProto.StartSyncRequest.toModel() = ExploreLibrarySyncService.StartSyncRequest(
        syncType = if (hasSyncType()) ExploreLibrarySyncService.SyncType.valueOf(syncType.name.removePrefix("SYNC_TYPE_"))
        else ExploreLibrarySyncService.SyncType.FULL,
        protocolVersion = protocolVersion,
        appUuid = if (hasAppUuid()) WaypointProtoMapper.toUuid(appUuid) else null,
        syncCapabilities = syncCapabilities.toCapabilities(),
        betaCapabilities = betaCapabilitiesList.map { it.toModel() }.toSet(),
    )

    /**
     * The status goes out by name with START_SYNC_ in front and is read back by stripping it, so
     * the model and proto constants must keep matching names. Enum.valueOf throws
     * IllegalArgumentException for a name with no match.
     */
    private fun ExploreLibrarySyncService.StartSyncResponse.toProto(): GDIExploreSyncProto.StartSyncResponse =
        GDIExploreSyncProto.StartSyncResponse.newBuilder().also { b ->
            status?.let { b.setStatus(GDIExploreSyncProto.StartSyncStatus.valueOf("START_SYNC_${it.name}")) }
            // The diagnostics message is written only when the model has one, and each value
            // inside only when non-null. currentDeviceTime goes out as whole seconds since 1970
            // through toSeconds.
            deviceDiagnostics?.let { diagnostics ->
                b.setDeviceDiagnostics(GDIExploreSyncProto.StartSyncResponse.DeviceDiagnostics.newBuilder().also { d ->
                    diagnostics.currentDeviceTime?.let { d.setCurrentDeviceTime(it.toSeconds()) }
                    // Saved and current transaction ids go out as the Int with the same 32 bits
                    // and come back with toUInt.
                    diagnostics.savedDeviceTransactionId?.let { d.setSavedDeviceTransactionId(it.toInt()) }
                    diagnostics.savedAppTransactionId?.let { d.setSavedAppTransactionId(it.toInt()) }
                    diagnostics.currentDeviceTransactionId?.let { d.setCurrentDeviceTransactionId(it.toInt()) }
                })
            }
            // Always written, so a response built here never hits the default of 1 that toModel
            // uses for an unset version.
            b.setSupportedProtocolVersion(supportedProtocolVersion)
            // Written only when present, as 16 bytes.
            appUuid?.let { b.setAppUuid(WaypointProtoMapper.toByteString(it)) }
            b.setSyncCapabilities(syncCapabilities.toBits())
            b.addAllBetaCapabilities(betaCapabilities.map { it.toProto() })
            // actualCapabilities is optional, unlike syncCapabilities; null leaves it unset and it
            // reads back as null.
            actualCapabilities?.let { b.setActualCapabilities(it.toBits()) }
        }.build()

    /**
     * Without a supported protocol version, the response stands for version 1.
     */
    private fun GDIExploreSyncProto.StartSyncResponse.toModel() = ExploreLibrarySyncService.StartSyncResponse(
        status = if (hasStatus()) {
            // Strips START_SYNC_ and looks up the rest among the model's constants; a name with no
            // match throws.
            ExploreLibrarySyncService.StartSyncResponse.StartSyncStatus.valueOf(status.name.removePrefix("START_SYNC_"))
        } else null,
        deviceDiagnostics = if (hasDeviceDiagnostics()) deviceDiagnostics.let { d ->
            ExploreLibrarySyncService.StartSyncResponse.DeviceDiagnostics(
                currentDeviceTime = if (d.hasCurrentDeviceTime()) d.currentDeviceTime.secondsToDate() else null,
                savedDeviceTransactionId = if (d.hasSavedDeviceTransactionId()) d.savedDeviceTransactionId.toUInt() else null,
                savedAppTransactionId = if (d.hasSavedAppTransactionId()) d.savedAppTransactionId.toUInt() else null,
                currentDeviceTransactionId = if (d.hasCurrentDeviceTransactionId()) d.currentDeviceTransactionId.toUInt() else null,
            )
        } else null,
        supportedProtocolVersion = if (hasSupportedProtocolVersion()) supportedProtocolVersion else 1,
        appUuid = if (hasAppUuid()) WaypointProtoMapper.toUuid(appUuid) else null,
        syncCapabilities = syncCapabilities.toCapabilities(),
        betaCapabilities = betaCapabilitiesList.map { it.toModel() }.toSet(),
        actualCapabilities = if (hasActualCapabilities()) actualCapabilities.toCapabilities() else null,
    )

    /**
     * setOf(it).toBits() gives a mask with one bit, so a capability with ordinal 3 is sent as 8. A
     * null capability leaves the field unset.
     */
    private fun ExploreLibrarySyncService.BetaCapability.toProto(): GDIExploreSyncProto.BetaCapability =
        GDIExploreSyncProto.BetaCapability.newBuilder().also { b ->
            capability?.let { b.setCapability(setOf(it).toBits()) }
            // The version is optional and goes out as the Int with the same bits.
            version?.let { b.setVersion(it.toInt()) }
        }.build()

    /**
     * toCapabilities lists matches in declaration order, so firstOrNull keeps the lowest set bit.
     * A mask of 10 (bits 1 and 3) reads as the capability with ordinal 1, and a mask of 0 reads as
     * null.
     */
    private fun GDIExploreSyncProto.BetaCapability.toModel() = ExploreLibrarySyncService.BetaCapability(
        capability = if (hasCapability()) capability.toCapabilities<ExploreLibrarySyncService.SyncCapability>().firstOrNull() else null,
        version = if (hasVersion()) version.toUInt() else null,
    )

    // MARK: - collections

    private fun ExploreLibrarySyncService.CollectionList.toProto(): GDIExploreSyncProto.CollectionList =
        GDIExploreSyncProto.CollectionList.newBuilder().also { b ->
            collections.forEach { reference ->
                b.addCollections(GDIExploreSyncProto.CollectionList.CollectionReference.newBuilder().also { r ->
                    r.setUuid(WaypointProtoMapper.toByteString(reference.uuid))
                    // Every reference is written with a stamp, which toModel needs: a reference
                    // read without one is dropped.
                    r.setVersionStamp(VersionStampMapper.toProto(reference.versionStamp))
                    // removed is optional and reads back as null when unset.
                    reference.removed?.let { r.setRemoved(it) }
                })
            }
            // The active collection is written only when present, and its uuid and stamp each only
            // when non-null.
            activeCollection?.let { active ->
                b.setActiveCollection(GDIExploreSyncProto.CollectionList.ActiveCollection.newBuilder().also { a ->
                    active.uuid?.let { a.setUuid(WaypointProtoMapper.toByteString(it)) }
                    active.versionStamp?.let { a.setVersionStamp(VersionStampMapper.toProto(it)) }
                })
            }
        }.build()

    /**
     * References without a valid uuid or a version stamp are left out.
     */
    private fun GDIExploreSyncProto.CollectionList.toModel() = ExploreLibrarySyncService.CollectionList(
        collections = collectionsList.mapNotNull { reference ->
            val uuid = WaypointProtoMapper.toUuid(reference.uuid)
            // A uuid that is not 16 bytes, or a missing stamp, drops the whole reference.
            if (uuid == null || !reference.hasVersionStamp()) null
            else ExploreLibrarySyncService.CollectionList.CollectionReference(
                uuid = uuid,
                versionStamp = VersionStampMapper.fromProto(reference.versionStamp),
                removed = if (reference.hasRemoved()) reference.removed else null,
            )
        },
        activeCollection = if (hasActiveCollection()) activeCollection.let { active ->
            ExploreLibrarySyncService.CollectionList.ActiveCollection(
                uuid = if (active.hasUuid()) WaypointProtoMapper.toUuid(active.uuid) else null,
                versionStamp = if (active.hasVersionStamp()) VersionStampMapper.fromProto(active.versionStamp) else null,
            )
        } else null,
    )

    /**
     * Each change writes its uuid. A Delete adds only the deleted flag; a Reference adds only its
     * optional objects flag and metadata stamp.
     */
    private fun ExploreLibrarySyncService.CollectionDigest.toProto(): GDIExploreSyncProto.CollectionDigest =
        GDIExploreSyncProto.CollectionDigest.newBuilder().also { b ->
            collections.forEach { change ->
                b.addCollections(GDIExploreSyncProto.CollectionDigest.CollectionReference.newBuilder().also { r ->
                    r.setUuid(WaypointProtoMapper.toByteString(change.uuid))
                    // The two change kinds are told apart on the wire only by the deleted flag.
                    when (change) {
                        is ExploreLibrarySyncService.CollectionDigest.CollectionChange.Delete -> r.setDeleted(true)
                        is ExploreLibrarySyncService.CollectionDigest.CollectionChange.Reference -> {
                            // Optional; null leaves the flag unset and reads back as null.
                            change.objectsPartModified?.let { r.setObjectsPartModified(it) }
                            // The metadata stamp goes through VersionStampMapper, as seconds since
                            // 1970 plus the derived flag.
                            change.metadataPartVersionStamp?.let { r.setMetadataPartVersionStamp(VersionStampMapper.toProto(it)) }
                        }
                    }
                })
            }
        }.build()

    /**
     * The deleted flag is checked first, so a reference marked deleted becomes a Delete and its
     * other fields are ignored. An entry whose uuid is not 16 bytes is dropped.
     */
    private fun GDIExploreSyncProto.CollectionDigest.toModel() = ExploreLibrarySyncService.CollectionDigest(
        collectionsList.mapNotNull { reference ->
            WaypointProtoMapper.toUuid(reference.uuid)?.let { uuid ->
                if (reference.deleted) {
                    // A Delete keeps only the uuid.
                    ExploreLibrarySyncService.CollectionDigest.CollectionChange.Delete(uuid)
                } else {
                    // Not deleted: optional values stay null when their fields are unset.
                    ExploreLibrarySyncService.CollectionDigest.CollectionChange.Reference(
                        uuid = uuid,
                        objectsPartModified = if (reference.hasObjectsPartModified()) reference.objectsPartModified else null,
                        metadataPartVersionStamp = if (reference.hasMetadataPartVersionStamp()) {
                            // A stamp without an edit time reads as 1970-01-01.
                            VersionStampMapper.fromProto(reference.metadataPartVersionStamp)
                        } else null,
                    )
                }
            }
        }
    )

    /**
     * Parts become a mask: METADATA and OBJECTS together give 1 or 2 = 3. A null parts set leaves
     * the field unset and reads back as null, while an empty set writes 0 and reads back as an
     * empty set. Uuid and parts are written only when the id is present.
     */
    private fun ExploreLibrarySyncService.CollectionDataRequestOp.toProto(): GDIExploreSyncProto.CollectionDataRequest =
        GDIExploreSyncProto.CollectionDataRequest.newBuilder().also { b ->
            id?.let { collectionId ->
                b.setUuid(WaypointProtoMapper.toByteString(collectionId.uuid))
                // Folds the fixed bits from bit(), not ordinals.
                collectionId.parts?.let { parts -> b.setParts(parts.fold(0) { bits, part -> bits or part.bit() }) }
            }
            // pageStart and maxReferenceCount go out as Int with the same bits, each only when
            // non-null.
            pageStart?.let { b.setPageStart(it.toInt()) }
            maxReferenceCount?.let { b.setMaxReferenceCount(it.toInt()) }
        }.build()

    /**
     * The id is null when the uuid is missing or not 16 bytes, and the parts mask is then not read
     * at all.
     */
    private fun GDIExploreSyncProto.CollectionDataRequest.toModel() = ExploreLibrarySyncService.CollectionDataRequestOp(
        id = (if (hasUuid()) WaypointProtoMapper.toUuid(uuid) else null)?.let { uuid ->
            ExploreLibrarySyncService.CollectionDataRequestOp.CollectionID(
                uuid = uuid,
                parts = if (hasParts()) {
                    // Keeps each part whose bit is in the mask: 3 gives both parts, 2 gives
                    // OBJECTS, and bits above 2 match no part and are ignored.
                    ExploreLibrarySyncService.CollectionPart.values().filter { parts and it.bit() != 0 }.toSet()
                } else null,
            )
        },
        pageStart = if (hasPageStart()) pageStart.toUInt() else null,
        maxReferenceCount = if (hasMaxReferenceCount()) maxReferenceCount.toUInt() else null,
    )

    /** The parts field's bits: 1 metadata, 2 objects. */
    private fun ExploreLibrarySyncService.CollectionPart.bit(): Int = when (this) {
        // Fixed values rather than ordinals, unlike the capability masks, so reordering
        // CollectionPart does not change the bits on the wire.
        ExploreLibrarySyncService.CollectionPart.METADATA -> 1
        ExploreLibrarySyncService.CollectionPart.OBJECTS -> 2
    }

    /**
     * The uuid is always written; a null metadata or objects part writes none of its fields.
     */
    private fun ExploreLibrarySyncService.Collection.toProto(): GDIExploreSyncProto.Collection =
        GDIExploreSyncProto.Collection.newBuilder().also { b ->
            b.setUuid(WaypointProtoMapper.toByteString(uuid))
            // Within the metadata part, stamp and name are each written only when non-null.
            metadataPart?.let { metadata ->
                metadata.versionStamp?.let { b.setMetadataVersionStamp(VersionStampMapper.toProto(it)) }
                // A name set to an empty string is still written and reads back as that string,
                // not null.
                metadata.name?.let { b.setName(it) }
            }
            // A null objects part or null object list adds no objects, and toModel reads zero
            // objects as a null objects part.
            objectsPart?.objects?.forEach { reference ->
                b.addObjects(GDIExploreSyncProto.Collection.ObjectReference.newBuilder().also { r ->
                    r.setUuid(WaypointProtoMapper.toByteString(reference.uuid))
                    // Each object's stamp, removed flag and type are optional and written only
                    // when non-null.
                    reference.versionStamp?.let { r.setVersionStamp(VersionStampMapper.toProto(it)) }
                    reference.removed?.let { r.setRemoved(it) }
                    // The object type goes out by name with ITEM_DATA_TYPE_ in front and comes
                    // back by stripping it; valueOf throws for a name with no match.
                    reference.type?.let { r.setType(GDIExploreSyncProto.ItemDataType.valueOf("ITEM_DATA_TYPE_${it.name}")) }
                })
            }
        }.build()

    /**
     * Null for a collection without a valid uuid. The metadata part is there when the message
     * has its stamp or name, the objects part when it lists objects.
     */
    private fun GDIExploreSyncProto.Collection.toModel(): ExploreLibrarySyncService.Collection? =
        WaypointProtoMapper.toUuid(uuid)?.let { collectionUuid ->
            ExploreLibrarySyncService.Collection(
                uuid = collectionUuid,
                metadataPart = if (hasMetadataVersionStamp() || hasName()) {
                    // Built when either the stamp or the name is present; the missing one stays
                    // null.
                    ExploreLibrarySyncService.Collection.MetadataPart(
                        versionStamp = if (hasMetadataVersionStamp()) VersionStampMapper.fromProto(metadataVersionStamp) else null,
                        name = if (hasName()) name else null,
                    )
                } else null,
                objectsPart = if (objectsCount > 0) {
                    // Only when the message lists at least one object. Objects whose uuid is not
                    // 16 bytes are dropped, so the part can hold fewer objects than the message,
                    // or none.
                    ExploreLibrarySyncService.Collection.ObjectsPart(objectsList.mapNotNull { reference ->
                        WaypointProtoMapper.toUuid(reference.uuid)?.let { objectUuid ->
                            ExploreLibrarySyncService.Collection.ObjectsPart.ObjectReference(
                                uuid = objectUuid,
                                versionStamp = if (reference.hasVersionStamp()) VersionStampMapper.fromProto(reference.versionStamp) else null,
                                removed = if (reference.hasRemoved()) reference.removed else null,
                                type = if (reference.hasType()) {
                                    // Strips ITEM_DATA_TYPE_ and looks up the rest among the
                                    // model's types.
                                    ExploreLibrarySyncService.ItemDataTypes.valueOf(reference.type.name.removePrefix("ITEM_DATA_TYPE_"))
                                } else null,
                            )
                        }
                    })
                } else null,
            )
        }

    // MARK: - waypoints

    private fun ExploreLibrarySyncService.WaypointDigest.toProto(): GDIExploreSyncProto.WaypointDigest =
        GDIExploreSyncProto.WaypointDigest.newBuilder().also { b ->
            waypoints.forEach { change ->
                b.addWaypoints(GDIExploreSyncProto.WaypointDigest.WaypointReference.newBuilder().also { r ->
                    r.setUuid(WaypointProtoMapper.toByteString(change.uuid))
                    when (change) {
                        is ExploreLibrarySyncService.WaypointDigest.WaypointChange.Delete -> r.setDeleted(true)
                        is ExploreLibrarySyncService.WaypointDigest.WaypointChange.Reference -> {
                            // Each part's stamp is written only when non-null, so a reference can
                            // name just one changed part.
                            change.dataPartVersionStamp?.let { r.setDataPartVersionStamp(VersionStampMapper.toProto(it)) }
                            change.notePartVersionStamp?.let { r.setNotePartVersionStamp(VersionStampMapper.toProto(it)) }
                        }
                    }
                })
            }
        }.build()

    /**
     * deleted is checked first and wins over any stamps; entries whose uuid is not 16 bytes are
     * dropped.
     */
    private fun GDIExploreSyncProto.WaypointDigest.toModel() = ExploreLibrarySyncService.WaypointDigest(
        waypointsList.mapNotNull { reference ->
            WaypointProtoMapper.toUuid(reference.uuid)?.let { uuid ->
                if (reference.deleted) {
                    // A Delete keeps only the uuid.
                    ExploreLibrarySyncService.WaypointDigest.WaypointChange.Delete(uuid)
                } else {
                    // Each part stamp stays null when its field is unset.
                    ExploreLibrarySyncService.WaypointDigest.WaypointChange.Reference(
                        uuid = uuid,
                        dataPartVersionStamp = if (reference.hasDataPartVersionStamp()) {
                            // A stamp without an edit time reads as 1970-01-01.
                            VersionStampMapper.fromProto(reference.dataPartVersionStamp)
                        } else null,
                        notePartVersionStamp = if (reference.hasNotePartVersionStamp()) {
                            VersionStampMapper.fromProto(reference.notePartVersionStamp)
                        } else null,
                    )
                }
            }
        }
    )

    /**
     * Each id writes its uuid and, when present, its part by name with WAYPOINT_PART_ in front;
     * the capability mask is optional.
     */
    private fun ExploreLibrarySyncService.WaypointDataRequestOp.toProto(): GDIExploreSyncProto.WaypointDataRequest =
        GDIExploreSyncProto.WaypointDataRequest.newBuilder().also { b ->
            ids.forEach { id ->
                b.addIds(GDIExploreSyncProto.WaypointId.newBuilder().also { w ->
                    w.setUuid(WaypointProtoMapper.toByteString(id.uuid))
                    // A null part leaves the field unset, and toModel reads the id's part as null.
                    id.part?.let { w.setPart(GDIExploreSyncProto.WaypointPart.valueOf("WAYPOINT_PART_${it.name}")) }
                })
            }
            // Null leaves the mask unset; an empty set writes 0.
            capabilities?.let { b.setCapabilities(it.toBits()) }
        }.build()

    /**
     * Always returns a model. Ids whose uuid is not 16 bytes are dropped, so an op can come back
     * with an empty id list.
     */
    private fun GDIExploreSyncProto.WaypointDataRequest.toModel() = ExploreLibrarySyncService.WaypointDataRequestOp(
        ids = idsList.mapNotNull { id ->
            WaypointProtoMapper.toUuid(id.uuid)?.let { uuid ->
                ExploreLibrarySyncService.WaypointDataRequestOp.WaypointId(
                    uuid,
                    if (id.hasPart()) ExploreLibrarySyncService.WaypointPart.valueOf(id.part.name.removePrefix("WAYPOINT_PART_")) else null,
                )
            }
        },
        capabilities = if (hasCapabilities()) capabilities.toCapabilities() else null,
    )

    /**
     * The uuid is always written; each part is written only when present, and within a part each
     * value only when non-null.
     */
    private fun ExploreLibrarySyncService.Waypoint.toProto(): GDIExploreSyncProto.Waypoint =
        GDIExploreSyncProto.Waypoint.newBuilder().also { b ->
            b.setUuid(WaypointProtoMapper.toByteString(uuid))
            // The data part carries stamp, position, name, creation time, altitude, symbol and
            // coordinate system.
            dataPart?.let { data ->
                b.setDataPart(GDIExploreSyncProto.Waypoint.DataPart.newBuilder().also { d ->
                    data.versionStamp?.let { d.setVersionStamp(VersionStampMapper.toProto(it)) }
                    // Position and coordinate system go through gdiDataTypesModelAdapter by the
                    // private helpers at the end of this class.
                    data.position?.let { d.setPosition(it.toProto()) }
                    data.name?.let { d.setName(it) }
                    // Whole seconds since 1970 with the milliseconds cut off, so 1500 ms after the
                    // epoch goes out as 1 and reads back as 1000 ms.
                    data.creationTime?.let { d.setCreationTime(it.toSeconds()) }
                    data.altitude?.let { d.setAltitude(it) }
                    // UInt in the model, Int on the wire with the same bits.
                    data.symbol?.let { d.setSymbol(it.toInt()) }
                    data.coordinateSystem?.let { d.setCoordinateSystem(it.toProto()) }
                })
            }
            // The note part travels apart from the data part, each with its own stamp.
            notePart?.let { note ->
                b.setNotePart(GDIExploreSyncProto.Waypoint.NotePart.newBuilder().also { n ->
                    note.versionStamp?.let { n.setVersionStamp(VersionStampMapper.toProto(it)) }
                    // The note text is written only when non-null and reads back as null when
                    // unset.
                    note.text?.let { n.setText(it) }
                })
            }
        }.build()

    /**
     * Null for a waypoint without a valid uuid.
     */
    private fun GDIExploreSyncProto.Waypoint.toModel(): ExploreLibrarySyncService.Waypoint? =
        WaypointProtoMapper.toUuid(uuid)?.let { waypointUuid ->
            ExploreLibrarySyncService.Waypoint(
                uuid = waypointUuid,
                dataPart = if (hasDataPart()) dataPart.let { d ->
                    ExploreLibrarySyncService.Waypoint.DataPart(
                        versionStamp = if (d.hasVersionStamp()) VersionStampMapper.fromProto(d.versionStamp) else null,
                        position = if (d.hasPosition()) d.position.toModel() else null,
                        name = if (d.hasName()) d.name else null,
                        creationTime = if (d.hasCreationTime()) d.creationTime.secondsToDate() else null,
                        altitude = if (d.hasAltitude()) d.altitude else null,
                        symbol = if (d.hasSymbol()) d.symbol.toUInt() else null,
                        coordinateSystem = if (d.hasCoordinateSystem()) d.coordinateSystem.toModel() else null,
                    )
                } else null,
                notePart = if (hasNotePart()) notePart.let { n ->
                    ExploreLibrarySyncService.Waypoint.NotePart(
                        versionStamp = if (n.hasVersionStamp()) VersionStampMapper.fromProto(n.versionStamp) else null,
                        text = if (n.hasText()) n.text else null,
                    )
                } else null,
            )
        }

    // MARK: - lines

    private fun ExploreLibrarySyncService.LineDigest.toProto(): GDIExploreSyncProto.LineReferences =
        GDIExploreSyncProto.LineReferences.newBuilder().also { b ->
            lines.forEach { entry ->
                b.addReferences(GDIExploreSyncProto.LineReferences.LineReference.newBuilder().also { r ->
                    r.setUuid(WaypointProtoMapper.toByteString(entry.uuid))
                    // The line type is written for deletes too, so a Delete keeps its type across
                    // a round trip when the model knows that type.
                    entry.lineType?.let { r.setLineType(it.toProto()) }
                    // As with the other digests, deletes and references differ on the wire only by
                    // the deleted flag.
                    when (entry) {
                        is ExploreLibrarySyncService.LineDigest.LineDigestEntry.Delete -> r.setDeleted(true)
                        is ExploreLibrarySyncService.LineDigest.LineDigestEntry.Reference -> {
                            // Each part's stamp goes into the proto's timing field for that part:
                            // summary to summaryTiming, stats to statTiming, display to
                            // displayTiming, sport to sportTiming, points to pointsTiming.
                            entry.summaryPartVersionStamp?.let { r.setSummaryTiming(VersionStampMapper.toProto(it)) }
                            entry.statsPartVersionStamp?.let { r.setStatTiming(VersionStampMapper.toProto(it)) }
                            entry.displayPartVersionStamp?.let { r.setDisplayTiming(VersionStampMapper.toProto(it)) }
                            entry.sportPartVersionStamp?.let { r.setSportTiming(VersionStampMapper.toProto(it)) }
                            entry.pointPartVersionStamp?.let { r.setPointsTiming(VersionStampMapper.toProto(it)) }
                        }
                    }
                })
            }
        }.build()

    /**
     * Unlike Line.toModel, there is no TRACK default here: a line type the model lacks reads as
     * null on both deletes and references.
     */
    private fun GDIExploreSyncProto.LineReferences.toModel() = ExploreLibrarySyncService.LineDigest(
        referencesList.mapNotNull { reference ->
            WaypointProtoMapper.toUuid(reference.uuid)?.let { uuid ->
                val lineType = if (reference.hasLineType()) reference.lineType.toModel() else null
                // deleted wins over any timing fields.
                if (reference.deleted) {
                    ExploreLibrarySyncService.LineDigest.LineDigestEntry.Delete(uuid, lineType)
                } else {
                    // Each part stamp is null when its timing field is unset.
                    ExploreLibrarySyncService.LineDigest.LineDigestEntry.Reference(
                        uuid = uuid,
                        lineType = lineType,
                        summaryPartVersionStamp = if (reference.hasSummaryTiming()) VersionStampMapper.fromProto(reference.summaryTiming) else null,
                        statsPartVersionStamp = if (reference.hasStatTiming()) VersionStampMapper.fromProto(reference.statTiming) else null,
                        displayPartVersionStamp = if (reference.hasDisplayTiming()) VersionStampMapper.fromProto(reference.displayTiming) else null,
                        sportPartVersionStamp = if (reference.hasSportTiming()) VersionStampMapper.fromProto(reference.sportTiming) else null,
                        pointPartVersionStamp = if (reference.hasPointsTiming()) VersionStampMapper.fromProto(reference.pointsTiming) else null,
                    )
                }
            }
        }
    )

    /**
     * The uuid is always written; part travels by name with LINE_PART_ in front, and the offset,
     * count and mask only when non-null.
     */
    private fun ExploreLibrarySyncService.LineDataRequestOp.toProto(): GDIExploreSyncProto.LineDataRequest =
        GDIExploreSyncProto.LineDataRequest.newBuilder().also { b ->
            b.setUuid(WaypointProtoMapper.toByteString(uuid))
            // valueOf throws for a part whose prefixed name has no proto match.
            part?.let { b.setPart(GDIExploreSyncProto.LinePart.valueOf("LINE_PART_${it.name}")) }
            // pointOffset and maxPointCount are UInt in the model and go out as Int with the same
            // bits.
            pointOffset?.let { b.setPointOffset(it.toInt()) }
            maxPointCount?.let { b.setMaxPointCount(it.toInt()) }
            // Null leaves the mask unset and reads back as null.
            capabilities?.let { b.setCapabilities(it.toBits()) }
        }.build()

    /**
     * Null for a request without a valid uuid.
     */
    private fun GDIExploreSyncProto.LineDataRequest.toModel(): ExploreLibrarySyncService.LineDataRequestOp? =
        WaypointProtoMapper.toUuid(uuid)?.let { lineUuid ->
            ExploreLibrarySyncService.LineDataRequestOp(
                uuid = lineUuid,
                part = if (hasPart()) ExploreLibrarySyncService.LinePart.valueOf(part.name.removePrefix("LINE_PART_")) else null,
                pointOffset = if (hasPointOffset()) pointOffset.toUInt() else null,
                maxPointCount = if (hasMaxPointCount()) maxPointCount.toUInt() else null,
                capabilities = if (hasCapabilities()) capabilities.toCapabilities() else null,
            )
        }

    /**
     * The uuid and line type are always written; each optional part is written only when present.
     */
    private fun ExploreLibrarySyncService.Line.toProto(): GDIExploreSyncProto.Line =
        GDIExploreSyncProto.Line.newBuilder().also { b ->
            b.setUuid(WaypointProtoMapper.toByteString(uuid))
            // Uses the name based mapping, so the proto must have LINE_TYPE_ plus this model
            // type's name.
            b.setLineType(lineType.toProto())
            // The unit id's value is written as the device id; decoding wraps the device id back
            // into a UnitId with toUInt.
            unitId?.let { b.setDeviceId(it.value.toInt()) }
            // The summary's creationTime becomes the proto's startTime in seconds since 1970, read
            // back by secondsToDate.
            summaryPart?.let { summary ->
                b.setSummary(GDIExploreSyncProto.Line.Summary.newBuilder().also { s ->
                    summary.versionStamp?.let { s.setTiming(VersionStampMapper.toProto(it)) }
                    summary.name?.let { s.setName(it) }
                    summary.creationTime?.let { s.setStartTime(it.toSeconds()) }
                })
            }
            // The point part can be a slice of the line, starting at its own pointOffset.
            pointPart?.let { b.setPoints(it.toProto()) }
            // StatPart.toProto writes each statistic only when non-null.
            statPart?.let { b.setStat(it.toProto()) }
            // Sport and sub sport are UInt in the model and go out as Int with the same bits.
            sportPart?.let { sport ->
                b.setSport(GDIExploreSyncProto.Line.Sport.newBuilder().also { s ->
                    sport.versionStamp?.let { s.setTiming(VersionStampMapper.toProto(it)) }
                    sport.sport?.let { s.setSport(it.toInt()) }
                    sport.subSport?.let { s.setSubSport(it.toInt()) }
                })
            }
            // The display part carries a stamp and an optional color.
            displayPart?.let { display ->
                b.setDisplay(GDIExploreSyncProto.Line.Display.newBuilder().also { d ->
                    display.versionStamp?.let { d.setTiming(VersionStampMapper.toProto(it)) }
                    // The color goes out as the Int with the same bits and reads back with toUInt.
                    display.color?.let { d.setColor(it.toInt()) }
                })
            }
        }.build()

    /**
     * Null for a line without a valid uuid. A line whose type the model lacks reads as a track,
     * the type the model's own empty lines take.
     */
    private fun GDIExploreSyncProto.Line.toModel(): ExploreLibrarySyncService.Line? =
        WaypointProtoMapper.toUuid(uuid)?.let { lineUuid ->
            ExploreLibrarySyncService.Line(
                uuid = lineUuid,
                lineType = (if (hasLineType()) lineType.toModel() else null) ?: ExploreLibrarySyncService.LineType.TRACK,
                unitId = if (hasDeviceId()) UnitId(deviceId.toUInt()) else null,
                summaryPart = if (hasSummary()) summary.let { s ->
                    ExploreLibrarySyncService.Line.SummaryPart(
                        versionStamp = if (s.hasTiming()) VersionStampMapper.fromProto(s.timing) else null,
                        name = if (s.hasName()) s.name else null,
                        creationTime = if (s.hasStartTime()) s.startTime.secondsToDate() else null,
                    )
                } else null,
                statPart = if (hasStat()) stat.toModel() else null,
                displayPart = if (hasDisplay()) display.let { d ->
                    ExploreLibrarySyncService.Line.DisplayPart(
                        versionStamp = if (d.hasTiming()) VersionStampMapper.fromProto(d.timing) else null,
                        color = if (d.hasColor()) d.color.toUInt() else null,
                    )
                } else null,
                sportPart = if (hasSport()) sport.let { s ->
                    ExploreLibrarySyncService.Line.SportPart(
                        versionStamp = if (s.hasTiming()) VersionStampMapper.fromProto(s.timing) else null,
                        sport = if (s.hasSport()) s.sport.toUInt() else null,
                        subSport = if (s.hasSubSport()) s.subSport.toUInt() else null,
                    )
                } else null,
                pointPart = if (hasPoints()) points.toModel() else null,
                trackEventPart = null,
            )
        }

    /**
     * Copies the point arrays as given. Heart rates and cadences go out as raw bytes, one per
     * sample, while the other arrays are repeated fields. Each optional offset and the stamp are
     * written only when non-null.
     */
    private fun ExploreLibrarySyncService.Line.PointPart.toProto(): GDIExploreSyncProto.Line.Points =
        GDIExploreSyncProto.Line.Points.newBuilder().also { b ->
            versionStamp?.let { b.setTiming(VersionStampMapper.toProto(it)) }
            coordinateSystem?.let { b.setCoordinateSystem(it.toProto()) }
            pointOffset?.let { b.setPointOffset(it.toInt()) }
            // Positions, altitudes and timestamps are passed through unchanged.
            b.addAllPositions(genericPositions)
            b.addAllAltitudes(altitudesMeters)
            b.addAllTimestamps(timestamps)
            // One byte per heart rate sample; the ByteString's size is the sample count, and
            // toModel turns it back into a list of bytes.
            b.setHeartRates(ByteString.copyFrom(heartRatesBpm.toByteArray()))
            // Cadences use the same one byte per sample layout as heart rates.
            b.setCadences(ByteString.copyFrom(cadencesRpm.toByteArray()))
            b.addAllTemperatures(temperaturesCelsius)
            b.addAllSpeeds(speedsMps)
            // The start flags are passed through unchanged as a repeated field.
            b.addAllStartFlags(startFlag)
            // namedPointOffset is optional and goes out as Int with the same bits.
            namedPointOffset?.let { b.setNamedPointOffset(it.toInt()) }
            b.addAllNamedPointPositions(namedPointPositions)
            b.addAllNamedPointAltitudes(namedPointAltitudesMeters)
            b.addAllNamedPointStrings(namedPointStrings)
            b.addAllNamedPointIcons(namedPointIcons)
            b.addAllNamedPointFitTypes(namedPointFitTypes)
            b.addAllNamedPointFitMessageIndexes(namedPointFitMessageIndexes)
            b.addAllNamedPointDistances(namedPointDistancesMeters)
            // Routing modes are mapped one by one, so each segment keeps its place in the list.
            b.addAllRoutingModes(segmentRoutingModes.map {
                when (it) {
                    ExploreLibrarySyncService.RoutingMode.Straight -> GDIExploreSyncProto.Line.RoutingMode.STRAIGHT
                    ExploreLibrarySyncService.RoutingMode.Calculated -> GDIExploreSyncProto.Line.RoutingMode.CALCULATED
                }
            })
            b.addAllWaterDepths(waterDepthMeters)
            b.addAllWaterTemperatures(waterTemperatureCelsius)
            b.addAllNamedPointGenericIndices(namedPointGenericIndices)
            b.addAllSegmentSports(segmentSports)
            b.addAllSegmentSubSports(segmentSubSports)
        }.build()

    /**
     * Repeated fields are taken as the lists the proto returns; each optional scalar is null when
     * unset, and the byte fields become lists of bytes.
     */
    private fun GDIExploreSyncProto.Line.Points.toModel() = ExploreLibrarySyncService.Line.PointPart(
        versionStamp = if (hasTiming()) VersionStampMapper.fromProto(timing) else null,
        genericPositions = positionsList,
        altitudesMeters = altitudesList,
        timestamps = timestampsList,
        heartRatesBpm = heartRates.toByteArray().toList(),
        cadencesRpm = cadences.toByteArray().toList(),
        temperaturesCelsius = temperaturesList,
        speedsMps = speedsList,
        pointOffset = if (hasPointOffset()) pointOffset.toUInt() else null,
        namedPointPositions = namedPointPositionsList,
        namedPointAltitudesMeters = namedPointAltitudesList,
        namedPointStrings = namedPointStringsList,
        namedPointOffset = if (hasNamedPointOffset()) namedPointOffset.toUInt() else null,
        namedPointIcons = namedPointIconsList,
        namedPointFitTypes = namedPointFitTypesList,
        namedPointFitMessageIndexes = namedPointFitMessageIndexesList,
        namedPointDistancesMeters = namedPointDistancesList,
        startFlag = startFlagsList,
        waterDepthMeters = waterDepthsList,
        waterTemperatureCelsius = waterTemperaturesList,
        namedPointGenericIndices = namedPointGenericIndicesList,
        segmentSports = segmentSportsList,
        segmentSubSports = segmentSubSportsList,
        segmentRoutingModes = routingModesList.map {
            // Only CALCULATED maps to Calculated; every other proto value reads as Straight.
            when (it) {
                GDIExploreSyncProto.Line.RoutingMode.CALCULATED -> ExploreLibrarySyncService.RoutingMode.Calculated
                else -> ExploreLibrarySyncService.RoutingMode.Straight
            }
        },
        coordinateSystem = if (hasCoordinateSystem()) coordinateSystem.toModel() else null,
    )

    /**
     * Each statistic is written only when non-null. The UInt times, calories and averages go out
     * as Int with the same bits; distances, elevations and speeds are passed through.
     */
    private fun ExploreLibrarySyncService.Line.StatPart.toProto(): GDIExploreSyncProto.Line.Stat =
        GDIExploreSyncProto.Line.Stat.newBuilder().also { b ->
            versionStamp?.let { b.setTiming(VersionStampMapper.toProto(it)) }
            // Distances and ascents keep the model's value type as is.
            distanceMeters?.let { b.setDistance(it) }
            totalAscentMeters?.let { b.setTotalAscent(it) }
            totalDescentMeters?.let { b.setTotalDescent(it) }
            // Seconds in the model, written as Int with the same bits and read back with toUInt.
            timerTimeSeconds?.let { b.setTimerTime(it.toInt()) }
            elapsedTimeSeconds?.let { b.setElapsedTime(it.toInt()) }
            movingTimeSeconds?.let { b.setMovingTime(it.toInt()) }
            stoppedTimeSeconds?.let { b.setStoppedTime(it.toInt()) }
            movingSpeedMps?.let { b.setMovingSpeed(it) }
            maxSpeedMps?.let { b.setMaxSpeed(it) }
            maxElevationMeters?.let { b.setMaxElevation(it) }
            minElevationMeters?.let { b.setMinElevation(it) }
            // Calories and the averages follow the same UInt to Int rule.
            calories?.let { b.setCalories(it.toInt()) }
            avgHeartRateBpm?.let { b.setAvgHeartRate(it.toInt()) }
            avgCadenceRpm?.let { b.setAvgCadence(it.toInt()) }
            avgSpeedMps?.let { b.setAvgSpeed(it) }
        }.build()

    /**
     * Each field becomes null when unset; Int values are read back as UInt.
     */
    private fun GDIExploreSyncProto.Line.Stat.toModel() = ExploreLibrarySyncService.Line.StatPart(
        versionStamp = if (hasTiming()) VersionStampMapper.fromProto(timing) else null,
        distanceMeters = if (hasDistance()) distance else null,
        totalAscentMeters = if (hasTotalAscent()) totalAscent else null,
        totalDescentMeters = if (hasTotalDescent()) totalDescent else null,
        timerTimeSeconds = if (hasTimerTime()) timerTime.toUInt() else null,
        elapsedTimeSeconds = if (hasElapsedTime()) elapsedTime.toUInt() else null,
        movingTimeSeconds = if (hasMovingTime()) movingTime.toUInt() else null,
        stoppedTimeSeconds = if (hasStoppedTime()) stoppedTime.toUInt() else null,
        movingSpeedMps = if (hasMovingSpeed()) movingSpeed else null,
        maxSpeedMps = if (hasMaxSpeed()) maxSpeed else null,
        maxElevationMeters = if (hasMaxElevation()) maxElevation else null,
        minElevationMeters = if (hasMinElevation()) minElevation else null,
        calories = if (hasCalories()) calories.toUInt() else null,
        avgHeartRateBpm = if (hasAvgHeartRate()) avgHeartRate.toUInt() else null,
        avgCadenceRpm = if (hasAvgCadence()) avgCadence.toUInt() else null,
        avgSpeedMps = if (hasAvgSpeed()) avgSpeed else null,
    )

    // MARK: - active lines

    private fun ExploreLibrarySyncService.ActiveLineDigest.toProto(): GDIExploreSyncProto.ActiveLineDigest =
        GDIExploreSyncProto.ActiveLineDigest.newBuilder().also { b ->
            when (val recording = activeRecording) {
                // A null recording leaves the field unset and reads back as null. Inactive writes
                // active false with no uuid; Active writes true with its uuid and point count.
                // toModel turns active true with a uuid that is not 16 bytes into Inactive.
                null -> Unit
                ExploreLibrarySyncService.ActiveLineDigest.ActiveRecording.Inactive ->
                    b.setActiveRecording(GDIExploreSyncProto.ActiveLineDigest.ActiveRecording.newBuilder().setActive(false))
                is ExploreLibrarySyncService.ActiveLineDigest.ActiveRecording.Active ->
                    b.setActiveRecording(GDIExploreSyncProto.ActiveLineDigest.ActiveRecording.newBuilder()
                        .setActive(true)
                        .setUuid(WaypointProtoMapper.toByteString(recording.uuid))
                        .setPointCount(recording.pointCount.toInt()))
            }
            // Same three states as the recording: null, Inactive as active false, and Active with
            // uuid, type and optional count and name.
            when (val navigation = activeNavigation) {
                null -> Unit
                ExploreLibrarySyncService.ActiveLineDigest.ActiveNavigation.Inactive ->
                    b.setActiveNavigation(GDIExploreSyncProto.ActiveLineDigest.ActiveNavigation.newBuilder().setActive(false))
                is ExploreLibrarySyncService.ActiveLineDigest.ActiveNavigation.Active ->
                    b.setActiveNavigation(GDIExploreSyncProto.ActiveLineDigest.ActiveNavigation.newBuilder().also { n ->
                        n.setActive(true)
                        // The uuid goes out as 16 bytes, most significant half first.
                        n.setUuid(WaypointProtoMapper.toByteString(navigation.uuid))
                        // Name based line type mapping; on decode a type the model lacks reads as
                        // TRACK, and the type field is read without a has check.
                        n.setLineType(navigation.lineType.toProto())
                        // pointCount and navigationItemName are optional here, unlike the
                        // recording's point count.
                        navigation.pointCount?.let { n.setPointCount(it.toInt()) }
                        navigation.navigationItemName?.let { n.setNavigationItemName(it) }
                    })
            }
            // Each event's type changes prefix by name: a model constant TRACKING_TYPE_ plus a
            // suffix goes out as TRACKING_EVENT_TYPE_ plus the same suffix, and toModel swaps the
            // prefixes back. Both ids are written as strings, and toModel drops events lacking
            // either.
            trackingEvents.forEach { event ->
                b.addTrackingEvents(GDIExploreSyncProto.ActiveLineDigest.TrackingEvent.newBuilder()
                    .setEventType(GDIExploreSyncProto.TrackingEventType.valueOf("TRACKING_EVENT_TYPE_${event.eventType.name.removePrefix("TRACKING_TYPE_")}"))
                    .setIsCurrent(event.isCurrent)
                    .setId(event.id.stringValue)
                    .setTrackingEventId(event.trackingEventId.stringValue)
                    .setPointCount(event.pointCount.toInt()))
            }
        }.build()

    /**
     * An active entry without a valid uuid reads as inactive; tracking events without ids are left
     * out.
     */
    private fun GDIExploreSyncProto.ActiveLineDigest.toModel() = ExploreLibrarySyncService.ActiveLineDigest(
        activeRecording = if (hasActiveRecording()) activeRecording.let { r ->
            (if (r.active) WaypointProtoMapper.toUuid(r.uuid) else null)?.let { uuid ->
                ExploreLibrarySyncService.ActiveLineDigest.ActiveRecording.Active(uuid, r.pointCount.toUInt())
            } ?: ExploreLibrarySyncService.ActiveLineDigest.ActiveRecording.Inactive
        } else null,
        activeNavigation = if (hasActiveNavigation()) activeNavigation.let { n ->
            (if (n.active) WaypointProtoMapper.toUuid(n.uuid) else null)?.let { uuid ->
                ExploreLibrarySyncService.ActiveLineDigest.ActiveNavigation.Active(
                    uuid = uuid,
                    lineType = n.lineType.toModel() ?: ExploreLibrarySyncService.LineType.TRACK,
                    pointCount = if (n.hasPointCount()) n.pointCount.toUInt() else null,
                    navigationItemName = if (n.hasNavigationItemName()) n.navigationItemName else null,
                )
            } ?: ExploreLibrarySyncService.ActiveLineDigest.ActiveNavigation.Inactive
        } else null,
        trackingEvents = trackingEventsList.filter { it.hasId() && it.hasTrackingEventId() }.map { event ->
            ExploreLibrarySyncService.ActiveLineDigest.TrackingEvent(
                eventType = ExploreLibrarySyncService.TrackingEventType.valueOf(
                    "TRACKING_TYPE_" + event.eventType.name.removePrefix("TRACKING_EVENT_TYPE_")
                ),
                isCurrent = event.isCurrent,
                id = AssetStreamId(event.id),
                trackingEventId = AssetSessionId(event.trackingEventId),
                pointCount = event.pointCount.toUInt(),
            )
        },
    )

    // MARK: - enums and values

    private fun ExploreLibrarySyncService.SyncFinishedStatus.toProto(): GDIExploreSyncProto.SyncFinishedStatus = when (this) {
        // Written out case by case because two model names, OK and FAILED, differ from the
        // proto's, while the other two carry the same name on both sides. These are when
        // expressions without else, so both directions stop compiling if either enum gains a
        // constant that is not listed.
        ExploreLibrarySyncService.SyncFinishedStatus.OK -> GDIExploreSyncProto.SyncFinishedStatus.SYNC_FINISHED_OK
        ExploreLibrarySyncService.SyncFinishedStatus.FAILED -> GDIExploreSyncProto.SyncFinishedStatus.SYNC_FINISHED_FAILED
        ExploreLibrarySyncService.SyncFinishedStatus.SYNC_FINISHED_FAILED_STORAGE_OUT ->
            GDIExploreSyncProto.SyncFinishedStatus.SYNC_FINISHED_FAILED_STORAGE_OUT
        ExploreLibrarySyncService.SyncFinishedStatus.SYNC_FINISHED_FAILED_DATA_LIMIT ->
            GDIExploreSyncProto.SyncFinishedStatus.SYNC_FINISHED_FAILED_DATA_LIMIT
    }

    /**
     * The reverse of the mapping above, one case per proto constant.
     */
    private fun GDIExploreSyncProto.SyncFinishedStatus.toModel(): ExploreLibrarySyncService.SyncFinishedStatus = when (this) {
        GDIExploreSyncProto.SyncFinishedStatus.SYNC_FINISHED_OK -> ExploreLibrarySyncService.SyncFinishedStatus.OK
        GDIExploreSyncProto.SyncFinishedStatus.SYNC_FINISHED_FAILED -> ExploreLibrarySyncService.SyncFinishedStatus.FAILED
        GDIExploreSyncProto.SyncFinishedStatus.SYNC_FINISHED_FAILED_STORAGE_OUT ->
            ExploreLibrarySyncService.SyncFinishedStatus.SYNC_FINISHED_FAILED_STORAGE_OUT
        GDIExploreSyncProto.SyncFinishedStatus.SYNC_FINISHED_FAILED_DATA_LIMIT ->
            ExploreLibrarySyncService.SyncFinishedStatus.SYNC_FINISHED_FAILED_DATA_LIMIT
    }

    /**
     * WriteStatus and ReadStatus map by name with WRITE_STATUS_ and READ_STATUS_ prefixes, so both
     * sides must keep the same constant names; a name with no match makes valueOf throw
     * IllegalArgumentException.
     */
    private fun ExploreLibrarySyncService.WriteStatus.toProto(): GDIExploreSyncProto.WriteStatus =
        GDIExploreSyncProto.WriteStatus.valueOf("WRITE_STATUS_$name")

    /**
     * Strips WRITE_STATUS_ and looks up the rest among the model's constants.
     */
    private fun GDIExploreSyncProto.WriteStatus.toModel(): ExploreLibrarySyncService.WriteStatus =
        ExploreLibrarySyncService.WriteStatus.valueOf(name.removePrefix("WRITE_STATUS_"))

    private fun ExploreLibrarySyncService.ReadStatus.toProto(): GDIExploreSyncProto.ReadStatus =
        GDIExploreSyncProto.ReadStatus.valueOf("READ_STATUS_$name")

    /**
     * Strips READ_STATUS_ and looks up the rest among the model's constants.
     */
    private fun GDIExploreSyncProto.ReadStatus.toModel(): ExploreLibrarySyncService.ReadStatus =
        ExploreLibrarySyncService.ReadStatus.valueOf(name.removePrefix("READ_STATUS_"))

    /**
     * Throws through valueOf if the proto has no LINE_TYPE_ constant for this model type.
     */
    private fun ExploreLibrarySyncService.LineType.toProto(): GDIExploreSyncProto.LineType =
        GDIExploreSyncProto.LineType.valueOf("LINE_TYPE_$name")

    /**
     * Null for a line type that the model lacks (a navigation line).
     */
    private fun GDIExploreSyncProto.LineType.toModel(): ExploreLibrarySyncService.LineType? =
        ExploreLibrarySyncService.LineType.values().firstOrNull { "LINE_TYPE_${it.name}" == name }

    /**
     * No has check here; trackingEventPointInfoFromProto calls it only when the point has an asset
     * state. Strips ASSET_STATE_ and looks up the rest.
     */
    private fun GDIExploreSyncProto.AssetState.toModel(): ExploreLibrarySyncService.AssetState =
        ExploreLibrarySyncService.AssetState.valueOf(name.removePrefix("ASSET_STATE_"))

    /**
     * These four helpers call the extension functions that gdiDataTypesModelAdapter declares,
     * through with; they are the only place the constructor's mapper is used.
     */
    private fun GeoPoint2.toProto(): GDIDataTypes.ScPoint = with(gdiDataTypesModelAdapter) { toProtoPoint() }

    private fun GDIDataTypes.ScPoint.toModel(): GeoPoint2 = with(gdiDataTypesModelAdapter) { fromProtoPoint() }

    private fun CoordinateSystem.toProto(): GDIDataTypes.CoordinateSystem =
        with(gdiDataTypesModelAdapter) { toProtoCoordinateSystem() }

    private fun GDIDataTypes.CoordinateSystem.toModel(): CoordinateSystem =
        with(gdiDataTypesModelAdapter) { toDomainCoordinateSystem() }

    /** One bit per member, by declaration order. */
    private fun Set<Enum<*>>.toBits(): Int = fold(0) { bits, capability -> bits or (1 shl capability.ordinal) }

    /**
     * Reverses toBits: a mask of 5 gives the members with ordinals 0 and 2, and bits past the last
     * member are ignored. Int shifts use only the low five bits of the count, so these masks hold
     * at most 32 members; an ordinal of 32 would share bit 0.
     */
    private inline fun <reified E : Enum<E>> Int.toCapabilities(): Set<E> =
        enumValues<E>().filter { this and (1 shl it.ordinal) != 0 }.toSet()

    /**
     * Drops the milliseconds and keeps the low 32 bits of the seconds.
     */
    private fun Date.toSeconds(): Int = TimeUnit.MILLISECONDS.toSeconds(time).toInt()

    /**
     * Reads the seconds as unsigned, so together with toSeconds any time from 1970 up to 2^32
     * seconds later round trips to the second; -1 on the wire gives 4294967295 seconds.
     */
    private fun Int.secondsToDate(): Date = Date(TimeUnit.SECONDS.toMillis(toUInt().toLong()))
}
