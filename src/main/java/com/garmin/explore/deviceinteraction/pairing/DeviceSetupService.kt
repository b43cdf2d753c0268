/*
 * Runs device setup as a reactive loop: actions pushed into setupActionSubject become results,
 * results are folded into a DeviceSetupState, and getNextAction derives the next action from that
 * state and feeds it back into the same subject. Each action type has its own handler. Handlers
 * check bonded or already known devices, scan over Bluetooth LE or classic, bond and register the
 * chosen device, and report either a success result or DeviceSetupFailed. All stages hop onto one
 * single-thread scheduler, a newer action of the same type replaces in-flight work, and
 * cancelSubject stops scans and setups. Nothing flows until deviceSetupActions is connected, and
 * the loop halts whenever getNextAction yields Dismiss.
 */
package com.garmin.explore.deviceinteraction.pairing

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager

import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

import multilink2.BluetoothChecker

import ch.qos.logback.classic.Logger

import classic.BluetoothClassicScanner
import bluetooth2.BluetoothDeviceListener

import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.android.deviceinterface.BluetoothDeviceCandidate
import com.garmin.explore.sync.FailureCode
import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.discovery.DiscoveredDevice
import com.garmin.device.discovery.scan.DiscoveryScanner
import com.garmin.device.pairing.GarminDeviceType
import com.garmin.device.pairing.PairingException
import com.garmin.device.pairing.SetupFailureType
import com.garmin.device.pairing.devices.DeviceDTO
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.explore.devicedefs.pairing.PairingStrategy
import com.garmin.explore.deviceinteraction.GfdiSupportedCapability
import com.garmin.explore.deviceinteraction.RemoteGdiHolder
import com.garmin.explore.deviceinteraction.adapter.ConnectionStatus
import com.garmin.explore.deviceinteraction.exceptionOf
import com.garmin.explore.deviceinteraction.unwrapOr
import com.garmin.explore.deviceinteraction.connectWithKeys

import devicelink.BluetoothDeviceFinder
import devicelink.ConnectionState

import device.pairing.toTypedUnitId

import discovery2.DiscoveryCriteria

import discovery.DiscoveryCallback
import discovery.DiscoveryDevice
import discovery.DiscoveryManager

import com.garmin.device.ble.ConnectionCallback

import status.ConnectionStatus2

import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.rx2.rxSingle

import app.logging.GloggerApi

import app.devicediscovery.BleScannedDeviceMapper

import pairing5.RegistrationResult

import com.garmin.explore.deviceinteraction.DeviceConnectionEventStreamImpl
import com.garmin.explore.deviceinteraction.RemoteDeviceManager

import ui.lineedit.ErrorLogger

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleEmitter

import sync.device.ExplorePairingServerDelegate
import pairing3.PairingServerDelegate
import pairing3.PairingInitializer

import app.pairing3.UnitRepository
import app.pairing3.ExploreDeviceData
import app.pairing3.PairingAction as DeviceSetupAction
import app.pairing3.DeviceSetupFailureReason
import app.pairing3.DeviceSetupModel
import app.pairing3.DeviceSetupResult
import app.pairing3.DeviceSetupState
import app.pairing3.ExploreDiscoveredDevice
import app.pairing3.PairingOperationFactory
import app.pairing3.PairingConfig
import app.pairing3.PairingListener
import app.pairing3.DeviceModel as ScannedDevice
import app.pairing3.BluetoothScanListener

import device.unit.UnitId
import device.unit.unitIdFromLong
import device.unit.unitIdUnsignedLong

/**
 * The constructor only stores collaborators; setup progress lives in the scan state inside
 * deviceSetupActions and in locals captured by each handler call, not in fields.
 */
