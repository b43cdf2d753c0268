/*
 * Connects the local message database, the device messaging service and contacts for the messaging
 * screens. Reads go through the DAOs and are mapped to UI models, often combined with the stream
 * of connected unit ids so each item knows whether its device is disconnected. Writes create
 * threads and messages, send them through the messaging service and record the outcome as a
 * message status. The SyncClassifier callbacks resolve incoming threads and merge device statuses
 * with stored ones, keeping only the app's unread flag. Thread and message inserts, and saves of
 * synced messages, are skipped for any unit that the integration service reports as delegated,
 * while the entity is still returned or sent.
 */
package ui.messages

import app.account.AppInfo
import app.di.providers.presetAddressModel
import app.di.providers.toAddressModels
import app.di.providers.toContactNames
import app.di.providers.toPresetAddressModels
import analytics.ExploreAnalytics.Event
import analytics.ExploreAnalytics.Parameter.ItemVariant
import android.content.Context
import com.garmin.account.AccountManager
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.android.apps.explore.R
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.database.inreach.messages.dao.ContactsDao
import com.garmin.explore.database.inreach.messages.dao.MessagesDao
import com.garmin.explore.database.inreach.messages.dao.findExistingThread
import com.garmin.explore.database.inreach.messages.dao.findExistingThreadSuspended
import com.garmin.explore.database.inreach.messages.dao.getUnreadMessageThreads
import com.garmin.explore.database.inreach.messages.dao.groupMessagesIntoThreads
import com.garmin.explore.database.inreach.messages.dao.resolveThreadsWithAddresses
import com.garmin.explore.database.inreach.messages.tables.SpecialAddress
import com.garmin.explore.devicedefs.smart.CancelEmergencyMessagingResponseStatus
import com.garmin.explore.devicedefs.smart.MessageServiceModel
import com.garmin.explore.devicedefs.smart.MessageStatus
import com.garmin.explore.devicedefs.smart.SendEmergencyMessageResponseStatus
import com.garmin.explore.devicedefs.smart.SendMessageResponseStatus
import com.garmin.explore.devicedefs.smart.SpecialAddress as SpecialAddr
import app.contacts.ContactImporter
import app.sync4.AllContacts
import device.model.DeviceManager
import app.devicefeatures.toUnitId
import device.unit.UnitId
import devices.messages.MessengerIntegrationService
import geo.toAngle
import geo.toDistance
import geo.toSpeed
import app.db.inreach.DbMessageId
import app.db.inreach.MessageEntity
import app.db.inreach.MessageThreadOverview
import app.db.inreach.ThreadEntity
import app.db.inreach.ThreadViewState
import app.db.inreach.UnresolvedThread
import app.db.inreach.UnresolvedThreadWithMessages
import app.db.inreach.toThreadEntity
import app.inreach.model.GeoPoint2
import app.inreach.model.Message2
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.EnumSet
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.rx2.awaitFirstOrDefault
import kotlinx.coroutines.withContext
import logging.Logger2
import app.messages.mapping.contactToItemModel
import app.messages.mapping.isSecondaryType
import app.messages.mapping.toContactItemModels
import app.messages.mapping.toEntity
import app.messages.mapping.toMessageItemModel
import app.messages.mapping.toThreadItemModel
import app.messages.mapping.toThreadListItemModel
import app.messages.mapping.toThreadWithMessagesModel
import optional.MaybeValue
import optional.valueOrNull
import app.messaging2.TextMessageModel
import app.messaging.MessagingService
import okio.utf8Size
import app.device.CompositeDevice
import app.device.priority
import app.device4.RegisteredDeviceEntity
import app.factory.MessageDbAdapter
import app.factory.SyncClassifier
import app.factory.SyncClassifier.DeviceModificationDateUuidSyncClassification
import app.factory.SyncMessageStatusWithId
import analytics4.EventTracker
import ui.feedback.FeedbackTriggersRepository
import ui.messages.contacts.AddressFormatter
import ui.messages.entry.MessageLocationInfo
import ui.messages.models.AddressModel
import ui.messages.models.ContactItemModel
import ui.messages.models.MessageItemModel
import ui.messages.models.MessageListItem
import ui.messages.models.ThreadItemModel
import ui.messages.models.ThreadWithMessagesModel
import ui.messages.models.allAddresses

