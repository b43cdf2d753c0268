/*
 * Moves inReach presets, quick texts, messages, message statuses, contacts and weather between the
 * app and a device through SyncEngine. Each entry point turns its input into a set of
 * InReachSyncStep values and passes it to sync. sync first drops steps for guest devices, then
 * drops capability-gated steps the device lacks. It then runs the remaining transfers in a fixed
 * order, on the unit's coroutine context plus Dispatchers.IO. When CoroutineContextProvider
 * returns no context for the unit, sync and the queue methods do nothing.
 */
package com.garmin.sync.inreach

import androidx.annotation.Keep
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.garmin.account.AccountManager
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.devicedefs.smart.Capabilities
import com.garmin.sync.generic.ContactsGenericSyncDataSource
import com.garmin.sync.generic.MessagesGenericSyncDataSource
import com.garmin.sync.generic.PresetsGenericSyncDataSource
import com.garmin.sync.generic.QuickTextsGenericSyncDataSource
import com.garmin.sync.generic.WeatherGenericSyncDataSource
import com.garmin.sync.messages.ContactSyncReceiverFactory
import com.garmin.sync.messages.InReachAppToDeviceGenericSyncService
import com.garmin.sync.weather.WeatherSyncReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.devicefeatures.DeviceRepository
import shared.core.device.identity.InReachSyncRequest
import device.unit.UnitId
import shared.core.device.identity.toLogString
import shared.core.device.model.base.info.capability.CapabilitiesProvider
import shared.core.device.service.coroutines.CoroutineContextProvider
import shared.core.device.service.inreach.InReachSyncService
import shared.core.device.service.queue.SyncQueue
import shared.core.generic.engine.SyncEngine
import shared.core.messaging.data.MessageDataSource
import shared.core.messaging.sync.InReachSyncHandler
import shared.core.messaging.sync.InReachSyncSteps
import timber.log.Timber
import java.util.UUID

private const val LOG_TAG = "InReachSync"

/**
 * The main entry point for InReach Sync Services for Contacts, Messages, Quick Texts and Presets
 *
 */