class DeviceSetupService(
    private val applicationContext: Context,
    val remoteDeviceManager: RemoteDeviceManager,
    private val remoteGdiHolder: RemoteGdiHolder,
    private val explorePairingOperationFactory: PairingOperationFactory,
    private val explorePairingServerDelegate: ExplorePairingServerDelegate,
    private val locationManager: LocationManager,
    private val pairingDelegate: PairingConfig,
    private val deviceConnectionEventStream: DeviceConnectionEventStreamImpl,
    private val collectionDatabaseDelegate: UnitRepository,
    private val registeredDeviceDao: RegisteredDeviceDao,
    private val hostCapabilitiesHelper: ConnectionStatus2
) {

    private val logTag = "ExploreDeviceSetupService"

    /**
     * The "PAIR#" prefix groups these pairing log lines under one logger name derived from logTag.
     */
    private val logger: Logger = GloggerApi.getLogger("PAIR#$logTag")

    /**
     * Every stage of the loop observes on this one thread, so results are reduced in arrival order
     * and getNextAction never runs concurrently with itself.
     */
    private val scheduler: Scheduler = io.reactivex.schedulers.Schedulers.single()

    /**
     * A hot subject with no replay, so a cancel only has effect on handlers that are subscribed
     * when it is emitted. CancelDeviceSetup stops GCM and scanned-device setups, and
     * CancelBluetoothScan ends an available-device search.
     */
    val cancelSubject: PublishSubject<CancelAction> = PublishSubject.create()

    /**
     * publish makes all the ofType branches in createActionTransformer share one subscription to
     * the action stream, instead of each branch subscribing upstream separately.
     */
    private val setupActionTransformer: ObservableTransformer<DeviceSetupAction, DeviceSetupResult> =
        ObservableTransformer { upstream ->
            upstream.publish { actionObservable -> createActionTransformer(actionObservable) }
        }

    /**
     * Exactly one action is produced per state, so switchMap over a one-item Observable behaves
     * like a plain map here.
     */
    private val stateTransformer: ObservableTransformer<DeviceSetupState, DeviceSetupAction> =
        ObservableTransformer { upstream ->
            upstream.switchMap { Observable.fromIterable(listOf(getNextAction(it))) }
        }

    private val resultTransformer: ObservableTransformer<DeviceSetupResult, DeviceSetupState> =
        ObservableTransformer {
            // scan emits its seed before any result, so getNextAction first sees the seed state; a
            // null last result there maps to Dismiss, which deviceSetupActions filters out, so
            // nothing is fed back for the seed.
            it.scan(
                DeviceSetupState(null, DeviceSetupModel())
            ) { prev, result -> reduceState(prev, result) }
        }

    /**
     * Entry point and feedback channel of the loop: callers push the first action here, and
     * emitAction pushes every derived action back. Being a PublishSubject, anything sent before
     * stateMachine is subscribed is lost.
     */
    val setupActionSubject: PublishSubject<DeviceSetupAction> = PublishSubject.create()

    /**
     * share lets deviceSetupActions and any other subscriber use a single run of the handlers.
     * When the last subscriber leaves, the handlers are disposed, and the next subscriber starts
     * them afresh.
     */
    val stateMachine: Observable<DeviceSetupResult> =
        setupActionSubject
            .doOnNext { logCurrentAction(it) }
            .observeOn(scheduler)
            .compose(setupActionTransformer)
            .observeOn(scheduler)
            .share()

    /**
     * connect() must be called before anything flows, because this ConnectableObservable is what
     * subscribes to stateMachine. Dismiss is filtered before emitAction, so a Dismiss stops the
     * feedback. distinctUntilChanged sits after emitAction, so it only hides repeats from this
     * stream's own subscribers; every derived action is still fed back.
     */
    val deviceSetupActions: io.reactivex.observables.ConnectableObservable<DeviceSetupAction> =
        stateMachine
            .doOnNext { logCurrentResult(it) }
            .observeOn(scheduler)
            .compose(resultTransformer)
            .doOnNext { logCurrentState(it) }
            .compose(stateTransformer)
            .filter { it != DeviceSetupAction.Dismiss }
            .doOnNext { emitAction(it) }
            .distinctUntilChanged()
            .publish()

    /**
     * switchMapSingle disposes an unfinished paired-device search when a newer
     * SearchForAlreadyPairedDevices arrives, so only the latest search can emit.
     */
    private val searchAlreadyPairedTransformer:
        ObservableTransformer<DeviceSetupAction.SearchForAlreadyPairedDevices, DeviceSetupResult> =
        ObservableTransformer { upstream ->
            upstream.switchMapSingle { runPairingStrategy(it) }
        }

    /**
     * A newer SearchForGcmPairedDevices replaces an unfinished lookup.
     */
    private val gcmPairedTransformer: ObservableTransformer<DeviceSetupAction.SearchForGcmPairedDevices, DeviceSetupResult> =
        ObservableTransformer { upstream ->
            upstream.switchMapSingle { buildGcmDeviceResultObservableFor(it) }
        }

    /**
     * switchMap rather than switchMapSingle because setupBleDevice emits several results (passkey
     * prompts, failures, completion). A new scanned-device setup disposes the previous one, which
     * runs its doFinally and calls onScanComplete on the old coordinator.
     */
    private val scannedDeviceTransformer:
        ObservableTransformer<DeviceSetupAction.StartDeviceSetupForScannedDevice, DeviceSetupResult> =
        ObservableTransformer { upStream ->
            upStream.switchMap { setupBleDevice(it) }
        }

    /**
     * A newer StartDeviceSetupForGCMDevice disposes the previous GCM setup before it reaches
     * registration.
     */
    private val gcmDeviceTransformer: ObservableTransformer<DeviceSetupAction.StartDeviceSetupForGCMDevice, DeviceSetupResult> =
        ObservableTransformer { upstream ->
            upstream.switchMapSingle { setupGCMDevice(it) }
        }

    /**
     * A newer StartDeviceSetupForPairedDevice replaces the previous one, though that call usually
     * finishes synchronously.
     */
    private val pairedDeviceTransformer:
        ObservableTransformer<DeviceSetupAction.StartDeviceSetupForPairedDevice, DeviceSetupResult> =
        ObservableTransformer { upstream ->
            upstream.switchMapSingle { setupPairedDevice(it) }
        }

    /**
     * A scan emits many results, so switchMap is used; a repeated search action stops the running
     * scan and starts a new one.
     */
    private val availableBluetoothTransformer:
        ObservableTransformer<DeviceSetupAction.SearchForAvailableBluetoothDevices, DeviceSetupResult> =
        ObservableTransformer { upstream ->
            upstream.switchMap { searchAvailableBluetoothDevices(it) }
        }

    /**
     * A newer GetRegisteredDeviceData drops the previous database observation.
     */
    private val registeredDeviceDataTransformer:
        ObservableTransformer<DeviceSetupAction.GetRegisteredDeviceData, DeviceSetupResult> =
        ObservableTransformer { upstream ->
            upstream.switchMap { pairFromRegisteredDevicesFor(it) }
        }

    /**
     * A newer SearchForNewDevicesPairedInGcm replaces an unfinished search.
     */
    private val newGcmDevicesTransformer:
        ObservableTransformer<DeviceSetupAction.SearchForNewDevicesPairedInGcm, DeviceSetupResult> =
        ObservableTransformer { upstream ->
            upstream.switchMapSingle { searchNewDevicesPairedInGcm(it) }
        }

    private val checkForDeviceSpecificSettingsTransformer:
        ObservableTransformer<DeviceSetupAction.CheckForDeviceSpecificSettings, DeviceSetupResult> =
        ObservableTransformer { upstream ->
            upstream.switchMapSingle {
                // rxSingle runs the suspending block and emits its return value. An exception
                // thrown inside it is not caught in this chain, so it reaches the merged result
                // stream as an error.
                rxSingle {
                    // The fetched unit data is not used; the call only has to finish, or throw,
                    // before the completion result is built.
                    collectionDatabaseDelegate.fetchUnitData(it.deviceInfoDTO.toTypedUnitId())
                    // Status changes count as enabled only when the device's configuration flags
                    // list the GNCS capability value.
                    val statusChangeEnabled =
                        it.deviceInfoDTO
                            .configurationFlags
                            .contains(GfdiSupportedCapability.GNCS.intValue)
                    DeviceSetupResult.DeviceSetupComplete(
                        it.deviceInfoDTO,
                        statusChangeEnabled
                    )
                }
            }
        }

    private fun logCurrentAction(c_: DeviceSetupAction) {
        logger.info("Current DeviceSetupAction: $c_")
    }

    private fun logCurrentResult(f_: DeviceSetupResult) {
        logger.info("Current DeviceSetupResult: $f_")
    }

    private fun logCurrentState(f2_: DeviceSetupState) {
        logger.info("Current DeviceSetupState: $f2_")
    }

    /**
     * Re-entry point of the loop. The action goes back through doOnNext logging and then
     * observeOn, so it is queued on the single scheduler rather than handled inside the current
     * emission.
     */
    private fun emitAction(c_: DeviceSetupAction) {
        setupActionSubject.onNext(c_)
    }

    private fun createActionTransformer(
        actionObservable: Observable<DeviceSetupAction>
    ): Observable<DeviceSetupResult> {
        // Routes each action type to its handler and merges all results into one stream. Cancel
        // yields SetupStarted, which getNextAction turns into a search for devices newly added in
        // GCM. Initial yields a Rejected failure. Action types with no branch here, such as
        // DevicePasskeyEntered or RequestDeviceSetupInGCM, produce no result from this merge.
        return Observable.merge(
            listOf(
                actionObservable
                    .ofType(DeviceSetupAction.Start::class.java)
                    .map {
                        // Snapshots the devices returned for GarminDeviceType.NONE at start.
                        // reduceState keeps this list as initialGcmDevices, and
                        // searchNewDevicesPairedInGcm later compares against it.
                        DeviceSetupResult.DeviceSetupStart(
                            it.deviceModel,
                            it.profileId,
                            remoteDeviceManager.getDevicesByType(GarminDeviceType.NONE)
                        )
                    },
                actionObservable
                    .ofType(DeviceSetupAction.RetryBluetoothScanSearch::class.java)
                    .map { DeviceSetupResult.RetryBluetoothSearchForAvailableDevices(it.deviceModel) },
                actionObservable
                    .ofType(DeviceSetupAction.Cancel::class.java)
                    .map { DeviceSetupResult.SetupStarted },
                actionObservable
                    .ofType(DeviceSetupAction.SearchForNewDevicesPairedInGcm::class.java)
                    .compose(newGcmDevicesTransformer),
                actionObservable
                    .ofType(DeviceSetupAction.SearchForAvailableBluetoothDevices::class.java)
                    .compose(availableBluetoothTransformer),
                actionObservable
                    .ofType(DeviceSetupAction.DeviceSetupFailedAction::class.java)
                    .map { DeviceSetupResult.DeviceSetupFailed(it.failedReason) },
                actionObservable
                    .ofType(DeviceSetupAction.SearchForAlreadyPairedDevices::class.java)
                    .compose(searchAlreadyPairedTransformer),
                actionObservable
                    .ofType(DeviceSetupAction.SearchForGcmPairedDevices::class.java)
                    .compose(gcmPairedTransformer),
                actionObservable
                    .ofType(DeviceSetupAction.StartDeviceSetupForScannedDevice::class.java)
                    .compose(scannedDeviceTransformer),
                actionObservable
                    .ofType(DeviceSetupAction.StartDeviceSetupForGCMDevice::class.java)
                    .compose(gcmDeviceTransformer),
                actionObservable
                    .ofType(DeviceSetupAction.StartDeviceSetupForPairedDevice::class.java)
                    .compose(pairedDeviceTransformer),
                actionObservable
                    .ofType(DeviceSetupAction.CheckForDeviceSpecificSettings::class.java)
                    .compose(checkForDeviceSpecificSettingsTransformer),
                actionObservable
                    .ofType(DeviceSetupAction.GetRegisteredDeviceData::class.java)
                    .compose(registeredDeviceDataTransformer),
                actionObservable
                    .ofType(DeviceSetupAction.Initial::class.java)
                    .map { DeviceSetupResult.DeviceSetupFailed(DeviceSetupFailureReason.Rejected) }
            )
        )
    }

    /**
     * Reducer for the scan in resultTransformer; it returns a new state and never mutates prev.
     */
    private fun reduceState(
        prev: DeviceSetupState,
        result: DeviceSetupResult
    ): DeviceSetupState {
        var p = prev
        // Only DeviceSetupStart changes the model, profile id and initial GCM device list. Every
        // other result leaves them as the start set them, so later actions read the values chosen
        // at start.
        if (result is DeviceSetupResult.DeviceSetupStart) {
            p =
                p.copy(
                    deviceModel = result.deviceModel,
                    profileId = result.userProfileId,
                    initialGcmDevices = result.initialGcmDevices
                )
        }
        // Every result, including failures, becomes lastSetupResult, which is the only field
        // getNextAction switches on.
        return p.copy(lastSetupResult = result)
    }

    /**
     * Emits RegisteredDeviceDataRetrieved for the first non-empty device list stored for this
     * customer and unit. Any error, including the timeout, becomes a Cancelled failure instead of
     * an error.
     */
    private fun pairFromRegisteredDevicesFor(
        it: DeviceSetupAction.GetRegisteredDeviceData
    ): Observable<DeviceSetupResult> {
        // The observation stops quietly once any other action type appears on setupActionSubject,
        // so a stale database watch cannot emit after the flow has moved on.
        return registeredDeviceDao
            .observeRegisteredDeviceForCustomer(it.customerId, UnitId.unitIdFromLong(it.unitId))
            .distinctUntilChanged()
            .takeUntil(setupActionSubject.filter { action -> action !is DeviceSetupAction.GetRegisteredDeviceData })
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .doOnError { error ->
                ErrorLogger.accept(error)
            }
            .timeout(30L, TimeUnit.SECONDS)
            .filter { devices -> devices.isNotEmpty() }
            .map<DeviceSetupResult> { devices ->
                DeviceSetupResult.RegisteredDeviceDataRetrieved(devices.first()!!)
            }
            .onErrorResumeNext(
                Observable.just(
                    DeviceSetupResult.DeviceSetupFailed(DeviceSetupFailureReason.Cancelled)
                )
            )
    }

    /**
     * Picks the search for already paired devices that fits the model's pairing strategy
     */
    private fun runPairingStrategy(
        setupAction: DeviceSetupAction.SearchForAlreadyPairedDevices
    ): Single<DeviceSetupResult> {
        // PairBtcAndBleInExplore checks the system's bonded classic devices. Every other strategy,
        // PairBleInExplore included, probes bonded addresses for the model's unit id.
        return when (setupAction.deviceModel.pairingStrategy) {
            PairingStrategy.PairBtcAndBleInExplore -> {
                // classic bluetooth
                startForBondedBluetoothClassicDevices(setupAction)
            }
            PairingStrategy.PairBleInExplore -> {
                startForBondedBluetoothLeDevices(setupAction)
            }
            else -> {
                startForBondedBluetoothLeDevices(setupAction)
            }
        }
    }

    /**
     * Searches for already paired Bluetooth low energy devices
     */
    fun startForBondedBluetoothLeDevices(
        setupAction: DeviceSetupAction.SearchForAlreadyPairedDevices
    ): Single<DeviceSetupResult> {
        // Addresses from findBondedClassicDevices; a null return counts as no bonded devices.
        val bondedDevices =
            BluetoothDeviceFinder.findBondedClassicDevices(applicationContext)
                ?.map { it.value.macAddress }?.toSet() ?: emptySet()
        val saved = remoteDeviceManager.getDeviceSet().map { it.address }
        // Only addresses not already saved are probed. For example, bonded {A, B, C} minus saved
        // [B] leaves A and C, so two probes run.
        val newlyBonded = bondedDevices - saved
        // This empty result has neither a profile nor a classic device, so getNextAction answers
        // it with SearchForAvailableBluetoothDevices. It serves both as the "nothing found" answer
        // and as the fallback for failed probes.
        val errorResult: Single<DeviceSetupResult> =
            Single.just(DeviceSetupResult.SearchForAlreadyPairedDevicesResult())
        // Without a unit id there is nothing to compare probed profiles against, so the empty
        // result is returned straight away.
        val mergedProbes =
            if (setupAction.deviceModel.deviceUnitId == null) listOf(errorResult)
            else
                newlyBonded.map {
                    // Each probe gets 15 s; a timeout or connection failure turns into the empty
                    // result, so one bad address cannot error the whole search.
                    probeForDevice(
                        setupAction.deviceModel.deviceUnitId!!,
                        it
                    )
                        .timeout(15L, TimeUnit.SECONDS)
                        .onErrorResumeNext(errorResult)
                }

        // first takes whichever probe Single finishes first. When no address was newly bonded, the
        // merge completes without items and first supplies the empty default.
        return Single.mergeDelayError(mergedProbes)
            .first(DeviceSetupResult.SearchForAlreadyPairedDevicesResult())
            .onErrorResumeNext(errorResult)
    }

    /**
     * Searches for already paired Bluetooth classic devices
     */
    @SuppressLint("MissingPermission")
    fun startForBondedBluetoothClassicDevices(
        setupAction: DeviceSetupAction.SearchForAlreadyPairedDevices
    ): Single<DeviceSetupResult> {
        // getDefaultAdapter is dereferenced unchecked below, but only when the unit id is set and
        // hostCapabilitiesHelper reports enabled.
        val ba = BluetoothAdapter.getDefaultAdapter()
        val bondedDevice: BluetoothDevice? =
            if (setupAction.deviceModel.deviceUnitId != null && hostCapabilitiesHelper.isEnabled) {
                val bluetoothDevices: Set<BluetoothDevice> = ba.bondedDevices
                // Picks the first bonded device whose name contains the unit id written as an
                // unsigned decimal, ignoring case. For example, unit id 3456789012 matches a
                // device named "X 3456789012". Devices with a null name never match.
                bluetoothDevices.find { device ->
                    device.name?.contains(
                        other = setupAction.deviceModel.deviceUnitId!!.unitIdUnsignedLong().toString(),
                        ignoreCase = true
                    ) == true
                }
            } else {
                null
            }

        // Always succeeds. A null device sends getNextAction to
        // SearchForAvailableBluetoothDevices; a found device leads to
        // StartDeviceSetupForScannedDevice for classic setup.
        return Single.just(
            DeviceSetupResult.SearchForAlreadyPairedDevicesResult(null, bondedDevice)
        )
    }

    private fun searchNewDevicesPairedInGcm(
        action: DeviceSetupAction.SearchForNewDevicesPairedInGcm
    ): Single<DeviceSetupResult> {
        val unitId = action.deviceModel.deviceUnitId
        // keep the devices that do not match any GCM device known when the setup started
        val newDevices =
            remoteDeviceManager
                .getDevicesByType(GarminDeviceType.NONE)
                .filter {
                    // A current device is dropped when its unit id equals one in the starting
                    // list. When the model's own unit id is in the starting list, the second
                    // clause is true for every device and all are dropped. For example, initial
                    // [100], current [100, 200], model unit 300 leaves [200].
                    action.initialList.none { gcmDevice ->
                        (gcmDevice.unitId.unitIdUnsignedLong() == it.unitId.unitIdUnsignedLong()) ||
                            (unitId != null &&
                                gcmDevice.unitId.unitIdUnsignedLong() == unitId.unitIdUnsignedLong())
                    }
                }
        // Zero devices gives a result with a null device, one gives that device, and two or more
        // give MultipleGCMDevicesFound. getNextAction answers the last with Dismiss.
        val result =
            if (newDevices.size <= 1) DeviceSetupResult.SearchForGcmDeviceResult(newDevices.firstOrNull())
            else DeviceSetupResult.MultipleGCMDevicesFound(newDevices)
        return Single.just(result)
    }

    private fun setupGCMDevice(
        action: DeviceSetupAction.StartDeviceSetupForGCMDevice
    ): Single<DeviceSetupResult> {
        // When a CancelDeviceSetup arrives while this setup is subscribed, the GCM device's
        // address is unpaired on the io scheduler. This side effect only runs while takeUntil at
        // the end keeps this stream subscribed.
        val cancelSetupObservable =
            cancelSubject.filter { it == CancelAction.CancelDeviceSetup }.observeOn(io.reactivex.schedulers.Schedulers.io()).flatMapSingle {
                logger.info("Device Pairing was cancelled for ${action.gcmDevice}")
                rxSingle { remoteDeviceManager.unpairDevice(action.gcmDevice.address) }
            }

        // Waits for the connection stream to report Connected for a device whose unit id equals
        // the GCM device's unsigned unit id; other states and other devices are ignored.
        val deviceConnectedSingle =
            deviceConnectionEventStream
                .syncStateFlow
                .filter { event ->
                    (event as? ConnectionState.Connected)
                        ?.deviceInfoDTO
                        ?.unitId ==
                        action.gcmDevice.unitId.unitIdUnsignedLong()
                }
                .map { (it as ConnectionState.Connected).deviceInfoDTO }
                .doOnNext {
                    logger.info("GCM Device successfully connected. ${action.gcmDevice}")
                    // The adapter is told pairing started as soon as the matching connection is
                    // seen, before bonding below.
                    PairingInitializer.gdiAdapter.onPairingStarted(action.gcmDevice.address)
                }
                .timeout(15L, TimeUnit.SECONDS)
                .firstOrError()

        // firstOrError fails after 15 s without a matching connection. That failure skips bonding
        // and registration and ends in the CONNECTION_TIMED_OUT fallback below.
        return deviceConnectedSingle
            .doOnSuccess {
                // Pairing is enabled on the delegate for the bonding step only; doFinally turns it
                // off again.
                pairingDelegate.updateEnabled(true)
                val gcmDevice = action.gcmDevice
                val bondingKeys = gcmDevice.bondingKeys
                // Bonding keys are used only when all three BLE values are present. Otherwise a
                // plain bond is started on a BluetoothDeviceCandidate built from the address, with
                // false passed both to it and to bondDevice.
                if (
                    bondingKeys.bleLtk != null &&
                    bondingKeys.bleDiv != null &&
                    bondingKeys.bleRand != null
                ) {
                    logger.info("Start Pairing GCM Device using Garmin Bonding Keys:  ${action.gcmDevice}")
                    remoteGdiHolder.connectWithKeys(gcmDevice.address, bondingKeys).unwrapOr(Unit)
                } else {
                    logger.info("Start Pairing GCM Device:  ${action.gcmDevice}")
                    remoteGdiHolder.bondDevice(
                        BluetoothDeviceCandidate(gcmDevice.address, false),
                        false
                    ).unwrapOr(Unit)
                }
            }
            .doFinally { pairingDelegate.updateEnabled(false) }
            .doOnSuccess { gdiDevice ->
                logger.info(
                    "GCM Device ${action.gcmDevice} has " +
                        "been successfully added to Explore. "
                )
                // The connected device info is saved before registration runs, so it is stored
                // even if registerDevice reports a failure.
                remoteDeviceManager.saveDeviceInfo(gdiDevice)
            }
            .flatMap { deviceInfo -> registerDevice(deviceInfo) }
            .doOnError { error ->
                logger.info("An error has occurred while trying to add GCM device to Explore.")
                // Any error in the chain is reported to the adapter as OTHER_FATAL with its
                // message. The emitted result is still CONNECTION_TIMED_OUT whatever the cause.
                PairingInitializer.gdiAdapter
                    .reportSetupFailure(
                        action.gcmDevice.address,
                        SetupFailureType.OTHER_FATAL,
                        error.message
                    )
            }
            .onErrorResumeNext(
                Single.just(
                    DeviceSetupResult.DeviceSetupFailed(
                        DeviceSetupFailureReason.DeviceSetupError(SetupFailureType.CONNECTION_TIMED_OUT)
                    )
                )
            )
            .takeUntil(Single.fromObservable(cancelSetupObservable))
    }

    private fun buildGcmDeviceResultObservableFor(
        action: DeviceSetupAction.SearchForGcmPairedDevices
    ): Single<DeviceSetupResult> =
        Single.fromCallable {
            // A null unit id skips the lookup and yields a null device. That leads getNextAction
            // either to ask for setup in GCM or to search over Bluetooth, depending on the pairing
            // strategy.
            val gcmDevice =
                action
                    .deviceModel
                    .deviceUnitId
                    ?.let { remoteDeviceManager.getDevicesByIds(listOf(it)).firstOrNull() }
            DeviceSetupResult.SearchForGcmDeviceResult(gcmDevice)
        }

    @SuppressLint("MissingPermission")
    private fun setupBleDevice(
        action: DeviceSetupAction.StartDeviceSetupForScannedDevice
    ): Observable<DeviceSetupResult> {
        // Shared by the create block, the cancel stream, the passkey branch and doFinally, so
        // every path talks to the same coordinator for this setup call.
        var setupCoordinator: BluetoothScanListener? = null

        val bleSetupObservable =
            Observable.create<DeviceSetupResult> { subscriber ->
                if (subscriber.isDisposed()) return@create
                // Adapts pairing callbacks into results. Only onDeviceRegistered completes the
                // stream; errors are emitted as DeviceSetupFailed items, so the stream stays open
                // until registration, cancel or disposal.
                val listener =
                    object : PairingListener {

                        // A non-null device leads to CheckForDeviceSpecificSettings through
                        // DeviceConnectionComplete. A null device is reported as ABORTED.
                        override fun onDeviceRegistered(device: DeviceInfoDTO?) {
                            if (device != null) {
                                subscriber.onNext(DeviceSetupResult.DeviceConnectionComplete(device))
                            } else {
                                subscriber.onNext(
                                    DeviceSetupResult.DeviceSetupFailed(
                                        DeviceSetupFailureReason.DeviceSetupError(SetupFailureType.ABORTED)
                                    )
                                )
                            }
                            subscriber.onComplete()
                        }

                        override fun onMessage(message: String?) {
                            // A wrong-type message also fires CancelDeviceSetup. That ends this
                            // setup through cancelBleSetupObservable and reaches any other handler
                            // listening for the same cancel.
                            cancelSubject.onNext(CancelAction.CancelDeviceSetup)
                            subscriber.onNext(
                                DeviceSetupResult.DeviceSetupFailed(
                                    DeviceSetupFailureReason.WrongDeviceType(message)
                                )
                            )
                        }

                        // The PairingException's own failure type is carried into the result
                        // unchanged.
                        override fun onError(setupFailureType: PairingException) {
                            logger.info("Device Pairing failed with the following reason: $setupFailureType")
                            subscriber.onNext(
                                DeviceSetupResult.DeviceSetupFailed(
                                    DeviceSetupFailureReason.DeviceSetupError(setupFailureType.failure)
                                )
                            )
                        }

                        override fun onComplete() = Unit

                        // The progress value is ignored; every progress callback asks the UI for a
                        // bonding passkey.
                        override fun onProgress(progress: Int) {
                            subscriber.onNext(DeviceSetupResult.BondingPasskeyRequested)
                        }
                    }
                // A BLE device takes precedence when both are present. When neither is set, no
                // coordinator is created and the stream only ends by cancel or disposal.
                if (action.bleDevice != null) {
                    // Classic discovery is started only when hostCapabilitiesHelper reports
                    // enabled, and the cancel path below stops it under the same check.
                    if (hostCapabilitiesHelper.isEnabled) {
                        BluetoothAdapter.getDefaultAdapter().startDiscovery()
                    }
                    // BLE setups start from an empty DeviceDTO and are handed the scanned device
                    // directly.
                    setupCoordinator =
                        explorePairingOperationFactory.createPairingOperation(DeviceDTO(), listener)
                    setupCoordinator?.onBleDeviceFound(action.bleDevice)
                } else if (action.btcDevice != null) {
                    // Classic setups receive the model's expected part numbers so the operation
                    // can compare them with what the device reports.
                    setupCoordinator =
                        explorePairingOperationFactory.createBtcPairingOperation(
                            listener,
                            action.expectedPartNumber.toList()
                        )
                    setupCoordinator?.onClassicDeviceFound(action.btcDevice)
                }
            }
                .doFinally {
                    // Runs on completion, error or disposal, so the coordinator is always told the
                    // scan is over, then released so later callbacks in this call see null.
                    setupCoordinator?.onScanComplete()
                    setupCoordinator = null
                }

        // Cancellation is handled on the io scheduler. It stops classic discovery, reports a
        // failed and finished scan to the coordinator, and its emitted value is what triggers
        // takeUntil below.
        val cancelBleSetupObservable =
            cancelSubject
                .filter { it == CancelAction.CancelDeviceSetup }
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map {
                    if (hostCapabilitiesHelper.isEnabled) {
                        BluetoothAdapter.getDefaultAdapter().cancelDiscovery()
                    }
                    setupCoordinator?.onScanFailed()
                    setupCoordinator?.onScanComplete()
                    logger.info("Device Pairing was cancelled.")
                }

        // Listens on the raw subject rather than the published stream, so passkey actions reach
        // this running setup even though createActionTransformer has no branch for them.
        return Observable.merge<DeviceSetupResult>(
            bleSetupObservable,
            setupActionSubject
                .filter { it is DeviceSetupAction.DevicePasskeyEntered }
                .distinctUntilChanged()
                .map {
                    // The cast is safe because the filter above only lets DevicePasskeyEntered
                    // through; distinctUntilChanged drops an identical passkey action sent twice
                    // in a row.
                    val passkeyEntered = it as DeviceSetupAction.DevicePasskeyEntered
                    val passkey = passkeyEntered.passKey
                    logger.info("Garmin Bonding: Passkey Provided.")
                    // The passkey reaches the coordinator through onScanError; a null passkey is
                    // passed as an empty string.
                    setupCoordinator?.onScanError(passkey.orEmpty())
                    DeviceSetupResult.GarminBondingPassketProvided(passkeyEntered.passKey)
                }
        )
            .takeUntil(cancelBleSetupObservable)
            .doOnSubscribe {
                logger.info(
                    "Device Pairing Process started for " +
                        "${action.bleDevice?.macAddress ?: action.btcDevice?.address} " +
                        "${action.bleDevice ?: action.btcDevice}}"
                )
            }
            .doFinally { logger.info("Device Pairing Process ended") }
    }

    /**
     * The 60 s timeout and any error thrown while adding the profile both become a
     * CONNECTION_TIMED_OUT failure, so this Single never errors.
     */
    private fun setupPairedDevice(
        action: DeviceSetupAction.StartDeviceSetupForPairedDevice
    ): Single<DeviceSetupResult> =
        Single.create<DeviceSetupResult> { setupDeviceWithTimeoutSubscribe(action, it) }
            .timeout(60L, TimeUnit.SECONDS)
            .onErrorResumeNext {
                Single.just(
                    DeviceSetupResult.DeviceSetupFailed(
                        DeviceSetupFailureReason.DeviceSetupError(
                            SetupFailureType.CONNECTION_TIMED_OUT
                        )
                    )
                )
            }

    private fun setupDeviceWithTimeoutSubscribe(
        action: DeviceSetupAction.StartDeviceSetupForPairedDevice,
        it: SingleEmitter<DeviceSetupResult>
    ) {
        if (it.isDisposed()) return
        // The profile is added before the success is emitted, so the device is known to
        // remoteDeviceManager when CheckForDeviceSpecificSettings runs next.
        remoteDeviceManager.addDeviceProfile(action.deviceProfile)
        // The DeviceInfoDTO is built from the profile that was just stored, with no connection
        // made here.
        it.onSuccess(
            DeviceSetupResult.DeviceConnectionComplete(DeviceInfoDTO(action.deviceProfile))
        )
    }

    /*
    * -------------------------------------------------------
    * Pairing actions
    * -------------------------------------------------------
    * */
    private fun searchAvailableBluetoothDevices(
        action: DeviceSetupAction.SearchForAvailableBluetoothDevices
    ): Observable<DeviceSetupResult> {
        // Fine-location permission and location services are checked in order to log them and to
        // choose among the early failures below.
        val btLocationServicesState = getBtLocationServicesState()
        logger.info(
            "Bluetooth Scan Prerequisites: Location Permission: " +
                "{} Location Services: {}",
            btLocationServicesState.permissionGranted,
            btLocationServicesState.servicesEnabled
        )
        // Supported but not enabled fails with Unsupported before any scan starts.
        if (hostCapabilitiesHelper.isSupported && hostCapabilitiesHelper.isEnabled.not()) {
            return Observable.just(
                DeviceSetupResult.DeviceSetupFailed(DeviceSetupFailureReason.Unsupported)
            )
        }
        // Missing permission only fails, with Disconnected, when hostCapabilitiesHelper reports
        // not supported; when it is supported, the permission check is skipped.
        if (!btLocationServicesState.permissionGranted && hostCapabilitiesHelper.isSupported.not()) {
            return Observable.just(
                DeviceSetupResult.DeviceSetupFailed(DeviceSetupFailureReason.Disconnected)
            )
        }

        // Location services turned off fail with Timeout, again only when hostCapabilitiesHelper
        // reports not supported.
        if (!btLocationServicesState.servicesEnabled && hostCapabilitiesHelper.isSupported.not()) {
            return Observable.just(
                DeviceSetupResult.DeviceSetupFailed(DeviceSetupFailureReason.Timeout)
            )
        }
        // Classic scanning for PairBtcAndBleInExplore, BLE scanning for every other strategy.
        val scanObservable =
            when (action.deviceModel.pairingStrategy) {
                PairingStrategy.PairBtcAndBleInExplore -> {
                    // classic bluetooth
                    startBluetoothClassicScan()
                }
                PairingStrategy.PairBleInExplore -> {
                    scanForBleDevicesObservable(action.deviceModel)
                }
                else -> {
                    scanForBleDevicesObservable(action.deviceModel)
                }
            }

        // Each scanned list is split by subtype into BLE devices, converted through
        // BleScannedDeviceMapper, and classic devices. A new result is emitted only when either
        // list changes.
        return scanObservable
            .map { scannedDevices ->
                DeviceSetupResult.SearchForAvailableBluetoothDevicesResult(
                    scannedDevices
                        .filterIsInstance<ScannedDevice.BluetoothLe>()
                        .map { BleScannedDeviceMapper.toBleScannedDevice(it.model.discoveredDevice) },
                    scannedDevices
                        .filterIsInstance<ScannedDevice.BluetoothClassic>()
                        .map { it.model }
                )
            }
            .distinctUntilChanged { prev, next ->
                prev.bleDevices == next.bleDevices && prev.btcDevices == next.btcDevices
            }
            .takeUntil(cancelSubject.filter { it == CancelAction.CancelBluetoothScan })
            .distinctUntilChanged { prev, current ->
                prev.bleDevices == current.bleDevices && prev.btcDevices == current.btcDevices
            }
            .timeout(30L, TimeUnit.SECONDS)
            .map<DeviceSetupResult> { it }
            .onErrorResumeNext(
                Observable.just(
                    DeviceSetupResult.DeviceSetupFailed(DeviceSetupFailureReason.NotFound)
                )
            )
    }

    /**
     * Scans for BLE devices with the product numbers of the given model
     */
    private fun scanForBleDevicesObservable(
        deviceModel: DeviceSetupModel
    ): Observable<List<ScannedDevice>> {
        // Read once per scan, so the expiry window stays fixed for the whole scan even if the
        // default scan mode changes.
        val scanInterval = scanIntervalMillis
        // Each scan builds its own DiscoveryManager. ScanResults are parsed into
        // ExploreDiscoveredDevice through getModelName, and doFinally stops and releases it.
        var discoveryManager: DiscoveryManager? =
            DiscoveryManager(
                { DiscoveryScanner { result, _ -> parseScanResult(result) } },
                BleScannedDeviceMapper::getProbeService
            )
        // combineLatest only emits after both sources have produced an item, so nothing appears
        // until the callback reports at least one device. After that, each 300 ms poll re-emits
        // the merged list.
        return Observable.combineLatest(
                Observable.create<ExploreDiscoveredDevice> { subscriber ->
                    val discoveryCallback =
                        object : DiscoveryCallback {
                            override fun onDeviceFound(device: DiscoveryDevice) {
                                logger.info(
                                    "BluetoothScanCallback: " +
                                        "onDeviceFound=$device"
                                )
                                // Callback devices are stamped with the current time; devices that
                                // cannot be converted are dropped.
                                device.toExploreDiscoveredDevice(System.currentTimeMillis())
                                    ?.let { subscriber.onNext(it) }
                            }
                        }
                    // The criteria exclude already saved addresses and match the model's software
                    // part numbers. No cancellable is set on this emitter, so stopping relies on
                    // doFinally.
                    discoveryManager?.startDiscovery(
                        createDiscoveryCriteria(deviceModel.softwarePartNumbers),
                        discoveryCallback
                    )
                }
                    .doOnSubscribe { }
                    .doFinally {
                        // Stops discovery on completion, error or disposal; nulling the field
                        // makes later polls return an empty map.
                        discoveryManager?.stopDiscovery()
                        discoveryManager = null
                    },
                Observable.interval(300L, TimeUnit.MILLISECONDS)
                    .map {
                        // Polled devices are keyed by MAC address. They are converted with the
                        // default timestamp of -1 unless they already are ExploreDiscoveredDevice.
                        discoveryManager
                            ?.getDiscoveredDevices()
                            ?.mapNotNull { it.toExploreDiscoveredDevice() }
                            ?.map { discoveredDevice ->
                                discoveredDevice.macAddress to discoveredDevice
                            }
                            ?.toMap()
                            ?: emptyMap()
                    }
            ) { newDevice, periodicCheckDevices ->
                val existingDeviceForMacAddress: ExploreDiscoveredDevice? =
                    periodicCheckDevices[newDevice.macAddress]

                // The newer of the callback device and the polled entry wins. A polled entry
                // converted with timestamp -1 always loses to a callback device of the same MAC,
                // which carries the current time.
                val newDeviceFinal: ExploreDiscoveredDevice =
                    if ((existingDeviceForMacAddress == null) ||
                        (existingDeviceForMacAddress.timestamp < newDevice.timestamp)) {
                        newDevice
                    } else {
                        existingDeviceForMacAddress
                    }

                // The polled map is copied before the chosen device is written in, so the map from
                // the poll is not changed.
                val results =
                    periodicCheckDevices
                        .toMutableMap()
                        .apply {
                            put(newDeviceFinal.macAddress, newDeviceFinal)
                        }
                results.values.map {
                    ScannedDevice.BluetoothLe(it, it.timestamp)
                }
            }
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map<List<ScannedDevice>> { scannedList ->
                val discoveredDevices =
                    scannedList.filter { item ->
                        val deviceFromScan = item as ScannedDevice.BluetoothLe
                        // A device counts as in use when a manager entry with the same address is
                        // not DISCONNECTED; the manager is queried again for every scanned item.
                        val alreadyBondingOrBonded =
                            remoteDeviceManager
                                .getDevicesByType(GarminDeviceType.NONE)
                                .any {
                                    it.address ==
                                        deviceFromScan
                                            .model
                                            .macAddress &&
                                        it.connectionStatus !=
                                        ConnectionStatus
                                            .DISCONNECTED
                                }
                        // A device is kept when it is in use, when BluetoothChecker knows its
                        // address, or when isExpired reports false for the interval.
                        alreadyBondingOrBonded ||
                            BluetoothChecker.isKnownAddress(
                                deviceFromScan
                                    .model
                                    .macAddress
                            ) ||
                            !deviceFromScan.isExpired(scanInterval)
                    }
                discoveredDevices.toList()
            }
    }

    private fun startBluetoothClassicScan(): Observable<List<ScannedDevice>> {
        // Each found classic device is emitted with the time it was seen. Both a stopped scan and
        // a scan error complete the stream instead of failing it.
        val a =
            Observable.create<ScannedDevice.BluetoothClassic> {
                if (it.isDisposed()) return@create
                // Held in a var so the cancellable can release the scanner after stopping it.
                var bluetoothScanner: BluetoothClassicScanner? = null
                val scanner =
                    BluetoothClassicScanner(
                        object : BluetoothDeviceListener {
                            override fun onDeviceFound(device: BluetoothDevice) {
                                // Devices reported after disposal are ignored.
                                if (it.isDisposed()) return
                                it.onNext(
                                    ScannedDevice.BluetoothClassic(
                                        device,
                                        System.currentTimeMillis()
                                    )
                                )
                            }

                            override fun onScanStopped() {
                                logger.info("Bluetooth classic scan finished.")
                                it.onComplete()
                            }

                            override fun onError(errorCode: Int) {
                                logger.info(
                                    "Bluetooth classic scan failed " +
                                        "with error code: $errorCode."
                                )
                                // The error code is only logged. The search then ends without a
                                // failure result unless the 30 s timeout in
                                // searchAvailableBluetoothDevices fires first.
                                it.onComplete()
                            }

                            override fun onScanStarted() {
                                logger.info("Bluetooth classic scan started.")
                            }
                        }
                    )
                bluetoothScanner = scanner
                scanner.startScan(applicationContext)

                // Disposal stops the classic scan and drops the reference to the scanner.
                it.setCancellable {
                    bluetoothScanner?.stopScan(applicationContext)
                    bluetoothScanner = null
                }
            }
        // Accumulates devices by address with the latest sighting winning. The empty seed is
        // emitted first, so the search immediately reports empty lists. For example, seed, A, A
        // again gives [], [A], [A].
        return a.scan(emptyMap<String, ScannedDevice.BluetoothClassic>()) { old, scannedDevice ->
                old.toMutableMap().apply {
                    put(
                        scannedDevice.model.address,
                        scannedDevice
                    )
                }
            }
            .map<List<ScannedDevice>> { it.values.toList() }
    }

    fun getNextAction(
        currentState: DeviceSetupState
    ): DeviceSetupAction {
        // Maps the last result to the next action; every case returns exactly one action, and
        // Dismiss ends the loop.
        return when (val result = currentState.lastSetupResult) {
            is DeviceSetupResult.DeviceSetupStart -> {
                // The first step after start is looking up the model's unit id among GCM devices.
                DeviceSetupAction.SearchForGcmPairedDevices(currentState.deviceModel)
            }
            is DeviceSetupResult.RetryBluetoothSearchForAvailableDevices -> {
                DeviceSetupAction.SearchForAvailableBluetoothDevices(result.deviceSetupModel)
            }
            is DeviceSetupResult.SearchForGcmDeviceResult -> {
                // A found GCM device goes straight to GCM setup.
                result.gcmDevice?.let {
                    DeviceSetupAction.StartDeviceSetupForGCMDevice(it)
                }
                    ?: // no device has been added to GCM
                    run {
                        // Only PairInGarminConnect sends the user to GCM, together with the
                        // current devices for GarminDeviceType.NONE; every other strategy falls
                        // back to a Bluetooth search.
                        if (
                            currentState.deviceModel.pairingStrategy ==
                                PairingStrategy.PairInGarminConnect
                        ) {
                            val gcmDevices =
                                remoteDeviceManager.getDevicesByType(GarminDeviceType.NONE)
                            DeviceSetupAction.RequestDeviceSetupInGCM(
                                currentState.profileId,
                                gcmDevices
                            )
                        } else {
                            DeviceSetupAction.SearchForAvailableBluetoothDevices(currentState.deviceModel)
                        }
                    }
            }
            is DeviceSetupResult.SearchForAlreadyPairedDevicesResult -> {
                val deviceProfile = result.bleDeviceProfile
                val bondedDevice = result.bluetoothClassicDevice
                // A probed profile wins over a bonded classic device; with neither, the flow falls
                // back to a Bluetooth search.
                if (deviceProfile != null) {
                    DeviceSetupAction.StartDeviceSetupForPairedDevice(deviceProfile)
                } else if (bondedDevice != null) {
                    DeviceSetupAction.StartDeviceSetupForScannedDevice(
                        btcDevice = bondedDevice,
                        expectedPartNumber = currentState.deviceModel.softwarePartNumbers
                    )
                } else {
                    DeviceSetupAction.SearchForAvailableBluetoothDevices(currentState.deviceModel)
                }
            }
            is DeviceSetupResult.SearchForBluetoothDevicesResult -> {
                val bleScannedDevice = result.bleDevice
                val bluetoothClassicDevice = result.btcDevice
                // A BLE device is preferred over a classic one; with neither, the setup fails with
                // NotFound.
                when {
                    bleScannedDevice != null -> {
                        DeviceSetupAction.StartDeviceSetupForScannedDevice(
                            bleDevice = bleScannedDevice,
                            expectedPartNumber = currentState.deviceModel.softwarePartNumbers
                        )
                    }
                    bluetoothClassicDevice != null -> {
                        DeviceSetupAction.StartDeviceSetupForScannedDevice(
                            btcDevice = bluetoothClassicDevice,
                            expectedPartNumber = currentState.deviceModel.softwarePartNumbers
                        )
                    }
                    else -> {
                        DeviceSetupAction.DeviceSetupFailedAction(
                            DeviceSetupFailureReason.NotFound
                        )
                    }
                }
            }
            is DeviceSetupResult.DeviceConnectionComplete -> {
                // Every connection completion, whether from GCM, a scan or a paired device, goes
                // through the device-specific settings check before finishing.
                DeviceSetupAction.CheckForDeviceSpecificSettings(
                    result.deviceInfoDTO
                )
            }
            is DeviceSetupResult.DeviceSetupComplete -> {
                // store in the DB
                val deviceInfoDTO = result.deviceInfoDTO
                // Saving and reloading run here, inside the state-to-action step on the single
                // scheduler, once for each completed setup.
                remoteDeviceManager.saveDeviceInfo(deviceInfoDTO)
                remoteDeviceManager.reloadDevices()
                DeviceSetupAction.Dismiss
            }
            is DeviceSetupResult.SetupStarted -> {
                // Reached after Cancel. It checks whether devices were added in GCM since start,
                // using the snapshot kept by reduceState.
                DeviceSetupAction.SearchForNewDevicesPairedInGcm(
                    currentState.initialGcmDevices,
                    currentState.deviceModel,
                    currentState.profileId
                )
            }
            is DeviceSetupResult.RegisteredDeviceDataRetrieved -> DeviceSetupAction.Dismiss
            is DeviceSetupResult.MultipleGCMDevicesFound,
            is DeviceSetupResult.SearchForAvailableBluetoothDevicesResult,
            is DeviceSetupResult.DeviceSetupFailed,
            is DeviceSetupResult.BondingPasskeyRequested,
            is DeviceSetupResult.GarminBondingPassketProvided,
            null -> DeviceSetupAction.Dismiss
        }
    }

    /**
     * An instance that already is ExploreDiscoveredDevice is returned as is and keeps its own
     * timestamp, ignoring the argument. A DiscoveredDevice is wrapped with its bonded flag, and
     * any other type gives null.
     */
    private fun DiscoveryDevice.toExploreDiscoveredDevice(
        timestamp: Long = -1L
    ): ExploreDiscoveredDevice? =
        when (this) {
            is ExploreDiscoveredDevice -> this
            is DiscoveredDevice ->
                ExploreDiscoveredDevice(
                    this,
                    bluetoothDevice.bondState == BluetoothDevice.BOND_BONDED,
                    timestamp
                )
            else -> null
        }

    /**
     * Unknown product numbers fall back to the name of GarminDeviceType.NONE.
     */
    private fun getModelName(productNumber: String): String =
        (GarminDeviceType.lookupByProductNumber[productNumber] ?: GarminDeviceType.NONE).name

    private fun parseScanResult(result: ScanResult): DiscoveryDevice? =
        ExploreDiscoveredDevice.createFromScanResult(result, ::getModelName)

    // the interval follows the scan mode of the discovery criteria
    val scanIntervalMillis: Long
        get() {
            // Scan mode 1 gives 3000 ms, 2 gives 2000 ms, and any other value gives 6000 ms.
            return when (DiscoveryCriteria.defaultScanMode()) {
                1 -> 3000L
                2 -> 2000L
                else -> 6000L
            }
        }

    private fun createDiscoveryCriteria(
        productNumbers: Set<String>
    ): DiscoveryCriteria {
        val alreadyPairedDevices = remoteDeviceManager.getDeviceSet().map { it.address }
        logger.info(
            "Discovery Criteria: " + "productNumbers: {} | alreadyPairedDevices: {}",
            productNumbers.joinToString(","),
            alreadyPairedDevices.joinToString(",")
        )
        // Saved device addresses and the product numbers are passed to DiscoveryCriteria.create,
        // with the same set used for both product arguments.
        return DiscoveryCriteria.create(
            remoteDeviceManager.getDeviceSet().map { it.address },
            productNumbers,
            productNumbers,
            true
        )
    }

    /**
     * Never errors: a registration result becomes DeviceConnectionComplete, and a failure becomes
     * DeviceSetupFailed.
     */
    fun registerDevice(deviceInfoDTO: DeviceInfoDTO): Single<DeviceSetupResult> =
        Single.create<DeviceSetupResult> { emitter ->
            if (emitter.isDisposed()) return@create
            val registrationCallback =
                object : PairingServerDelegate.ServerCallback<RegistrationResult> {
                    // The RegistrationResult content is not inspected; any result counts as
                    // success for the given device.
                    override fun onResult(result: RegistrationResult) {
                        emitter.onSuccess(
                            DeviceSetupResult.DeviceConnectionComplete(deviceInfoDTO)
                        )
                    }

                    override fun onFailure(e: Throwable) {
                        logger.info(
                            "Device registration failed " + "with the following error: $e"
                        )
                        // A PairingException keeps its failure type; any other throwable is
                        // reported as NETWORK.
                        val failureReason =
                            DeviceSetupFailureReason.DeviceSetupError(
                                (e as? PairingException)?.failure
                                    ?: SetupFailureType.NETWORK
                            )

                        DeviceSetupResult.DeviceSetupFailed(failureReason)
                            .let { emitter.onSuccess(it) }
                    }
                }

            // Registration starts by syncing the device settings to the server; the callback above
            // settles the Single.
            explorePairingServerDelegate.syncDeviceSettings(
                ExploreDeviceData(deviceInfoDTO),
                registrationCallback
            )
        }

    /**
     * Connects to one bonded address and succeeds only when the connected profile's unit id equals
     * the searched one.
     */
    private fun probeForDevice(
        searchedDeviceUnitId: UnitId,
        probeDeviceAddress: String
    ): Single<DeviceSetupResult> =
        Single.create<DeviceSetupResult> { singleSubscriber ->
            var probeDeviceCallback: ConnectionCallback? =
                object : ConnectionCallback {
                    override fun onDeviceConnected(profile: DeviceProfile?) {
                        val probedUnitId = profile?.toTypedUnitId()
                        // A non-matching profile emits nothing, so the 15 s timeout in
                        // startForBondedBluetoothLeDevices ends that probe.
                        if ((probedUnitId == searchedDeviceUnitId) &&
                                (singleSubscriber.isDisposed().not())
                        ) {
                            singleSubscriber.onSuccess(
                                DeviceSetupResult.SearchForAlreadyPairedDevicesResult(profile)
                            )
                        }
                    }

                    // The failure code is dropped; the plain Throwable is turned into the empty
                    // result by the caller.
                    override fun onConnectionFailed(code: FailureCode?) {
                        if (singleSubscriber.isDisposed().not()) {
                            singleSubscriber.onError(Throwable())
                        }
                    }

                    override fun onDisconnected() = Unit
                }
            // An error returned directly by pairDevice fails the probe at once, before any
            // callback arrives.
            val exception =
                remoteGdiHolder.pairDevice(probeDeviceAddress, probeDeviceCallback!!).exceptionOf()

            if (exception != null && !singleSubscriber.isDisposed()) {
                singleSubscriber.onError(exception)
            }

            // When the Single succeeds, errors or is disposed, the probed address is disconnected.
            // If it has already ended before this line runs, the cancellable runs immediately, so
            // every probe ends with a disconnect.
            singleSubscriber.setCancellable {
                remoteGdiHolder.disconnectDevice(probeDeviceAddress).unwrapOr(Unit)
                probeDeviceCallback = null
            }
        }

    /**
     * Reads ACCESS_FINE_LOCATION permission and whether location is enabled;
     * searchAvailableBluetoothDevices logs both and uses them to pick early failures.
     */
    fun getBtLocationServicesState(): BtLocationServicesState {
        return BtLocationServicesState(
            permissionGranted =
                ContextCompat.checkSelfPermission(
                    applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED,
            servicesEnabled = LocationManagerCompat.isLocationEnabled(locationManager)
        )
    }

    /**
     * A snapshot of the two location prerequisites, taken when getBtLocationServicesState runs and
     * not updated afterwards.
     */
    data class BtLocationServicesState(
        val permissionGranted: Boolean,
        val servicesEnabled: Boolean
    )
}
