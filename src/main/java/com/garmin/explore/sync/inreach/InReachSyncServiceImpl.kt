/*
 * Syncs inReach data between the app and a connected device by turning each request into a set of
 * InReachSyncStep values. The public entry points build that set in different ways and pass it to
 * sync. sync trims the set by account ownership and by the device's capabilities, then runs the
 * remaining steps in a fixed order on the unit's registered job. Steps that push data to the
 * device go through requestIncomingSession, and steps that pull data from the device call
 * genericSyncService.startSession with a config provider and a receiver factory. Most entry points
 * return at once for units that messengerIntegrationInfoProvider accepts.
 */
package com.garmin.explore.sync.inreach

import android.annotation.SuppressLint
import app.db.inreach.ThreadRepository
import com.garmin.account.AccountManager
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.devicedefs.smart.Capabilities
import com.garmin.explore.sync.generic.ContactsGenericSyncDataSource
import com.garmin.explore.sync.generic.MessagesGenericSyncDataSource
import com.garmin.explore.sync.generic.PresetsGenericSyncDataSource
import com.garmin.explore.sync.generic.QuickTextsGenericSyncDataSource
import com.garmin.explore.sync.generic.WeatherGenericSyncDataSource
import com.garmin.explore.sync.messages.ContactSyncReceiverFactory
import com.garmin.explore.sync.messages.InReachAppToDeviceGenericSyncService
import com.garmin.explore.sync.weather.WeatherSyncReceiver
import com.garmin.sync.WebSyncV1ImeiComponent
import contactsync.ContactSyncDelegate.ContactSyncListener
import app.device3.DeviceJobRegistry
import app.explore.di.DeviceUnitFetcher
import device.unit.Imei
import device.unit.UnitId
import device.unit.unitIdUnsignedLong
import kotlinx.coroutines.Dispatchers
import app.devicesync.GenericSyncService
import app.devicesync.SessionEndResult
import app.devicesync.SyncReceiver
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import logging.Logger2 as Logger
import app.messaging.UnitFilter
import app.sync.device.DeviceSyncer
import app.factory.TextMessageSyncReceiverFactory
import app.sync4.ImeiHistoryStore

/**
 * Keeps no mutable state of its own; everything it reads or changes lives in the injected DAOs,
 * stores and sync services, so calls for different units share only those collaborators.
 */