@Keep
class InReachSyncServiceImpl(
    private val messageSyncService: InReachAppToDeviceGenericSyncService,
    private val deviceRepository: DeviceRepository,
    private val devicesDao: GcmCacheDevicesDao,
    private val coroutineContextProvider: CoroutineContextProvider,
    private val syncEngine: SyncEngine,
    private val loggedInStatus: AccountManager.LoggedInStatusObservables,
    private val capabilitiesProvider: CapabilitiesProvider,
    private val contactsDataSource: ContactsGenericSyncDataSource,
    private val messagesDataSource: MessagesGenericSyncDataSource,
    private val presetsDataSource: PresetsGenericSyncDataSource,
    private val quickTextsDataSource: QuickTextsGenericSyncDataSource,
    private val weatherDataSource: WeatherGenericSyncDataSource,
    private val messageDataSource: MessageDataSource,
    private val contactSyncReceiverFactory: ContactSyncReceiverFactory,
    private val weatherSyncReceiver: WeatherSyncReceiver.ReceiverFactory,
    private val forecastDetailsConfigFactory: WeatherSyncReceiver.DetailsDataTypeConfigProvider.Factory,
    private val locationForecastConfigProvider: WeatherSyncReceiver.LocationAndForecastDataTypeConfigProvider,
) : InReachSyncService, InReachSyncHandler, SyncQueue.Handler {

    @VisibleForTesting
    @WorkerThread
    suspend fun syncContactsFromDevice(unitId: UnitId) {
        Timber.tag(LOG_TAG).d("Contacts App <- Device")
        // The same contactSyncReceiverFactory instance fills both of the receive call's last two
        // arguments.
        syncEngine.receiveFromDevice(unitId, contactSyncReceiverFactory, contactSyncReceiverFactory)
    }

    @VisibleForTesting
    @WorkerThread
    suspend fun syncContactsToDevice(unitId: UnitId) {
        Timber.tag(LOG_TAG).d("QuickTexts App -> Device")
        syncEngine.sendToDevice(unitId, contactsDataSource)
    }

    @WorkerThread
    suspend fun syncMessageStatusesToDevice(unitId: UnitId) {
        Timber.tag(LOG_TAG).d("Message Status App -> Device")
        // Sends the same messagesDataSource that queueSendReadStatusInAppToDevice sends.
        syncEngine.sendToDevice(unitId, messagesDataSource)
    }

    @WorkerThread
    suspend fun syncMessagesFromDevice(unitId: UnitId) {
        Timber.tag(LOG_TAG).d("Message App <- Device")
        // Receiving uses messageSyncService and messageDataSource, which are separate from the
        // messagesDataSource used for sending statuses.
        syncEngine.receiveFromDevice(
            unitId,
            messageSyncService,
            messageDataSource
        )
    }

    @WorkerThread
    suspend fun syncPresetsToDevice(unitId: UnitId) {
        Timber.tag(LOG_TAG).d("Presets App -> Device")
        syncEngine.sendToDevice(unitId, presetsDataSource)
    }

    @WorkerThread
    suspend fun syncQuickTextsToDevice(unitId: UnitId) {
        Timber.tag(LOG_TAG).d("QuickTexts App -> Device")
        syncEngine.sendToDevice(unitId, quickTextsDataSource)
    }

    @WorkerThread
    suspend fun syncWeatherToDevice(unitId: UnitId) {
        Timber.tag(LOG_TAG).d("Weather App -> Device")
        syncEngine.sendToDevice(unitId, weatherDataSource)
    }

    @WorkerThread
    suspend fun syncWeatherFromDevice(unitId: UnitId) {
        Timber.tag(LOG_TAG).d("Weather App <- Device")
        // The location-and-forecast config is received first. After that, there is one sequential
        // receive for each details config that the factory creates for this unit.
        syncEngine.receiveFromDevice(unitId, locationForecastConfigProvider, weatherSyncReceiver)
        for (detailsConfig in forecastDetailsConfigFactory.createAll(unitId)) {
            syncEngine.receiveFromDevice(unitId, detailsConfig, weatherSyncReceiver)
        }
    }

    override suspend fun syncWebV1DataToDevice(request: InReachSyncRequest, components: Set<InReachSyncComponent>) {
        // When the device is unknown or has no unitId, the request is dropped with no sync and no
        // log.
        val unitId = deviceRepository.getDevice(request)?.unitId()
        if (unitId != null) {
            // Only presets and quick texts come from the web
            val steps = components.mapNotNull { component ->
                when (component) {
                    InReachSyncComponent.PRESET -> InReachSyncStep.PRESETS_TO_DEVICE
                    // CONTACT and SOCIAL map to null here, so a web request never syncs contacts,
                    // unlike toSyncStep. For example, {PRESET, CONTACT} becomes
                    // {PRESETS_TO_DEVICE}.
                    InReachSyncComponent.QUICK_TEXT -> InReachSyncStep.QUICK_TEXTS_TO_DEVICE
                    else -> null
                }
            }.toSet()
            sync(unitId, steps)
        }
    }

    suspend fun sync(unitId: UnitId, inReachSyncSteps: Set<InReachSyncStep>) {
        // Both filters only remove steps, and the guest filter runs before the capability filter.
        // An empty input reaches withContext but runs no transfer.
        val busyCheckedSteps = filterByInReachSubscriptionStatus(inReachSyncSteps, unitId)
        val syncableSteps = filterByInReachCapabilities(busyCheckedSteps, unitId)

        // A null context skips every step. withContext suspends the caller until all chosen
        // transfers finish, and it rethrows their failures.
        coroutineContextProvider.contextFor(unitId)?.run {
            withContext(this + Dispatchers.IO) {
                // Steps run in this code order, not in set iteration order. Each call suspends
                // until done, so an exception in one step stops the later steps.
                if (syncableSteps.contains(InReachSyncStep.PRESETS_TO_DEVICE)) {
                    syncPresetsToDevice(unitId)
                }
                if (syncableSteps.contains(InReachSyncStep.QUICK_TEXTS_TO_DEVICE)) {
                    syncQuickTextsToDevice(unitId)
                }
                if (syncableSteps.contains(InReachSyncStep.MESSAGES_FROM_DEVICE)) {
                    syncMessagesFromDevice(unitId)
                }
                if (syncableSteps.contains(InReachSyncStep.MESSAGE_STATUSES_TO_DEVICE)) {
                    syncMessageStatusesToDevice(unitId)
                }

                // CONTACTS reads from the device before it writes to it.
                if (syncableSteps.contains(InReachSyncStep.CONTACTS)) {
                    syncContactsFromDevice(unitId)
                    syncContactsToDevice(unitId)
                }

                // WEATHER writes to the device before it reads forecast data back.
                if (syncableSteps.contains(InReachSyncStep.WEATHER)) {
                    syncWeatherToDevice(unitId)
                    syncWeatherFromDevice(unitId)
                }
            }
        }
    }

    override suspend fun syncAllSteps(unitId: UnitId) {
        // The full step set still passes through both filters in sync.
        sync(unitId, InReachSyncSteps.all())
    }

    override suspend fun queueSendReadStatusInAppToDevice(unitId: UnitId) {
        // Sends message statuses straight away, without the guest and capability filters. A
        // missing context skips the send.
        coroutineContextProvider.contextFor(unitId)?.run {
            withContext(this + Dispatchers.IO) {
                syncEngine.sendToDevice(unitId, messagesDataSource)
            }
        }
    }

    @VisibleForTesting
    suspend fun filterByInReachSubscriptionStatus(
        inReachSyncSteps: Set<InReachSyncStep>,
        unitId: UnitId
    ): Set<InReachSyncStep> {
        // With no logged-in account, the device list is empty. The device is then not treated as
        // a guest device and the steps are returned unchanged.
        val currentUserId = loggedInStatus.currentAccount()?.userId()
        val devices = currentUserId?.let {
            deviceRepository.getDevices(currentUserId)
        } ?: emptyList()
        // Example: a logged-in user owns devices A and B and unitId is C, so C is a guest. The
        // input {MESSAGES_FROM_DEVICE, WEATHER, CONTACTS} then becomes {MESSAGES_FROM_DEVICE,
        // WEATHER}.
        val isInReachCompatibleDevice = devices.map { it.unitId() }.contains(unitId)
        // If guest device, removes quick texts, presets and contacts from sync
        val isGuestDevice = currentUserId != null && !isInReachCompatibleDevice
        val filteredSteps = if(isGuestDevice) {
            inReachSyncSteps.filter { step ->
            step != InReachSyncStep.QUICK_TEXTS_TO_DEVICE
                    && step != InReachSyncStep.PRESETS_TO_DEVICE
                    && step != InReachSyncStep.CONTACTS
        }.toSet()
        } else {
            inReachSyncSteps
        }
        val logMessage = "InReachSyncSteps for Device: ${unitId.toLogString()} | isGuestDevice: ${isGuestDevice} : $filteredSteps"
        return filteredSteps
    }

    suspend fun filterByInReachCapabilities(
        steps: Set<InReachSyncStep>,
        unitId: UnitId
    ): Set<InReachSyncStep> {


        // Builds the set of steps that the device's reported inReach capabilities unlock. If the
        // provider or inReachCapabilities returns null, the elvis returns the input steps early.
        val capabilities = capabilitiesProvider.getCapabilities(
            unitId
        )?.inReachCapabilities()?.let {
            Capabilities.InReachCapability.values().toList().intersect(it)
        }?.flatMap { stepsForCapability(it) }?.toSet() ?: return steps

        // The result keeps every incoming step, except capability-dependent steps the device
        // lacks. When capabilities are null, the steps are returned as given.
        val capabilitySteps = Capabilities.InReachCapability.values().flatMap { stepsForCapability(it) }.toSet()
        // Example: the device reports only WEATHER, so capabilities = {WEATHER} and
        // capabilitySteps = {WEATHER, CONTACTS}. The input {PRESETS_TO_DEVICE, CONTACTS, WEATHER}
        // then yields {PRESETS_TO_DEVICE, WEATHER}.
        return steps.filter { it !in capabilitySteps || it in capabilities }.toSet()
    }

    /**
     * Only WEATHER and CONTACT_SYNC map to steps. Every other capability yields an empty set, so
     * it neither gates nor unlocks any step.
     */
    fun stepsForCapability(capability: Capabilities.InReachCapability): Set<InReachSyncStep> {
        return when (capability) {
            Capabilities.InReachCapability.WEATHER -> setOf(InReachSyncStep.WEATHER)
            Capabilities.InReachCapability.CONTACT_SYNC -> setOf(InReachSyncStep.CONTACTS)
            else -> emptySet()
        }
    }

    /**
     * Runs both contact directions on the caller's context, with no filters and no unit context
     * lookup.
     */
    override suspend fun syncContacts(unitId: UnitId) {
        syncContactsFromDevice(unitId)
        syncContactsToDevice(unitId)
    }

    /**
     * Does one receive per UUID, in list order. An empty list or a missing unit context does
     * nothing.
     */
    override suspend fun queueForecastDetailsSync(unitId: UnitId, forecastUuids: List<UUID>) {
        coroutineContextProvider.contextFor(unitId)?.run {
            withContext(this + Dispatchers.IO) {
                forecastUuids.forEach { forecastId ->
                    forecastDetailsConfigFactory.create(forecastId).run {
                        syncEngine.receiveFromDevice(unitId, this, weatherSyncReceiver)
                    }
                }
            }
        }
    }

    override suspend fun startInReachSync(unitId: UnitId) {
        syncEngine.startSync(unitId)
    }

    override suspend fun startInReachSyncSuspended(unitId: UnitId, steps: Set<InReachSyncComponent>) {
        // The cached device must exist and have a deviceId, but deviceId serves only as this
        // presence check. SOCIAL components are dropped by toSyncStep.
        val deviceId = devicesDao.getDevice(unitId)?.deviceId()
        if (deviceId != null) {
            sync(unitId, steps.mapNotNull { it.toSyncStep() }.toSet())
        }
    }

    /**
     * This when is an expression with no else branch. Adding a value to InReachSyncComponent
     * therefore needs a branch here before the code compiles.
     */
    fun InReachSyncComponent.toSyncStep(): InReachSyncStep? =
        when(this) {
            InReachSyncComponent.PRESET -> InReachSyncStep.PRESETS_TO_DEVICE
            InReachSyncComponent.QUICK_TEXT -> InReachSyncStep.QUICK_TEXTS_TO_DEVICE
            InReachSyncComponent.CONTACT -> InReachSyncStep.CONTACTS
            InReachSyncComponent.SOCIAL -> null
        }
}