class MessagesDataSource(
    private val contactsDao: ContactsDao,
    internal val messagesDao: MessagesDao,
    private val remoteDeviceManager: DeviceManager,
    internal val messagingManager: MessagingService,
    private val appInfo: AppInfo,
    internal val dbAdapter: MessageDbAdapter,
    private val addressFormatter: AddressFormatter,
    private val systemContactsUtils: ContactImporter,
    private val exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
    private val registeredDeviceDao: RegisteredDeviceDao,
    private val context: Context,
    private val deviceDao: GcmCacheDevicesDao,
    private val eventAnalytics: EventTracker,
    private val feedbackTriggersRepository: FeedbackTriggersRepository,
    private val messengerIntegrationService: MessengerIntegrationService,

    ) : SyncClassifier {
    /**
     * Age cutoff for purgeOldMessagesCompletable: 15 minutes, which is 900000 ms, is subtracted
     * from the current time.
     */
    private val staleThresholdMillis = TimeUnit.MINUTES.toMillis(15)
    // Maximum number of characters a message can contain
    private val maxMessageSize = 160
    /**
     * Cost charged per unresolved address in computeAddressLength. Raw addresses are charged by
     * their byte length instead, and special addresses at 1 each.
     */
    private val resolvedAddressWeight = 4
    /**
     * Flattens every thread of the unit into one list of service models, keeping each thread's
     * message order. A group whose thread is null contributes nothing, so its messages are
     * dropped.
     */
    fun getMessagesForUnit(unitId: UnitId): List<TextMessageModel> {
        return messagesDao.groupMessagesIntoThreads(unitId).flatMap { unitAndThread ->
            unitAndThread.thread?.let { thread ->
                unitAndThread.messages.map { message ->
                    toMessageModel(thread, message)
                }
            } ?:
            emptyList()
        }
    }

    /**
     * Failures are logged and never rethrown; cancellation is. A missing permission is logged as a
     * warning, anything else as an error.
     */
    suspend fun onContactReadPermissionsGranted() {
        try {
            // Reads the system contacts and rewrites stored contact names, so it depends on the
            // permission that the SecurityException branch reports.
            updateThreadAddresses()
        } catch (e: SecurityException) {
            Logger2.warn(e, "Failed to update contacts for message thread list. Permission has not been granted.")
        } catch (e: CancellationException) {
            throw e
        } catch (ex: Throwable) {
            Logger2.error(ex)
        }
    }

    /**
     * Creates thread items for the SOS devices that have no emergency thread yet.
     */
    fun buildSosThreadItems(
        sosDevices: List<UnitId>,
        existingThreads: List<ThreadItemModel>
    ): List<MessageListItem.MessageThreadListItemModel> {
        // Only emergency threads count as existing, so a device with an ordinary thread still gets
        // an SOS item.
        val existingDevices = existingThreads.filter { it.isEmergency }.map { it.deviceUnitId.toUnitId() }
        // List subtraction removes every occurrence, so a unit listed twice in sosDevices is still
        // dropped when it has a thread. A unit without one yields two items. getOrCreateThread may
        // insert a new emergency thread as a side effect.
        return (sosDevices - existingDevices).map { unitId ->
            MessageListItem.MessageThreadListItemModel(
                getOrCreateThread(unitId).toThreadItemModel(), 0, null, Date(), null, emptyList()
            )
        }
    }

    /**
     * Returns the stored thread when the DAO finds one. Otherwise it builds a new entity from the
     * unresolved thread, persists it only for a non-delegated unit, and returns it either way, so
     * callers can always use its uuid.
     */
    fun resolveThread(unresolvedThread: UnresolvedThread): ThreadEntity {
        return messagesDao.findExistingThread(unresolvedThread) ?: unresolvedThread.toThreadEntity().also { delegatedThread ->
            if (!messengerIntegrationService.isDelegated(delegatedThread.deviceUnitId)) {
                messagesDao.insertThread(delegatedThread)
            }
        }
    }

    /**
     * Coroutine variant used by classifyThreadUpdates. A thread that is not found is written with
     * updateThread rather than insertThread.
     */
    internal suspend fun resolveThreadSuspended(unresolvedThread: UnresolvedThread): ThreadEntity {
        return messagesDao.findExistingThreadSuspended(unresolvedThread) ?: unresolvedThread.toThreadEntity().also { unsavedThread ->
            if (!messengerIntegrationService.isDelegated(unsavedThread.deviceUnitId)) {
                messagesDao.updateThread(unsavedThread)
            }
        }
    }

    suspend fun saveMessageForUnit(unitId: UnitId, message: Message2) {
        // A single message goes through the same grouping and classification as a sync batch, with
        // no separate status updates.
        classifyThreadUpdates(with(dbAdapter) { listOf(message).groupMessages(unitId) }, emptyList())
    }

    fun saveContactsWithAddress(contacts: List<ContactItemModel>) {
        // Entries without an Android contact id are skipped, so only contacts linked to the system
        // address book are stored.
        contacts.filter { it.androidContactId != null }.forEach {
            contactsDao.savePhoneContact(it.toEntity())
        }
    }

    fun getAddressModelsForThread(thread: ThreadEntity, allContacts: AllContacts): List<AddressModel> {
        // Raw thread addresses. A thread without addresses gives an empty list, so no contact is
        // matched.
        val addresses = thread.addresses?.toContactNames().orEmpty()
        val contacts = allContacts.toContactItemModels()
        // For each address, the first contact is taken whose mobile numbers contain it exactly or
        // whose email or other addresses match ignoring case. The same contact can appear twice
        // when two addresses match it, and unmatched addresses add nothing here.
        val threadContacts = addresses.mapNotNull {
            contacts.firstOrNull { contact ->
                (contact.availableMobileNumbers?.contains(it) == true
                        || contact.availableEmailAddresses?.any {
                        addr -> addr.equals(it, true) } == true
                        || contact.availableInreachAddresses?.any {
                        addr -> addr.equals(it, true) } == true)
            }
        }
        // buildThreadAddresses still keeps unmatched addresses, as plain AddressModels.
        return thread.buildThreadAddresses(threadContacts)
    }

    /**
     * Builds a new entity with a fresh random uuid. Location values are converted to metres per
     * second, metres and degrees, and are null whenever messageLocationInfo or that part of it is
     * null. The secondary flag is derived from the status value itself.
     */
    fun createMessage(
        threadUuid: UUID,
        content: String,
        creationDate: Date,
        deviceUnitId: UnitId,
        status: Int,
        messageLocationInfo: MessageLocationInfo?,
        presetMessageId: Int? = null,
        notificationId: Int? = null,
    ) = MessageEntity(
        UUID.randomUUID(),
        deviceUnitId,
        threadUuid,
        0,
        creationDate,
        null,
        null,
        null,
        status,
        content,
        messageLocationInfo?.fixType,
        messageLocationInfo?.point?.latitude,
        messageLocationInfo?.point?.longitude,
        messageLocationInfo?.speed?.toSpeed()?.metersPerSecond,
        messageLocationInfo?.elevation?.toDistance()?.meters,
        messageLocationInfo?.course?.toAngle()?.inDegrees,
        status.isSecondaryType(),
        presetMessageId,
        notificationId
    )

    /**
     * The guest label is appended only when the device is not among the customer's registered
     * devices. With no token, only the summary string is returned.
     */
    private suspend fun formatSosAppInfoContent(deviceUnitId: UnitId, appInfo: AppInfo): String {
        // With no token, the outer elvis returns the summary alone. Otherwise the device is looked
        // up among the customer's devices by unit id.
        return exploreAccessTokenRetriever.getAccessTokenUiModelSuspending()?.let {
            // If getCustomerDevices returns null, the inner elvis also appends the guest label,
            // the same as when the device is not in the list.
            registeredDeviceDao.getCustomerDevices(it.customerId)?.find { device ->
                device.unitId == deviceUnitId
            }?.let {
                appInfo.toSummaryString()
            } ?: ("${appInfo.toSummaryString()}, " +
                    context.getString(R.string.label_guest_user))
        } ?: appInfo.toSummaryString()
    }

    /**
     * Each new thread emission restarts the combined-contacts subscription through switchMap. The
     * address list is rebuilt whenever either the thread or the contacts change.
     */
    fun observeThreadAddresses(threadUuid: UUID): Observable<List<AddressModel>> {
        return messagesDao.observeThread(threadUuid).switchMap { messageThreadDbModel ->
            contactsDao.observeCombinedContacts().map { allContacts ->
                getAddressModelsForThread(messageThreadDbModel, allContacts)
            }
        }.toObservable()
    }

    /**
     * Builds the display list in a fixed order: raw addresses, then special addresses, then
     * unresolved preset recipients.
     */
    private fun ThreadEntity.buildThreadAddresses(threadContacts: List<ContactItemModel>): List<AddressModel> {
        // Every address of every matched contact, used below to find the model that carries that
        // contact's data.
        val contactAddresses = threadContacts.flatMap { it.allAddresses() }
        // A raw address is matched ignoring case. If no contact address matches, a bare model is
        // made, with its type taken from the formatter.
        val addresses = addresses?.toContactNames()?.map { addr ->
            contactAddresses.find { it.address.equals(addr, true) } ?:
            AddressModel(addr, null, addressFormatter.getAddressType(addr))
        }.orEmpty()
        val specialAddresses = specialAddresses?.toAddressModels() ?: emptyList()
        val presetRecipients = unresolvedAddresses?.toPresetAddressModels() ?: emptyList()
        // Built from presetId alone. Null when the thread has no preset id, which makes the final
        // fallback an empty list.
        val presetRecipient = presetId?.let { listOf(presetAddressModel(it)) }
        val resolvedAddresses = addresses + specialAddresses + presetRecipients
        // The preset recipient is only used when the thread has no other addresses
        return if (resolvedAddresses.isNotEmpty()) resolvedAddresses else presetRecipient ?: emptyList()
    }

    /**
     * An empty set is turned into null rather than an empty set. Only three constants are mapped
     * across and others are dropped, so a non-empty input can still give an empty set.
     */
    private fun EnumSet<SpecialAddress>?.toSpecialAddressSet(): Set<SpecialAddr>? =
        this?.ifEmpty { null }?.mapNotNull {
            when (it) {
                SpecialAddress.MAPSHARE -> SpecialAddr.MAPSHARE
                SpecialAddress.FACEBOOK -> SpecialAddr.FACEBOOK
                SpecialAddress.TWITTER -> SpecialAddr.TWITTER
                else -> null
            }
        }?.toSet()

    /**
     * Reactive form of getDefaultMessagingDeviceSuspendable. The choice is recomputed whenever the
     * registered devices, the paired devices, the access token or the delegated set emits, and
     * MaybeValue carries "no device" through the stream.
     */
    fun observeMessagingDevices(): Observable<MaybeValue<RegisteredDeviceEntity>> {
        return Observable.combineLatest(
            registeredDeviceDao.observeAllRegisteredDevices().toObservable(),
            deviceDao.observeDevices(),
            exploreAccessTokenRetriever.observeUiModelOnDemand(),
            messengerIntegrationService.getDelegatedDevicesObservable()
        ) { allDevices, pairedDevices, accessToken, delegatedDevices ->
            val customerId = accessToken.valueOrNull()?.customerId
            val customerDevices = allDevices
                .filter { it.isInReachCapable }
                .filter { it.customerId == customerId }

            // Pairs each capable customer device with the first paired device that has the same
            // unit id. Devices that are not paired, or whose unit is delegated, are removed.
            val possibleSyncDevices = customerDevices
                .mapNotNull { customerDevice ->
                    pairedDevices.firstOrNull { it.unitId == customerDevice.unitId }?.let {
                        customerDevice to it
                    }
                }.filterNot { delegatedDevices.contains(it.first.unitId) }

            // Highest paired-device priority wins. Among equal priorities, subscription status 1
            // comes before 2, and 2 before any other value. For example, two devices with priority
            // 3 and statuses 2 and 1 give the one with status 1.
            val comparator = compareByDescending<Pair<RegisteredDeviceEntity, CompositeDevice>> { it.second.priority }
                .thenByDescending { it.first.inReachSubscriptionStatus == 1 }
                .thenByDescending { it.first.inReachSubscriptionStatus == 2 }

            // sortedWith is stable, so devices that tie on all keys keep their order from the
            // registered-device list.
            MaybeValue.ofNullable(
                possibleSyncDevices
                    .sortedWith(comparator)
                    .firstOrNull()?.first
            )
        }
    }

    /**
     * Converts a stored message into the status notification sent to its device. The stored flags
     * are expanded into a status set, and no resolved address codes are sent.
     */
    private fun MessageEntity.toMessageServiceModel(): MessageServiceModel.MessageStatusNotification {
        return MessageServiceModel.MessageStatusNotification(
            uuid = uuid,
            status = with(dbAdapter) { status.statusesFromFlags() },
            gpsFix = gpsFixType,
            location = positionLat?.let { latitude ->
                positionLon?.let { longitude ->
                    GeoPoint2(latitude, longitude)
                }
            },
            altitudeMeters = elevation?.toFloat(),
            courseDegreesNorth = course?.toFloat(),
            speedMps = speed?.toFloat(),
            modifiedTime = appModificationDate,
            resolvedAddressCodes = emptyList()
        )
    }

    /**
     * Default messaging device is a device that is paired with the current user, supports InReach
     * and must be tied with customerId that is linked with current user
     */
    suspend fun getDefaultMessagingDeviceSuspendable(): RegisteredDeviceEntity? {
        // Returns null when there is no access token or the token has no customer id.
        val accessToken = exploreAccessTokenRetriever.getAccessTokenUiModelSuspending() ?: return null
        val customerId = accessToken.customerId ?: return null
        val customerDevices = registeredDeviceDao.getCustomerDeviceList(customerId)
            .filter { it.isInReachCapable }
        val allPairedDevices = deviceDao.pairedDevicesSuspend()
        // Same pairing, delegation filter and ordering as observeMessagingDevices, taken from one
        // snapshot of each source instead of a stream.
        val delegatedDevices = messengerIntegrationService.getDelegatedDevices()
        val possibleSyncDevices = customerDevices
            .mapNotNull { customerDevice ->
                allPairedDevices.firstOrNull { it.unitId == customerDevice.unitId }?.let {
                    customerDevice to it
                }
            }.filterNot { delegatedDevices.contains(it.first.unitId) }
        val comparator = compareByDescending<Pair<RegisteredDeviceEntity, CompositeDevice>> { it.second.priority }
            .thenByDescending { it.first.inReachSubscriptionStatus == 1 }
            .thenByDescending { it.first.inReachSubscriptionStatus == 2 }
        return possibleSyncDevices
            .sortedWith(comparator)
            .firstOrNull()?.first
    }

    override suspend fun classifyThreadUpdates(
        unresolvedThreads: List<UnresolvedThreadWithMessages>,
        messageStatusUpdates: List<SyncMessageStatusWithId>
    ) {
        // Each unresolved thread is found or created first, and its messages are then moved onto
        // that thread's uuid before they are saved.
        unresolvedThreads.forEach { (unresolvedThread, messages) ->
            val resolvedThread = resolveThreadSuspended(unresolvedThread)
            // Stored copies are looked up by uuid, using the unit of the first message for the
            // whole group. An empty group skips the lookup.
            val existingMessages = messages.firstOrNull()?.deviceUnitId?.let { unitId ->
                messagesDao.getMessagesByUuidsForUnit(messages.map { message -> message.uuid }, unitId)
            } ?: emptyList()
            messages.map {
                it.copy(threadUuid = resolvedThread.uuid)
            }.forEach {
                val deviceMessage = existingMessages.find { existing ->
                    existing.id.uuid == it.uuid
                }
                val ourFlags = deviceMessage?.status
                val deviceFlags = with(dbAdapter) { it.status.statusesFromFlags() }
                // For a message that is already stored, the stored side decides only whether it is
                // unread, and every other status comes from the device. For a new message the
                // device flags are stored as they are.
                val databaseStatus = if (ourFlags != null) {
                    val ourStatuses = with(dbAdapter) { ourFlags.statusesFromFlags() }
                    with(dbAdapter) { mergeUnreadStatuses(ourStatuses, deviceFlags).statusFlags() }
                } else {
                    with(dbAdapter) { deviceFlags.statusFlags() }
                }

                // Delegated units are skipped here, so their messages get no database write during
                // sync.
                if (!messengerIntegrationService.isDelegated(it.deviceUnitId)) {
                    messagesDao.saveMessage(it.copy(status = databaseStatus))
                }
            }
        }

        // Keyed by message id. If the same id appears twice, the last status wins.
        val syncStateMessageUpdates = messageStatusUpdates.associate {
            with(dbAdapter) { it.id.toSyncMessageId() } to it.status
        }
        withContext(Dispatchers.IO) {
            // Messages are grouped by their new status, so the DAO is called once per distinct
            // status set rather than once per message.
            syncStateMessageUpdates.entries.groupBy(
                keySelector = { it.value }
            ) { (id) ->
                id
            }.forEach { (status, messageIds) ->
                val smartDeviceStatus = status
                // Each stored message keeps its own unread flag and takes every other status from
                // the device set.
                messagesDao.updateMessageStatuses(messageIds) { dbMessage ->
                    val ourStatuses = with(dbAdapter) { dbMessage.status.statusesFromFlags() }
                    with(dbAdapter) { mergeUnreadStatuses(ourStatuses, smartDeviceStatus).statusFlags() }
                }
            }
        }
    }

    /**
     * Sorts the device's message ids into three groups by comparing the device's modification
     * dates with the stored ones.
     */
    override suspend fun classifyDeviceDates(
        unitId: UnitId,
        deviceDates: Map<UUID, Date>
    ): DeviceModificationDateUuidSyncClassification {
        // Only messages of this unit are looked up. Ids with no stored date are missing from
        // existingDates.
        val existingDates = messagesDao.getDeviceModificationDates(deviceDates.keys.map { id ->
            DbMessageId(id, unitId)
        }).associate {
            it.id.uuid to it.date
        }

        val involvedMessageIds = deviceDates.keys
        // An id with no stored date needs a full update. For example, with stored dates {A: 10:00}
        // and device dates {A: 10:05, B: 09:00}, B goes to requestUpdate.
        val (requestUpdate, possiblyModified) = involvedMessageIds.partition { id -> existingDates[id] == null }
        // The device date must be strictly later to count as changed. In the example A is changed,
        // while an equal or earlier date leaves an id in unchanged.
        val (changed, unchanged) = possiblyModified.partition { id ->
            val appDate = existingDates[id]
            val deviceDate = deviceDates[id]

            appDate != null && deviceDate != null && deviceDate.after(appDate)
        }

        // Argument order is unchanged, then needs-update, then changed.
        return DeviceModificationDateUuidSyncClassification(unchanged, requestUpdate, changed)
    }

    /**
     * Follows whichever thread the DAO reports for the unit, switching to the new thread's message
     * stream when that thread changes.
     */
    fun observeEmergencyMessageThread(unitId: UnitId): Observable<ThreadWithMessagesModel> {
        return messagesDao.observeUnitThread(unitId)
            .toObservable()
            .switchMap { observeThreadWithMessages(it.uuid) }
    }

    fun observeContacts(): Observable<List<ContactItemModel>> {
        // Stored contacts are merged with the system contacts. System contacts are read again on
        // every emission of the stored list, on the io scheduler.
        return contactsDao.observeContacts()
            .map { entities ->
                entities.map { it.contactToItemModel() }
            }
            .toObservable()
            .map { exploreContacts ->
                exploreContacts + loadDeviceContacts()
            }
            .subscribeOn(Schedulers.io())
    }

    fun observeMessage(uuid: UUID): Observable<MessageItemModel> {
        return messagesDao.observeMessage(uuid)
            .map { it.toMessageItemModel() }
            .toObservable()
    }

    /**
     * Re-emits on a thread change and on any change of connected units. A thread that is null
     * counts as disconnected because its unit id is not in the set.
     */
    fun observeThreadWithMessages(threadUuid: UUID): Observable<ThreadWithMessagesModel> {
        return Observable.combineLatest(
            messagesDao.observeThreadByUuid(threadUuid).toObservable(),
            remoteDeviceManager.connectedUnitIdsFlow
        ) { threadWithMessages, connectedDeviceIds ->
            threadWithMessages.toThreadWithMessagesModel(
                deviceDisconnected = !connectedDeviceIds.contains(threadWithMessages.thread?.deviceUnitId)
            )
        }
    }

    /**
     * Returns 1000001 when the DAO gives null or a value below 1000001, and otherwise one more
     * than that value. For example, 1000005 gives 1000006, and 20 gives 1000001.
     */
    suspend fun getNextNotificationId(): Int {
        val maxIdInDb = withContext(Dispatchers.IO) {
            messagesDao.getMessageCount()
        }
        return if (maxIdInDb == null || maxIdInDb < 1000001) {
            1000001
        } else {
            maxIdInDb + 1
        }
    }

    /**
     * Returns the unit's stored thread, or a new emergency thread with a random uuid. The new
     * thread is inserted only for a non-delegated unit, and callers get it either way.
     */
    private fun getOrCreateThread(deviceUnitId: UnitId): ThreadEntity {
        return messagesDao.getUnitThread(deviceUnitId) ?: ThreadEntity(
            uuid = UUID.randomUUID(),
            deviceUnitId = deviceUnitId,
            addresses = null,
            isEmergency = true,
            presetId = null,
            specialAddresses = null,
            unresolvedAddresses = null
        ).also { newThread ->
            if (!messengerIntegrationService.isDelegated(newThread.deviceUnitId)) {
                messagesDao.insertThread(newThread)
            }
        }
    }
    /**
     * A missing permission is logged as a warning and any other failure as an error. Both yield an
     * empty list, so callers never see the exception.
     */
    private fun loadDeviceContacts(): List<ContactItemModel> {
        return try {
            systemContactsUtils.readContactModels()
        } catch (ex: SecurityException) {
            Logger2.warn(ex)
            emptyList()
        } catch (e: Throwable) {
            Logger2.error(e)
            emptyList()
        }
    }

    /**
     * Each change of thread records rebuilds one address stream per non-delegated thread, and the
     * result is combined with the connected units to set each item's disconnected flag.
     */
    fun observeThreadListItems(): Observable<List<MessageListItem.MessageThreadListItemModel>> {
        return Observable.combineLatest(
            messagesDao.observeAllMessageRecords()
                .toObservable()
                .switchMap { threads ->
                    if (threads.isEmpty()) {
                        // Observable.zip over no sources emits nothing, so an empty list is
                        // emitted explicitly to keep combineLatest producing output.
                        Observable.just(emptyList<Pair<MessageThreadOverview, List<AddressModel>>>())
                    } else {
                        val threadPairs = threads
                            .filterNot { messengerIntegrationService.isDelegated(it.thread.deviceUnitId) }
                            .map { overview ->
                                observeThreadAddresses(overview.thread.uuid).map { addressModels ->
                                    overview to addressModels
                                }
                            }
                        // zip delivers untyped arguments, so filterIsInstance recovers the typed
                        // pairs in thread order.
                        Observable.zip(threadPairs) { args ->
                            args.filterIsInstance<Pair<MessageThreadOverview, List<AddressModel>>>()
                        }
                    }
                },
            remoteDeviceManager.connectedUnitIdsFlow
        ) { threadOverviewList, connectedDeviceIds ->
            threadOverviewList.map { (overview, addressModels) ->
                overview.toThreadListItemModel(
                    addressModels,
                    !connectedDeviceIds.contains(overview.thread.deviceUnitId)
                )
            }
        }
    }

    /**
     * Same pattern as observeThreadListItems, over the unread threads. Delegated threads are not
     * filtered out here, while threads with a null thread are dropped.
     */
    fun observeThreadsWithMessages(): Observable<List<ThreadWithMessagesModel>> {
        return Observable.combineLatest(
            messagesDao.getUnreadMessageThreads().toObservable().switchMap { threads ->
                if (threads.isEmpty()) {
                    // Explicit empty emission for the same reason as in observeThreadListItems:
                    // zip over an empty list emits nothing.
                    Observable.just(emptyList<Pair<ThreadViewState, List<AddressModel>>>())
                } else {
                    val threadPairs = threads.mapNotNull { threadWithMessages ->
                        threadWithMessages.thread?.uuid?.let { threadUuid ->
                            observeThreadAddresses(threadUuid).map { addressModels ->
                                threadWithMessages to addressModels
                            }
                        }
                    }
                    Observable.zip(threadPairs) { args ->
                        args.filterIsInstance<Pair<ThreadViewState, List<AddressModel>>>()
                    }
                }
            },
            remoteDeviceManager.connectedUnitIdsFlow
        ) { threadWithMessagesList, connectedDeviceIds ->
            threadWithMessagesList.map { (threadWithMessages, addressModels) ->
                threadWithMessages.toThreadWithMessagesModel(
                    !connectedDeviceIds.contains(threadWithMessages.thread?.deviceUnitId),
                    addressModels
                )
            }
        }
    }

    /**
     * The result depends only on the three address arguments, and the calculation runs on the IO
     * dispatcher.
     */
    internal suspend fun getMaxMessageSize(
        deviceUnitId: UnitId?,
        isEmergency: Boolean,
        rawAddresses: List<String>?,
        unresolvedAddresses: List<Int>?,
        specialAddresses: EnumSet<SpecialAddress>?,
    ): UInt {
        return withContext(Dispatchers.IO) {
            computeAddressLength(rawAddresses, unresolvedAddresses, specialAddresses)
        }
    }

    private fun computeAddressLength(
        rawAddresses: List<String>?,
        unresolvedAddresses: List<Int>?,
        specialAddresses: EnumSet<SpecialAddress>?,
    ) : UInt {
        // Each unresolved address costs resolvedAddressWeight. For example, 2 of them cost 8.
        val numberAddresses = unresolvedAddresses?.size?.times(resolvedAddressWeight) ?: 0
        // Each special address costs one character.
        val accountLinkedAddresses = specialAddresses?.size ?: 0
        // raw addresses count with their UTF-8 byte length
        val addressLength = rawAddresses?.sumOf { it.utf8Size() }?.toInt() ?: 0
        return (maxMessageSize - (addressLength + numberAddresses + accountLinkedAddresses)).coerceAtLeast(0).toUInt()
    }

    /**
     * Thread fields (emergency flag, addresses, special and unresolved addresses) are merged with
     * the message's text, time, position and preset id. Missing content becomes an empty string.
     */
    private fun toMessageModel(
        thread: ThreadEntity,
        message: MessageEntity,
        isMapShareText: Boolean = false
    ): TextMessageModel {
        val isEmergency = thread.isEmergency
        val uuid = message.uuid
        val deviceId = message.deviceUnitId
        val addresses = thread.addresses?.toContactNames().orEmpty()
        // An empty special-address set is passed on as null.
        val specialAddresses = thread.specialAddresses?.toSpecialAddressSet()
        val messageText = message.content.orEmpty()
        val createTime = message.creationDate
        val positionLatitude = message.positionLat
        val positionLongitude = message.positionLon
        val course = message.course?.toFloat()
        val altitude = message.elevation?.toFloat()
        val speed = message.speed?.toFloat()
        val fix = message.gpsFixType
        val presetId = message.presetId
        return TextMessageModel(
            messageUuid = uuid,
            deviceUnitId = deviceId,
            isEmergencyText = isEmergency,
            addresses = addresses,
            specialAddresses = specialAddresses,
            messageText = messageText,
            createTime = createTime,
            positionLat = positionLatitude,
            positionLon = positionLongitude,
            course = course,
            altitude = altitude,
            speed = speed,
            fixType = fix,
            presetMessageId = presetId,
            unresolvedAddresses = thread.unresolvedAddresses?.addresses,
            isMapShareText = isMapShareText
        )
    }

    fun deleteMessagesByUuid(uuids: List<UUID>) {
        messagesDao.deleteMessages(uuids)
    }

    /**
     * The DAO call runs on subscription, not when this method is called, and its result is
     * emitted. Without a date, the time of subscription is used.
     */
    fun observeMessageUpdates(
        thread: UUID,
        appModificationDate: Date? = null
    ): Single<List<MessageEntity>> {
        return Single.create { subscriber ->
            subscriber.onSuccess(
                messagesDao.setThreadModificationDate(thread, appModificationDate ?: Date())
            )
        }
    }

    /**
     * Only the app side's UNREAD flag is consulted; every other app status is dropped and the
     * device set is returned. App {UNREAD} with device {X} gives {X, UNREAD}, while app {} with
     * device {X} gives {X}.
     */
    private fun mergeUnreadStatuses(app: Set<MessageStatus>, device: Set<MessageStatus>): Set<MessageStatus> {
        return if (MessageStatus.UNREAD in app) {
            device + MessageStatus.UNREAD
        } else {
            device - MessageStatus.UNREAD
        }
    }

    suspend fun checkMessageExists(uuid: UUID): Boolean {
        return messagesDao.hasMessage(uuid)
    }

    /**
     * True only for an Ok response. Any other status, including null, gives false.
     */
    suspend fun sendCancelEmergencyMessagingRequest(deviceUnitId: UnitId): Boolean = withContext(Dispatchers.IO) {
        val result = messagingManager.cancelEmergencyMessaging(deviceUnitId)
        result == CancelEmergencyMessagingResponseStatus.Ok
    }

    suspend fun sendEmergencyMessage(
        messageContent: String,
        creationDate: Date,
        messageLocationInfo: MessageLocationInfo?,
        deviceUnitId: UnitId
    ): Boolean = withContext(Dispatchers.IO) {
        // Reuses the unit's thread or creates an emergency thread. A new thread is written with
        // updateThread, and only for a non-delegated unit.
        var thread = messagesDao.getUnitThread(deviceUnitId)
        if (thread == null) {
            thread = ThreadEntity(
                uuid = UUID.randomUUID(),
                deviceUnitId = deviceUnitId,
                addresses = null,
                isEmergency = true,
                presetId = null,
                specialAddresses = null,
                unresolvedAddresses = null
            )
            if (!messengerIntegrationService.isDelegated(thread.deviceUnitId)) {
                messagesDao.updateThread(thread)
            }
        }
        // The message starts with status 1. It is stored before sending so that its status can be
        // changed afterwards.
        val newMessage = createMessage(
            threadUuid = thread.uuid,
            content = messageContent,
            creationDate = creationDate,
            deviceUnitId = deviceUnitId,
            status = 1,
            messageLocationInfo = messageLocationInfo
        )
        if (!messengerIntegrationService.isDelegated(newMessage.deviceUnitId)) {
            messagesDao.insertMessage(newMessage)
        }

        val result = sendMessageToDevice(thread, newMessage)

        // A true result leaves the status as it is. False sets status 3 and null sets status 4,
        // and both make the call return false.
        result?.let {
            when (result) {
                true -> true
                false -> {
                    messagesDao.setMessageStatus(newMessage.uuid, 3)
                    false
                }
            }
        } ?: run {
            messagesDao.setMessageStatus(newMessage.uuid, 4)
            false
        }
    }

    suspend fun sendEmergencyMessageRequest(deviceUnitId: UnitId, initialMessage: String): Boolean = withContext(Dispatchers.IO) {
        // May insert a new emergency thread even when the request below fails.
        val thread = getOrCreateThread(deviceUnitId)
        val newMessage = createMessage(
            thread.uuid, initialMessage, Date(), deviceUnitId,
            1, null
        )
        // Sent with declare set and the formatted app summary, which carries the guest label when
        // the device is not registered to the customer.
        val result = messagingManager.sendEmergencyMessageRequest(
            deviceUnitId, toMessageModel(thread, newMessage), formatSosAppInfoContent(deviceUnitId, appInfo),
            declare = true
        )
        // The message is only stored when the device accepted it
        if (result == SendEmergencyMessageResponseStatus.Ok && !messengerIntegrationService.isDelegated(newMessage.deviceUnitId)) {
            messagesDao.insertMessage(newMessage)
        }
        result == SendEmergencyMessageResponseStatus.Ok
    }

    suspend fun sendMessageStatusNotification(messages: List<MessageEntity>) {
        // One updateMessages call per unit, each carrying only that unit's messages.
        withContext(Dispatchers.IO) {
            // Notify each physical device for its associated messages
            messages.groupBy {
                it.deviceUnitId
            }.forEach { (deviceUnitId, messageList) ->
                messagingManager.updateMessages(
                    deviceUnitId,
                    messageList.map { it.toMessageServiceModel() }
                )
            }
        }
    }

    suspend fun deleteMessage(uuid: UUID): Boolean = withContext(Dispatchers.IO) {
        // Device deletion is tried only when the message's unit id is known. Otherwise the result
        // is false.
        val deviceOperation = messagesDao.getMessageUnitId(uuid)?.let { deviceUuid ->
            deleteMessageFromDevice(deviceUuid, uuid)
        } ?: false

        // Deleted in the database even if the device deletion was not successful
        messagesDao.deleteMessage(uuid)
        // The return value reflects only the device deletion.
        deviceOperation
    }

    /**
     * Returns true or false for an Ok or non-Ok response, and null when the messaging service
     * gives no response. Non-emergency threads use sendMessage and emergency threads use
     * sendEmergencyMessageRequest.
     */
    private suspend fun sendMessageToDevice(
        thread: ThreadEntity,
        newMessage: MessageEntity,
        isMapShareText: Boolean = false
    ): Boolean? {
        return coroutineScope {
            val result = toMessageModel(thread, newMessage, isMapShareText).let { message ->
                if (!thread.isEmergency) {
                    messagingManager.sendMessage(message.deviceUnitId, message)?.let {
                        it == SendMessageResponseStatus.Ok
                    }
                } else {
                    messagingManager.sendEmergencyMessageRequest(message.deviceUnitId, message)?.let {
                        it == SendEmergencyMessageResponseStatus.Ok
                    }
                }
            }
            // The feedback trigger and the analytics event are recorded on success and also on a
            // null result. Only an explicit failure skips them.
            if (result == null || result) {
                // A preset id on the message logs the Preset variant. Free text logs Text.
                val collectionName = if (newMessage.presetId != null) {
                    ItemVariant.Preset
                } else {
                    ItemVariant.Text
                }
                feedbackTriggersRepository.recordTriggerEvent(
                    FeedbackTriggersRepository.TriggerEvent.InreachMessageSent
                )
                eventAnalytics.logEvent(
                    Event.SendInreachMessage,
                    collectionName
                )
            }

            result
        }
    }

    private suspend fun deleteMessageFromDevice(deviceUnitId: UnitId, messageUuid: UUID): Boolean = coroutineScope {
        messagingManager.deleteMessage(deviceUnitId, messageUuid)
    }

    /**
     * The threads are removed from the database first, and then each returned message is deleted
     * from its unit. The result is true only if every device deletion returns true, and an empty
     * list gives true.
     */
    suspend fun deleteMessagesFromSelectedThreads(threads: List<UUID>): Boolean {
        return withContext(Dispatchers.IO) {
            messagesDao.deleteThreadsAndGetMessageIds(threads).all { (uuid, unitId) ->
                deleteMessageFromDevice(unitId, uuid)
            }
        }
    }

    suspend fun sendNewMessage(
        threadUuid: UUID,
        messageContent: String,
        creationDate: Date,
        messageLocationInfo: MessageLocationInfo?,
        deviceUnitId: UnitId,
        presetMessageId: Int? = null,
        isMapShareText: Boolean = false
    ): Boolean = withContext(Dispatchers.IO) {
        // The thread must exist, because the non-null assertion throws otherwise.
        val oldThread = messagesDao.getThread(threadUuid)!!
        // The copy with the cleared preset id is only passed to sendMessageToDevice. It is not
        // written back to the database.
        val thread = oldThread.copy(
            presetId = if (presetMessageId != null) null else oldThread.presetId
        )
        // The message starts with status 1 and carries the optional preset message id.
        val newMessage = createMessage(
            thread.uuid,
            messageContent,
            creationDate,
            deviceUnitId,
            1,
            messageLocationInfo,
            presetMessageId,
        )

        // Stored before sending so that the status updates below have a row to change.
        if (!messengerIntegrationService.isDelegated(newMessage.deviceUnitId)) {
            messagesDao.insertMessage(newMessage)
        }

        val result = sendMessageToDevice(thread, newMessage, isMapShareText)

        // Same outcome mapping as sendEmergencyMessage: false sets status 3 and null sets status
        // 4, and both return false.
        result?.let {
            when (result) {
                true -> true
                false -> {
                    messagesDao.setMessageStatus(newMessage.uuid, 3)
                    false
                }
            }
        } ?: run {
            messagesDao.setMessageStatus(newMessage.uuid, 4)
            false
        }
    }

    suspend fun setMessageNotificationId(uuid: UUID, id: Int) {
        withContext(Dispatchers.IO) {
            messagesDao.setMessageDeviceId(uuid, id)
        }
    }

    suspend fun saveMessageAddresses(unitId: UnitId, addresses: List<MessageServiceModel.ResolvedAddressCode>) {
        messagesDao.resolveThreadsWithAddresses(unitId, addresses)
    }

    fun updateStatusForMessage(
        messageUuid: UUID,
        deviceUnitId: UnitId,
        deviceStatus: Set<MessageStatus>,
    ) {
        // Single-message form of the status-update merge: the stored unread flag is kept and the
        // other statuses come from deviceStatus.
        messagesDao.updateMessageStatuses(listOf(DbMessageId(messageUuid, deviceUnitId))) { dbMessage ->
            val ourStatuses = with(dbAdapter) { dbMessage.status.statusesFromFlags() }
            with(dbAdapter) { mergeUnreadStatuses(ourStatuses, deviceStatus).statusFlags() }
        }
    }

    /**
     * Clears the unread flag (2) of the thread's messages; other statuses stay as they are.
     */
    fun markAsRead(thread: ThreadItemModel) {
        // Status is compared for equality, so only messages whose entire stored status is 2 are
        // rewritten to 0.
        val unread = messagesDao.getThreadMessages(thread.uuid).filter { it.status == 2 }
        messagesDao.updateMessages(unread.map { it.copy(status = 0) })
    }

    /**
     * Clears shouldNotify on the stored messages with these ids, so they are not notified again.
     */
    fun markNotified(messageUuids: List<UUID>) {
        val ids = messageUuids.toSet()
        // Takes the first emission of all stored messages, blocking the calling thread until it
        // arrives, and keeps only the listed ones that still have shouldNotify set.
        val notified = messagesDao.observeMessages().blockingFirst().filter { it.uuid in ids && it.shouldNotify }
        // No update is issued when nothing matches.
        if (notified.isNotEmpty()) messagesDao.updateMessages(notified.map { it.copy(shouldNotify = false) })
    }

    fun purgeOldMessagesCompletable(): Completable {
        // The DAO call runs on subscription on the io scheduler. It receives the cutoff as epoch
        // milliseconds, now minus 15 minutes.
        return Completable.fromCallable {
            val thresholdDate = Date().time - staleThresholdMillis
            messagesDao.deleteMessageById(thresholdDate)
        }.subscribeOn(Schedulers.io())
    }

    private suspend fun updateThreadAddresses() {
        withContext(Dispatchers.IO) {
            // Throws SecurityException without contact permission. onContactReadPermissionsGranted
            // catches it.
            val allContacts = systemContactsUtils.readContactModels()

            // Uses the first emission of the thread records, or an empty list when the stream
            // completes without one.
            val threadsSummary = messagesDao.observeAllMessageRecords()
                .toObservable()
                .awaitFirstOrDefault(emptyList())

            // Addresses from all threads, duplicates included, so a shared address is looked up
            // and saved once per thread that has it.
            val allSeenAddresses = threadsSummary.flatMap { overview ->
                overview.thread.addresses?.toContactNames().orEmpty()
            }

            allSeenAddresses.forEach { address ->
                val existingContact = contactsDao.findContactByRawAddress(address)
                // Matching uses the same rule as getAddressModelsForThread: exact phone match, or
                // an email or other address that matches ignoring case.
                val systemContact = allContacts.find { systemContact ->
                    systemContact.availableMobileNumbers?.contains(address) == true
                            || systemContact.availableEmailAddresses?.any {
                            it.equals(address, true) } == true
                            || systemContact.availableInreachAddresses?.any {
                            it.equals(address, true) } == true
                }

                // Addresses with no system contact are left untouched. A stored contact gets only
                // its first and last name replaced, and a new one is saved in full from the system
                // contact.
                if (systemContact != null) {
                    if (existingContact != null) {
                        contactsDao.savePhoneContact(
                            existingContact.copy(
                                firstName = systemContact.firstName,
                                lastName = systemContact.lastName
                            )
                        )
                    } else {
                        contactsDao.savePhoneContact(systemContact.toEntity())
                    }
                }
            }
        }
    }
}
