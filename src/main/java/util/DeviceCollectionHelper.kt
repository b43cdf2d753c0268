/*
 * Decides which devices can take a line or a waypoint into their active collection, and whether to
 * show a prompt about it. The query methods walk the device manager's unit ids or loaded devices
 * and look up each unit's active collection. They reject a missing collection or the library
 * collection, then compare the object's coordinate system and line type with the device's stored
 * sync capabilities. The add methods reuse the device filter and write one tag per matching
 * collection. Each public method has a line overload and a waypoint overload that follow the same
 * steps, and no state is kept beyond the injected collaborators.
 */
package util

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.deviceinteraction.adapter.ConnectionStatus
import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.explore.library.datastore.LineType
import com.garmin.sync.TransactionKey
import app.library.entity.CollectionDao
import app.library.entity.CollectionUuids
import app.library.entity.DeviceDao
import app.library.entity.LibraryDao
import app.library.entity.PartHistory
import app.library.entity.TagEntity
import app.library.entity.TagInfo
import app.library.entity.TransactionValueStore
import app.settings3.AddToDevicePromptPreference
import app.settings3.CoroutineDispatcherProvider
import device.model.DeviceManager
import device.unit.UnitId
import geo3.CoordinateHelpers
import geomath.GeoCoordinateSystem
import java.util.Date
import kotlinx.coroutines.withContext
import ui.details.line.LineDetailsModel
import ui.waypoint.WaypointDetailsModel