@SuppressLint("LogNotTimber")
class InReachSyncServiceImpl(
    private val inReachAppToDeviceGenericSyncService: InReachAppToDeviceGenericSyncService,
    private val deviceDao: GcmCacheDevicesDao,
    private val connectedDeviceJobTable: DeviceJobRegistry,
    private val genericSyncService: GenericSyncService,
    private val exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
    private val dbCapabilityDao: ThreadRepository,
    private val registeredDeviceDao: RegisteredDeviceDao,
    private val webSyncHistoryDao: ImeiHistoryStore,
    private val contactsGenericSyncDataSource: ContactsGenericSyncDataSource,
    private val messagesGenericSyncDataSource: MessagesGenericSyncDataSource,
    private val presetsGenericSyncDataSource: PresetsGenericSyncDataSource,
    private val quickTextsGenericSyncDataSource: QuickTextsGenericSyncDataSource,
    private val weatherGenericSyncDataSource: WeatherGenericSyncDataSource,
    private val textMessageSyncReceiverFactory: TextMessageSyncReceiverFactory,
    private val contactSyncReceiverFactory: ContactSyncReceiverFactory,
    private val weatherSyncReceiverFactory: WeatherSyncReceiver.ReceiverFactory,
    private val weatherSyncReceiverDetailsDateTypeConfigProviderFactory: WeatherSyncReceiver.DetailsDataTypeConfigProvider.Factory,
    private val weatherSyncReceiverLocationAndForecastDataTypeConfigProvider: WeatherSyncReceiver.LocationAndForecastDataTypeConfigProvider,
    private val messengerIntegrationInfoProvider: UnitFilter
) : DeviceSyncer, ContactSyncListener, DeviceUnitFetcher {

    // The step set starts from the components not yet covered by web sync history, then always
    // adds messageSteps and WEATHER before sync filters it; any failure other than cancellation is
    // logged and swallowed, so callers never see an error.
    override suspend fun syncUnit(unitId: UnitId) {
        if (messengerIntegrationInfoProvider.accepts(unitId)) return

        try {
            // Nothing is synced for a device without a cached identifier
            deviceDao.deviceSuspend(unitId)?.bleIdentifier
                ?: return
            val components = getInReachSyncComponents(unitId)

            // Example: with QUICK_TEXT and PRESET in the web sync history the components are
            // CONTACT and SOCIAL; SOCIAL maps to null, so the set becomes CONTACTS plus
            // messageSteps plus WEATHER.
            val syncSteps = components.mapNotNull { it.toSyncStep() }.toSet()
                .plus(messageSteps)
                .plus(InReachSyncStep.WEATHER)

            sync(unitId, syncSteps)
        } catch (t: Throwable) {
            // Cancellation is rethrown so the coroutine really stops; catching it like other
            // errors would keep a cancelled caller running.
            if (t is CancellationException) throw t
            Logger.error(t, "Failed to sync inReach data to $unitId")
        }
    }

    override suspend fun syncDeviceUnit(deviceUnitId: UnitId) {
        // Only stops the unit's session; it neither checks the unit filter nor starts any new
        // sync.
        genericSyncService.stopSession(deviceUnitId)
    }

    override suspend fun clearForecasts(unitId: UnitId) {
        if (messengerIntegrationInfoProvider.accepts(unitId)) return

        // Nothing happens when no job is registered for the unit; running on that job plus the
        // Main dispatcher means cancelling the job also cancels the push, which uses the same
        // weather data source as syncWeatherToDevice.
        connectedDeviceJobTable.getJob(unitId)?.let { job ->
            withContext(job + Dispatchers.Main) {
                requestIncomingSession("Read Status App -> Device", unitId, weatherGenericSyncDataSource)
            }
        }
    }

    override suspend fun cancelForecasts(unitId: UnitId, forecastUuids: List<UUID>) {
        if (messengerIntegrationInfoProvider.accepts(unitId)) return
        connectedDeviceJobTable.getJob(unitId)?.let { job ->
            withContext(job + Dispatchers.Main) {
                // Starts one details session per UUID, one after another; an empty list starts
                // nothing.
                for (forecastId in forecastUuids) {
                    val dataTypeConfigProvider =
                        weatherSyncReceiverDetailsDateTypeConfigProviderFactory.createProvider(forecastId)
                    genericSyncService.startSession(unitId, dataTypeConfigProvider, weatherSyncReceiverFactory)
                }
            }
        }
    }

    override suspend fun fetchUnitState(deviceUnitId: UnitId) {
        if (messengerIntegrationInfoProvider.accepts(deviceUnitId)) return
        // Uses allSteps and sends them through the same subscription and capability filters as
        // every other call to sync.
        sync(deviceUnitId, allSteps)
    }

    override suspend fun syncComponents(imei: Imei, components: Set<InReachSyncComponent>) {
        // An IMEI with no registered device ends the call silently.
        val unitId = registeredDeviceDao.getRegisteredDeviceByImei(imei)?.unitId ?: return

        if (messengerIntegrationInfoProvider.accepts(unitId)) return

        // Only PRESET and QUICK_TEXT map to steps here, so CONTACT and SOCIAL are dropped; for
        // example {PRESET, CONTACT} becomes {PRESETS_TO_DEVICE}.
        val syncSteps = components.mapNotNull {
            when (it) {
                InReachSyncComponent.PRESET -> InReachSyncStep.PRESETS_TO_DEVICE
                InReachSyncComponent.QUICK_TEXT -> InReachSyncStep.QUICK_TEXTS_TO_DEVICE
                else -> null
            }
        }.toSet()

        sync(unitId, syncSteps)
    }

    override suspend fun onSyncComplete(unitId: UnitId) {
        // Runs in the caller's context without the unit filter check, job lookup or step filters;
        // the filter check still happens inside requestIncomingSession for the push that follows.
        syncContactsFromDevice(unitId)
        syncContactsToDevice(unitId)
    }

    private suspend fun sync(deviceUnitId: UnitId, syncSteps: Set<InReachSyncStep>) {
        // Subscription filtering happens before capability filtering; both only remove steps, so
        // the order does not change the result.
        val inReachSyncSteps = filterByInReachSubscriptionStatus(syncSteps, deviceUnitId)
            .let { filterByInReachCapabilities(it, deviceUnitId) }
        // Without a registered job no step runs. Each step is tested with contains, so steps
        // always run in this order no matter how the set was built, and each one finishes before
        // the next begins.
        connectedDeviceJobTable.getJob(deviceUnitId)?.let { job ->
            withContext(job + Dispatchers.Main) {
                if (inReachSyncSteps.contains(InReachSyncStep.PRESETS_TO_DEVICE)) {
                    syncPresetsToDevice(deviceUnitId)
                }

                if (inReachSyncSteps.contains(InReachSyncStep.QUICK_TEXTS_TO_DEVICE)) {
                    syncQuickTextsToDevice(deviceUnitId)
                }

                if (inReachSyncSteps.contains(InReachSyncStep.MESSAGES_FROM_DEVICE)) {
                    syncMessagesFromDevice(deviceUnitId)
                }

                if (inReachSyncSteps.contains(InReachSyncStep.MESSAGE_STATUSES_TO_DEVICE)) {
                    syncMessageStatusesToDevice(deviceUnitId)
                }

                if (inReachSyncSteps.contains(InReachSyncStep.CONTACTS)) {
                    // Contacts are pulled from the device before being pushed to it, the same
                    // order as in onSyncComplete.
                    syncContactsFromDevice(deviceUnitId)
                    syncContactsToDevice(deviceUnitId)
                }

                if (inReachSyncSteps.contains(InReachSyncStep.WEATHER)) {
                    // Weather is pushed to the device before forecasts are pulled back from it.
                    syncWeatherToDevice(deviceUnitId)
                    syncWeatherFromDevice(deviceUnitId)
                }
            }
        }
    }

    private suspend fun syncPresetsToDevice(deviceUnitId: UnitId) {
        requestIncomingSession("Presets App -> Device", deviceUnitId, presetsGenericSyncDataSource)
    }

    private suspend fun syncQuickTextsToDevice(deviceUnitId: UnitId) {
        requestIncomingSession("QuickTexts App -> Device", deviceUnitId, quickTextsGenericSyncDataSource)
    }

    private suspend fun syncContactsToDevice(deviceUnitId: UnitId) {
        requestIncomingSession("QuickTexts App -> Device", deviceUnitId, contactsGenericSyncDataSource)
    }

    private suspend fun syncMessagesFromDevice(deviceUnitId: UnitId) {
        Logger.tag("InReachSync").log("Message App <- Device")
        genericSyncService.startSession(
            deviceUnitId,
            inReachAppToDeviceGenericSyncService,
            textMessageSyncReceiverFactory
        )
    }

    private suspend fun syncContactsFromDevice(deviceUnitId: UnitId) {
        Logger.tag("InReachSync").log("Contacts App <- Device")
        // The same factory object serves as both the data type config provider and the receiver
        // factory for this session.
        genericSyncService.startSession(
            deviceUnitId,
            contactSyncReceiverFactory,
            contactSyncReceiverFactory
        )
    }

    private suspend fun syncMessageStatusesToDevice(deviceUnitId: UnitId) {
        requestIncomingSession("Message Status App -> Device", deviceUnitId, messagesGenericSyncDataSource)
    }

    private suspend fun syncWeatherToDevice(deviceUnitId: UnitId) {
        requestIncomingSession("Weather App -> Device", deviceUnitId, weatherGenericSyncDataSource)
    }

    private suspend fun syncWeatherFromDevice(deviceUnitId: UnitId) {
        Logger.tag("InReachSync").log("Weather App <- Device")
        // The location and forecast session runs first, then one session for each details provider
        // that createAllUnsynced returns for the unit.
        genericSyncService.startSession(
            deviceUnitId,
            weatherSyncReceiverLocationAndForecastDataTypeConfigProvider,
            weatherSyncReceiverFactory
        )
        // An empty result from createAllUnsynced leaves only the location and forecast session.
        weatherSyncReceiverDetailsDateTypeConfigProviderFactory.createAllUnsynced(deviceUnitId).forEach { weatherDataTypeConfigDataTypeConfigProvider ->
            genericSyncService.startSession(
                deviceUnitId,
                weatherDataTypeConfigDataTypeConfigProvider,
                weatherSyncReceiverFactory
            )
        }
    }

    private suspend fun requestIncomingSession(
        nameOfSession: String,
        unitId: UnitId,
        dataSource: SyncReceiver
    ): SessionEndResult {
        // For accepted units this returns Started without running a session or logging anything.
        if (messengerIntegrationInfoProvider.accepts(unitId)) {
            return SessionEndResult.Started
        }
        // Measures wall-clock milliseconds around runIncomingSession only, so the log shows how
        // long the session itself took.
        val startTime = System.currentTimeMillis()
        val result: SessionEndResult = genericSyncService.runIncomingSession(unitId, dataSource)
        Logger.tag("InReachSync").log("$nameOfSession took ${System.currentTimeMillis() - startTime}ms, result: $result")
        return result
    }

    private suspend fun getInReachSyncComponents(unitId: UnitId): Set<InReachSyncComponent> {
        // The history is read only when a registered device exists, has an inReach IMEI and has
        // subscription status 1. In every other case the map is empty and no component is filtered
        // out; for example, status 0 keeps all four components.
        val webSyncHistory = registeredDeviceDao.fetchRegisteredDevice(unitId)?.let { device ->
            device.inReachImei?.let {
                if (device.inReachSubscriptionStatus == 1) {
                    webSyncHistoryDao.getImeiHistory(it)
                } else null
            }
        } ?: emptyMap()

        // The when covers all four components, so adding a new component forces a decision here.
        return InReachSyncComponent.values().mapNotNull { component ->
            // Components found in the web sync history are left out; contacts are always kept
            when (component) {
                InReachSyncComponent.QUICK_TEXT -> let f@{
                    if (webSyncHistory.containsKey(WebSyncV1ImeiComponent.QUICK_TEXT)) return@f null
                    component
                }
                InReachSyncComponent.PRESET -> let f@{
                    if (webSyncHistory.containsKey(WebSyncV1ImeiComponent.PRESET)) return@f null
                    component
                }
                InReachSyncComponent.CONTACT -> component
                InReachSyncComponent.SOCIAL -> let f@{
                    if (webSyncHistory.containsKey(WebSyncV1ImeiComponent.SOCIAL)) return@f null
                    component
                }
            }
        }.toSet()
    }

    // SOCIAL has no step, so the mapNotNull in syncUnit drops it.
    private fun InReachSyncComponent.toSyncStep() =
        when (this) {
            InReachSyncComponent.PRESET -> InReachSyncStep.PRESETS_TO_DEVICE
            InReachSyncComponent.QUICK_TEXT -> InReachSyncStep.QUICK_TEXTS_TO_DEVICE
            InReachSyncComponent.CONTACT -> InReachSyncStep.CONTACTS
            InReachSyncComponent.SOCIAL -> null
        }

    // Only WEATHER and CONTACT_SYNC map to steps, so a missing capability can remove only WEATHER
    // or CONTACTS; the other steps are never removed by the capability filter.
    private fun Capabilities.InReachCapability.capabilityToSyncSteps(): Set<InReachSyncStep> =
        when (this) {
            Capabilities.InReachCapability.WEATHER -> setOf(InReachSyncStep.WEATHER)
            Capabilities.InReachCapability.CONTACT_SYNC -> setOf(InReachSyncStep.CONTACTS)
            else -> emptySet()
        }

    private suspend fun filterByInReachCapabilities(
        syncSteps: Set<InReachSyncStep>,
        unitId: UnitId
    ): Set<InReachSyncStep> {
        // Steps tied to capabilities the device does not report are removed
        val unsupportedSyncSteps =
            dbCapabilityDao.loadThread(unitId)?.inReachCapabilities?.let { deviceCapabilities ->
                (Capabilities.InReachCapability.values().toSet() - deviceCapabilities).flatMap { capability ->
                    capability.capabilityToSyncSteps()
                }.toSet()
            } ?: emptySet()

        return syncSteps - unsupportedSyncSteps
    }

    private suspend fun filterByInReachSubscriptionStatus(
        syncSteps: Set<InReachSyncStep>,
        unitId: UnitId
    ): Set<InReachSyncStep> {
        // With no access token or no customer ID the device list is empty, isGuestDevice is false
        // and the steps pass through unchanged.
        val currentCustomerId: UUID? = exploreAccessTokenRetriever.getAccessTokenUiModelSuspending()?.customerId
        val customerInReachDevices = currentCustomerId?.let { registeredDeviceDao.getCustomerDevices(it) } ?: listOf()

        // isGuestDevice is true exactly when unitId appears in the current customer's registered
        // device list.
        val isGuestDevice: Boolean = customerInReachDevices.map { it.unitId }.contains(unitId)

        // Example: {PRESETS_TO_DEVICE, CONTACTS, WEATHER} becomes {WEATHER} when isGuestDevice is
        // true; message and weather steps are never removed here.
        return if (isGuestDevice) {
            syncSteps.mapNotNull { step ->
                when (step) {
                    InReachSyncStep.QUICK_TEXTS_TO_DEVICE -> null
                    InReachSyncStep.PRESETS_TO_DEVICE -> null
                    InReachSyncStep.CONTACTS -> null
                    else -> step
                }
            }.toSet()
        } else {
            syncSteps
        }.also {
            // The step summary is assembled but not written anywhere
            "InReachSyncSteps for Device: ${unitId.unitIdUnsignedLong()} | isGuestDevice: $isGuestDevice : $it"
        }
    }
}