/** Handles device collection tasks related to what object types can be added to the device's active collection. */
class DeviceCollectionHelper(
    private val exploreDeviceManager: DeviceManager,
    private val collectionListDao: CollectionDao,
    private val collectionDao: LibraryDao,
    private val deviceDao: DeviceDao,
    private val transactionDao: TransactionValueStore,
    private val telneNiaSettingRepository: AddToDevicePromptPreference,
    private val dispatcherProvider: CoroutineDispatcherProvider,
) {
    /**
     * Checks whether any connected devices have an active collection set,
     * enabling the object to be placed into the device's collection.
     * Devices need to support object type and coordinate system.
     */
    suspend fun hasConnectedDeviceSyncedWithCollection(
        lineDetailsModel: LineDetailsModel
    ): Boolean {
        // any stops at the first qualifying unit and returns false for an empty unit list. Unlike
        // getDevicesWithActiveCollectionSyncableWithItem, this reads no connection status and
        // loads no collection record, so it relies only on the unit ids the manager returns.
        return exploreDeviceManager.getUnitIds().any { unitId ->
            val activeCollection = collectionListDao.findUnitCollection(unitId)?.collection
            // A unit with no active collection, or whose active collection is the library
            // collection, never qualifies. The capability check runs only for the other units.
            activeCollection != null && activeCollection != CollectionUuids.libraryCollectionUuid && isObjectSyncAllowed(
                lineDetailsModel,
                unitId
            )
        }
    }

    /**
     * Checks whether any connected devices have an active collection set,
     * enabling the object to be placed into the device's collection.
     * Devices need to support object type and coordinate system.
     */
    suspend fun hasConnectedDeviceSyncedWithCollection(
        waypointDetailsModel: WaypointDetailsModel
    ): Boolean {
        // Same rule as the line overload, except that the capability check follows the waypoint's
        // point rather than a line type.
        return exploreDeviceManager.getUnitIds().any { unitId ->
            val activeCollection = collectionListDao.findUnitCollection(unitId)?.collection
            activeCollection != null && activeCollection != CollectionUuids.libraryCollectionUuid && isObjectSyncAllowed(
                waypointDetailsModel,
                unitId
            )
        }
    }

    /** Check if _the object's_ coordinate system is supported by the device and capabilities. */
    private suspend fun isObjectSyncAllowed(
        lineDetailsModel: LineDetailsModel,
        unitId: UnitId
    ): Boolean {
        // The when has one branch per coordinate system and no else, so adding a coordinate system
        // forces a new branch here before this compiles.
        return when (lineDetailsModel.coordinateSystem) {
            GeoCoordinateSystem.WGS84 -> {
                // Under WGS84 only courses depend on the device, and other line types pass without
                // reading capabilities. For example, a WGS84 track returns true with no DAO call.
                if (lineDetailsModel.lineType == LineType.COURSE) {
                    // orEmpty turns missing capabilities into an empty set, so a WGS84 course on
                    // such a unit returns false.
                    val capabilities = deviceDao.fetchSyncCapabilities(unitId).orEmpty()
                    capabilities.contains(ExploreLibrarySyncService.SyncCapability.COURSES)
                } else {
                    true
                }
            }

            GeoCoordinateSystem.GCJ02 -> {
                // Device should also support Courses
                val capabilities = deviceDao.fetchSyncCapabilities(unitId).orEmpty()
                val supportsGcj02 =
                    capabilities.contains(ExploreLibrarySyncService.SyncCapability.GCJ02)
                val supportsCourses =
                    capabilities.contains(ExploreLibrarySyncService.SyncCapability.COURSES)

                // GCJ02 support is tested first and vetoes every line type. A unit with COURSES
                // but not GCJ02 rejects all lines. A unit with GCJ02 but not COURSES accepts a
                // track and rejects a course.
                when {
                    !supportsGcj02 -> false
                    lineDetailsModel.lineType == LineType.COURSE -> supportsCourses
                    else -> true
                }
            }
        }
    }

    /** Check if _the object's_ coordinate system is supported by the device and capabilities. */
    private suspend fun isObjectSyncAllowed(
        waypointDetailsModel: WaypointDetailsModel,
        unitId: UnitId
    ): Boolean {
        // The waypoint's coordinate system comes from converting its point to a geo point. Points
        // have no course rule, so only GCJ02 needs a capability.
        return when (CoordinateHelpers.toGeoPoint(waypointDetailsModel.waypointPoint).coordinateSystem) {
            GeoCoordinateSystem.WGS84 -> true
            // A GCJ02 point passes only if GCJ02 is in the unit's capabilities, and missing
            // capabilities mean false.
            GeoCoordinateSystem.GCJ02 -> {
                deviceDao.fetchSyncCapabilities(unitId).orEmpty()
                    .contains(ExploreLibrarySyncService.SyncCapability.GCJ02)
            }
        }
    }

    /**
     * Runs on the io dispatcher and keeps only each matching device's collection uuid. Uuids are
     * not deduplicated, so two devices that share one active collection cause two updateTags calls
     * for that collection.
     */
    suspend fun addItemToDevicesActiveCollections(lineDetailsModel: LineDetailsModel) =
        withContext(dispatcherProvider.io) {
            val deviceActiveCollectionUuidPairs =
                getDevicesWithActiveCollectionSyncableWithItem(lineDetailsModel).map { (_, collectionEntity) ->
                    collectionEntity.uuid
                }
            // tag the item in each device's active collection
            deviceActiveCollectionUuidPairs.forEach { uuid ->
                val partHistory = PartHistory(
                    editDate = Date(),
                    transactionId = transactionDao.getValue(TransactionKey.CURRENT).toInt(),
                    derived = false
                )
                // Each tag carries a fresh PartHistory stamped with the current date and the
                // current transaction value as an Int, marked as not derived.
                val tagInfo = TagInfo(
                    part = partHistory,
                    isRemovedFromCollection = false,
                    objectType = when (lineDetailsModel.lineType) {
                        // Each LineType maps to the object reference type of the same name, and
                        // the when has no else, so a new line type must be mapped here.
                        LineType.COURSE -> CollectionObjectReference.Type.COURSE
                        LineType.TRACK -> CollectionObjectReference.Type.TRACK
                        LineType.ROUTE -> CollectionObjectReference.Type.ROUTE
                        LineType.ACTIVITY -> CollectionObjectReference.Type.ACTIVITY
                        LineType.CURRENT_RECORDING -> CollectionObjectReference.Type.CURRENT_RECORDING
                        LineType.NAVIGATION -> CollectionObjectReference.Type.NAVIGATION
                    }
                )
                val pair = TagEntity(
                    collection = uuid,
                    taggedItem = lineDetailsModel.uuid,
                    info = tagInfo
                )

                // Tags are written one collection at a time in single-element lists. If updateTags
                // throws, the exception leaves the loop and later collections are not tagged.
                collectionDao.updateTags(listOf(pair))
            }
        }

    /**
     * Same flow as the line overload, but the tag always uses the POINT type and the waypoint's
     * own uuid.
     */
    suspend fun addItemToDevicesActiveCollections(waypointDetailsModel: WaypointDetailsModel) =
        withContext(dispatcherProvider.io) {
            val deviceActiveCollectionUuidPairs =
                getDevicesWithActiveCollectionSyncableWithItem(waypointDetailsModel).map { (_, collectionEntity) ->
                    collectionEntity.uuid
                }
            // tag the item in each device's active collection
            deviceActiveCollectionUuidPairs.forEach { uuid ->
                val partHistory = PartHistory(
                    editDate = Date(),
                    transactionId = transactionDao.getValue(TransactionKey.CURRENT).toInt(),
                    derived = false
                )
                val tagInfo = TagInfo(
                    part = partHistory,
                    isRemovedFromCollection = false,
                    objectType = CollectionObjectReference.Type.POINT
                )
                val pair = TagEntity(
                    collection = uuid,
                    taggedItem = waypointDetailsModel.waypointUuid,
                    info = tagInfo
                )

                collectionDao.updateTags(listOf(pair))
            }
        }

    /**
     * Returns a list of device and collection record pairs. mapNotNull drops every device that
     * fails the check.
     */
    suspend fun getDevicesWithActiveCollectionSyncableWithItem(
        lineDetailsModel: LineDetailsModel
    ) = withContext(dispatcherProvider.io) {
        // The conditions short-circuit in order. A disconnected device skips the capability
        // lookup, while the id checks and the record check run last.
        exploreDeviceManager.loadDevices().mapNotNull { device ->
            val activeCollectionId = collectionListDao.findUnitCollection(device.unitId)?.collection
            // The record is looked up whenever an id exists, even for a device that later fails
            // the connection or capability check.
            val deviceActiveCollection = activeCollectionId?.let {
                collectionDao.fetchCollectionRecord(activeCollectionId)
            }
            // check that the device is connected, that it's allowed to be added to the device collection
            // and the object fits with the device's capabilities
            val allowedTelneNia = device.connectionStatus == ConnectionStatus.CONNECTED
                    && isObjectSyncAllowed(lineDetailsModel, device.unitId)
                    && activeCollectionId != null
                    && activeCollectionId != CollectionUuids.libraryCollectionUuid
                    && deviceActiveCollection != null

            // A connected, capable device whose active collection id has no stored record gets a
            // null record and is dropped.
            if (allowedTelneNia) {
                device to deviceActiveCollection
            } else {
                null
            }
        }
    }

    /**
     * Mirrors the line overload, with the waypoint capability check in place of the line one.
     */
    suspend fun getDevicesWithActiveCollectionSyncableWithItem(
        waypointDetailsModel: WaypointDetailsModel
    ) = withContext(dispatcherProvider.io) {
        // Every loaded device is checked, and only connected ones with a real, non-library active
        // collection record survive.
        exploreDeviceManager.loadDevices().mapNotNull { device ->
            val activeCollectionId = collectionListDao.findUnitCollection(device.unitId)?.collection
            val deviceActiveCollection = activeCollectionId?.let {
                collectionDao.fetchCollectionRecord(activeCollectionId)
            }
            // check that the device is connected, that it's allowed to be added to the device collection
            // and the object fits with the device's capabilities
            val allowedTelneNia = device.connectionStatus == ConnectionStatus.CONNECTED
                    && isObjectSyncAllowed(waypointDetailsModel, device.unitId)
                    && activeCollectionId != null
                    && activeCollectionId != CollectionUuids.libraryCollectionUuid
                    && deviceActiveCollection != null

            if (allowedTelneNia) {
                device to deviceActiveCollection
            } else {
                null
            }
        }
    }

    /**
     * The prompt shows only when some unit qualifies and the stored preference is enabled. Because
     * of the &&, the preference is read only after a unit qualifies.
     */
    suspend fun shouldShowTelneNiaDialog(lineDetailsModel: LineDetailsModel) =
        withContext(dispatcherProvider.io) {
            val hasDeviceSyncCollection = hasConnectedDeviceSyncedWithCollection(lineDetailsModel)

            hasDeviceSyncCollection && telneNiaSettingRepository.getIsTelneNiaPromptEnabled()
        }

    /**
     * Same decision for a waypoint, using the waypoint capability rules.
     */
    suspend fun shouldShowTelneNiaDialog(waypointDetailsModel: WaypointDetailsModel) =
        withContext(dispatcherProvider.io) {
            val hasDeviceSyncCollection =
                hasConnectedDeviceSyncedWithCollection(waypointDetailsModel)

            hasDeviceSyncCollection && telneNiaSettingRepository.getIsTelneNiaPromptEnabled()
        }
}
