/*
 * Wraps a Gdi instance's device operations so that each one returns a Result2 instead of throwing.
 * These operations cover profile lookup, scanning, bonding, pairing, disconnecting and per-device
 * event or milestone notifications. Most methods that take a MAC address first reject an empty one
 * with InvalidParams. Each method then calls gdiManager or its connection engine, turning
 * RemoteException into RemoteFailure and NullPointerException into UnexpectedFailure. The
 * top-level extensions turn a Result2 into a pair, an exception or a value with a default, and
 * they log the non-success cases. The only state is gdiManager.
 */
package com.garmin.explore.deviceinteraction

import android.os.RemoteException
import device.model.BondingKeys
import com.garmin.device.ble.ConnectionCallback
import com.garmin.android.deviceinterface.BluetoothDeviceCandidate
import com.garmin.android.deviceinterface.Milestone
import com.garmin.device.datatypes.DeviceProfile
import com.garmin.explore.deviceinteraction.RemoteGdiHolder.Result2
import com.garmin.explore.deviceinteraction.gdiAdapter.ExploreProtobufHandler
import com.garmin.proto.generated.GDICore
import app.legacy.connection.DeviceConnectionCallback
import app.legacy.connection.DeviceConnectionManager
import app.device2.DeviceManager
import app.device.comm.DeviceEventListener
import app.device5.Gdi
import logging.Logger2
import smart.ExtensionRegistryHolder

class RemoteGdiHolder(private val gdiManager: Gdi) {
    /**
     * The engine is read from gdiManager on every call rather than cached, so each operation uses
     * whatever engine gdiManager holds at that moment.
     */
    private fun getConnectionManager(): DeviceConnectionManager {
        return gdiManager.engine
    }

    /** Registers [callback] with the connection engine for the devices' connect and disconnect events. */
    fun addConnectionCallback(callback: DeviceConnectionCallback) = getConnectionManager().addCallback(callback)

    /**
     * Counterpart to addConnectionCallback and works on the same engine, so the callback must be
     * the same instance that was registered.
     */
    fun removeConnectionCallback(callback: DeviceConnectionCallback) = getConnectionManager().removeCallback(callback)

    /**
     * The success type is nullable, so callers must handle a Success holding a null profile
     * separately from a failure.
     */
    fun getDeviceProfile(macAddress: String): Result2<DeviceProfile?> {
        if (macAddress.isEmpty()) {
            return Result2.InvalidParams(listOf(ValidationError.EmptyMacAddress))
        }

        // Only RemoteException and NullPointerException are caught here and in every method below;
        // any other exception propagates to the caller.
        return try {
            val deviceProfile = gdiManager.getProfile(macAddress)
            Result2.Success(deviceProfile)
        } catch (remoteException: RemoteException) {
            Result2.RemoteFailure(remoteException)
        } catch (nullPointerException: NullPointerException) {
            Result2.UnexpectedFailure(nullPointerException)
        }
    }

    /**
     * Success only means the engine's startScan returned without throwing; scan results arrive
     * elsewhere, not in this result.
     */
    fun startScan(candidate: BluetoothDeviceCandidate): Result2<Unit> {
        if (candidate.macAddress.isEmpty()) {
            return Result2.InvalidParams(listOf(ValidationError.EmptyMacAddress))
        }

        return try {
            getConnectionManager().startScan(candidate)
            Result2.Success(Unit)
        } catch (remoteException: RemoteException) {
            Result2.RemoteFailure(remoteException)
        } catch (nullPointerException: NullPointerException) {
            Result2.UnexpectedFailure(nullPointerException)
        }
    }

    /**
     * Removes the pairing through the connection engine, not through the device registry that
     * getProfilesForUnit and isDeviceBonded read.
     */
    fun removeDevice(macAddress: String): Result2<Unit> {
        if (macAddress.isEmpty()) {
            return Result2.InvalidParams(listOf(ValidationError.EmptyMacAddress))
        }

        return try {
            getConnectionManager().removePairing(macAddress)
            Result2.Success(Unit)
        } catch (remoteException: RemoteException) {
            Result2.RemoteFailure(remoteException)
        } catch (nullPointerException: NullPointerException) {
            Result2.UnexpectedFailure(nullPointerException)
        }
    }

    /**
     * Takes no MAC address, so there is no InvalidParams path. orEmpty turns a null registry
     * result into an empty list, so Success here never carries null.
     */
    fun getProfilesForUnit(unitId: Long): Result2<List<DeviceProfile>> {
        return try {
            val profiles =
                gdiManager.getDeviceRegistry().getProfiles(unitId).orEmpty().toList()
            Result2.Success(profiles)
        } catch (remoteException: RemoteException) {
            Result2.RemoteFailure(remoteException)
        } catch (nullPointerException: NullPointerException) {
            Result2.UnexpectedFailure(nullPointerException)
        }
    }

    /**
     * Looks up the ExploreProtobufHandler capability registered for the address; Success(null)
     * means the lookup succeeded but no handler is available.
     */
    fun getProtobufHandler(macAddress: String): Result2<ExploreProtobufHandler?> {
        if (macAddress.isEmpty()) {
            return Result2.InvalidParams(listOf(ValidationError.EmptyMacAddress))
        }

        return try {
            val connection = gdiManager.getCapability(
                macAddress,
                ExploreProtobufHandler::class.java,
            )
            Result2.Success(connection)
        } catch (remoteException: RemoteException) {
            Result2.RemoteFailure(remoteException)
        } catch (nullPointerException: NullPointerException) {
            Result2.UnexpectedFailure(nullPointerException)
        }
    }

    /**
     * The value comes from the registry's isKnownDevice check for the address and may be null
     * inside a Success.
     */
    fun isDeviceBonded(macAddress: String): Result2<Boolean?> {
        if (macAddress.isEmpty()) {
            return Result2.InvalidParams(listOf(ValidationError.EmptyMacAddress))
        }

        return try {
            val isBonded = gdiManager.getDeviceRegistry().isKnownDevice(macAddress)
            Result2.Success(isBonded)
        } catch (remoteException: RemoteException) {
            Result2.RemoteFailure(remoteException)
        } catch (nullPointerException: NullPointerException) {
            Result2.UnexpectedFailure(nullPointerException)
        }
    }

    /**
     * Passes forceSystemBond straight to the engine's blePair; connectWithKeys below always passes
     * false.
     */
    fun bondDevice(candidate: BluetoothDeviceCandidate, forceSystemBond: Boolean): Result2<Unit> {
        if (candidate.macAddress.isEmpty()) {
            return Result2.InvalidParams(listOf(ValidationError.EmptyMacAddress))
        }

        return try {
            getConnectionManager().blePair(candidate, forceSystemBond)
            Result2.Success(Unit)
        } catch (remoteException: RemoteException) {
            Result2.RemoteFailure(remoteException)
        } catch (nullPointerException: NullPointerException) {
            Result2.UnexpectedFailure(nullPointerException)
        }
    }

    /**
     * Two steps run in order: a protobuf sync request, then an onDisconnected notification to the
     * device's event listener, both inside one try.
     */
    suspend fun pingBTC(macAddress: String): Result2<Unit?> {
        if (macAddress.isEmpty()) {
            return Result2.InvalidParams(listOf(ValidationError.EmptyMacAddress))
        }

        return try {
            // unwrapOr(null) logs any failure from getProtobufHandler and yields null, so the safe
            // call skips the request without affecting the returned result. Otherwise a
            // CoreService holding an empty SyncRequest is wrapped by createSmart and sent.
            getProtobufHandler(macAddress).unwrapOr(null)
                ?.sendProtobufRequestAsync(
                    ExtensionRegistryHolder.createSmart(
                        GDICore.CoreService.newBuilder()
                            .setSyncRequest(GDICore.SyncRequest.newBuilder().build())
                            .build(),
                    ),
                )
            // The Success value is whatever onDisconnected returns, or null when the address has
            // no DeviceEventListener capability.
            Result2.Success(gdiManager.getCapability(macAddress, DeviceEventListener::class.java)?.onDisconnected())
        } catch (remoteException: RemoteException) {
            Result2.RemoteFailure(remoteException)
        } catch (nullPointerException: NullPointerException) {
            Result2.UnexpectedFailure(nullPointerException)
        }
    }

    /**
     * Unlike most other methods, this one does not check for an empty address, so an empty string
     * reaches setPairingState.
     */
    fun pairDevice(macAddress: String, callback: ConnectionCallback): Result2<Unit> {
        return try {
            getConnectionManager().setPairingState(macAddress, callback)
            Result2.Success(Unit)
        } catch (remoteException: RemoteException) {
            Result2.RemoteFailure(remoteException)
        } catch (nullPointerException: NullPointerException) {
            Result2.UnexpectedFailure(nullPointerException)
        }
    }

    fun disconnectDevice(macAddress: String): Result2<Unit> {
        if (macAddress.isEmpty()) {
            return Result2.InvalidParams(listOf(ValidationError.EmptyMacAddress))
        }

        return try {
            getConnectionManager().disconnectDevice(macAddress)
            Result2.Success(Unit)
        } catch (remoteException: RemoteException) {
            Result2.RemoteFailure(remoteException)
        } catch (nullPointerException: NullPointerException) {
            Result2.UnexpectedFailure(nullPointerException)
        }
    }

    /**
     * Notifies the device's DeviceEventListener through onDisconnected. Success(null) when no
     * listener is registered, so Success does not prove the event was delivered.
     */
    fun stopAppSession(macAddress: String): Result2<Unit?> {
        if (macAddress.isEmpty()) {
            return Result2.InvalidParams(listOf(ValidationError.EmptyMacAddress))
        }

        return try {
            Result2.Success(gdiManager.getCapability(macAddress, DeviceEventListener::class.java)?.onDisconnected())
        } catch (remoteException: RemoteException) {
            Result2.RemoteFailure(remoteException)
        } catch (nullPointerException: NullPointerException) {
            Result2.UnexpectedFailure(nullPointerException)
        }
    }

    /**
     * Forwards isForeground to the listener's onSyncStateChanged; a missing listener gives
     * Success(null).
     */
    fun setForeground(macAddress: String, isForeground: Boolean): Result2<Unit?> {
        if (macAddress.isEmpty()) {
            return Result2.InvalidParams(listOf(ValidationError.EmptyMacAddress))
        }

        return try {
            Result2.Success(gdiManager.getCapability(macAddress, DeviceEventListener::class.java)?.onSyncStateChanged(isForeground))
        } catch (remoteException: RemoteException) {
            Result2.RemoteFailure(remoteException)
        } catch (nullPointerException: NullPointerException) {
            Result2.UnexpectedFailure(nullPointerException)
        }
    }

    /**
     * Forwards the milestone to onMilestoneStarted, whereas updateMilestone forwards it to
     * onMilestoneCompleted.
     */
    fun setMilestone(macAddress: String, newMilestone: Milestone): Result2<Unit?> {
        if (macAddress.isEmpty()) {
            return Result2.InvalidParams(listOf(ValidationError.EmptyMacAddress))
        }

        return try {
            Result2.Success(
                gdiManager.getCapability(macAddress, DeviceEventListener::class.java)
                    ?.onMilestoneStarted(newMilestone),
            )
        } catch (remoteException: RemoteException) {
            Result2.RemoteFailure(remoteException)
        } catch (nullPointerException: NullPointerException) {
            Result2.UnexpectedFailure(nullPointerException)
        }
    }

    fun updateMilestone(macAddress: String, newMilestone: Milestone): Result2<Unit?> {
        if (macAddress.isEmpty()) {
            return Result2.InvalidParams(listOf(ValidationError.EmptyMacAddress))
        }

        return try {
            Result2.Success(
                gdiManager.getCapability(macAddress, DeviceEventListener::class.java)
                    ?.onMilestoneCompleted(newMilestone),
            )
        } catch (remoteException: RemoteException) {
            Result2.RemoteFailure(remoteException)
        } catch (nullPointerException: NullPointerException) {
            Result2.UnexpectedFailure(nullPointerException)
        }
    }

    /**
     * Goes through the DeviceManager capability instead of DeviceEventListener, and always sends
     * FINISHED_WITH_SUCCESS.
     */
    fun completeMilestone(macAddress: String): Result2<Unit?> {
        if (macAddress.isEmpty()) {
            return Result2.InvalidParams(listOf(ValidationError.EmptyMacAddress))
        }

        return try {
            Result2.Success(
                gdiManager.getCapability(macAddress, DeviceManager::class.java)
                    ?.sendMilestone(Milestone.FINISHED_WITH_SUCCESS),
            )
        } catch (remoteException: RemoteException) {
            Result2.RemoteFailure(remoteException)
        } catch (nullPointerException: NullPointerException) {
            Result2.UnexpectedFailure(nullPointerException)
        }
    }

    /**
     * Signals the listener through onConnected; a missing listener gives Success(null).
     */
    fun cancelSession(macAddress: String): Result2<Unit?> {
        if (macAddress.isEmpty()) {
            return Result2.InvalidParams(listOf(ValidationError.EmptyMacAddress))
        }

        return try {
            Result2.Success(gdiManager.getCapability(macAddress, DeviceEventListener::class.java)?.onConnected())
        } catch (remoteException: RemoteException) {
            Result2.RemoteFailure(remoteException)
        } catch (nullPointerException: NullPointerException) {
            Result2.UnexpectedFailure(nullPointerException)
        }
    }

    /**
     * Failure cases are Result2<Nothing>, so covariance lets each one stand in for any Result2<T>.
     * No method of this class returns ServiceDead, but toPair and logErrorMessage handle it.
     */
    sealed class Result2<out T> {
        class Success<T>(val value: T) : Result2<T>()

        class RemoteFailure(val e: RemoteException) : Result2<Nothing>()

        class UnexpectedFailure(val e: Throwable) : Result2<Nothing>()

        class InvalidParams(val params: List<ValidationError>) : Result2<Nothing>()

        object ServiceDead : Result2<Nothing>()
    }

    /**
     * Sealed with a single case; the when in logErrorMessage relies on that to be exhaustive, so a
     * new case must be added there too.
     */
    sealed class ValidationError {
        object EmptyMacAddress : ValidationError()
    }
}

/**
 * Builds a candidate from the address and the keys' LTK, div and rand with a false flag, then
 * bonds with forceSystemBond false. An empty address returns InvalidParams without reaching the
 * engine.
 */
fun RemoteGdiHolder.connectWithKeys(address: String, bondingKeys: BondingKeys): Result2<Unit> = bondDevice(
    BluetoothDeviceCandidate(
        address, bondingKeys.bleLtk, bondingKeys.bleDiv, bondingKeys.bleRand, false,
    ),
    false,
)

/**
 * The when is exhaustive over the sealed cases, with no else branch. InvalidParams becomes an
 * IllegalArgumentException with no message, so the list of validation errors is lost. No case is
 * logged here.
 */
fun <T> Result2<T?>.toPair(): Pair<T?, Throwable?> = when (this) {
    is Result2.Success -> Pair(this.value, null)
    is Result2.RemoteFailure -> Pair(null, this.e)
    is Result2.UnexpectedFailure -> Pair(null, this.e)
    is Result2.InvalidParams -> Pair(null, IllegalArgumentException())
    Result2.ServiceDead -> Pair(null, IllegalStateException("RemoteGdiService is dead"))
}

/**
 * Returns null exactly when the result is Success.
 */
fun Result2<Unit>.exceptionOf(): Throwable? = this.toPair().second

/**
 * Success(null) gives null, while any failure is logged and gives Unit. For example,
 * stopAppSession with no listener returns null, and a RemoteException logs an error and returns
 * Unit.
 */
fun Result2<Unit?>.unitOrDefault(): Unit? = unwrapOr(Unit)

/**
 * Success returns its value even when that value is null; the default is used only for failures,
 * after they are logged.
 */
fun <T> Result2<T>.unwrapOr(default: T): T = this.let { resource ->
    when (resource) {
        is Result2.Success -> resource.value
        else -> {
            resource.logErrorMessage()
            default
        }
    }
}

/**
 * UnexpectedFailure logs at error level. RemoteFailure logs at
 * error level, ServiceDead at warn, InvalidParams at debug.
 */
private fun Result2<*>.logErrorMessage() {
    // Success falls through to the empty else branch, so unwrapOr can call this safely on any
    // result.
    when (this) {
        is Result2.RemoteFailure -> {
            exceptionLogger.error(e, "%s", e.message)
        }
        is Result2.ServiceDead -> {
            exceptionLogger.warn("RemoteGdiService is not alive.")
        }
        is Result2.InvalidParams -> {
            // Joins one text per validation error; a single EmptyMacAddress logs "Invalid
            // parameter Empty mac address".
            exceptionLogger.debug("Invalid parameter %s", "${params.joinToString { param ->
                when (param) {
                    is RemoteGdiHolder.ValidationError.EmptyMacAddress -> "Empty mac address"
            }
        } }")
        }
        is Result2.UnexpectedFailure -> {
            exceptionLogger.error(e, "%s", e.message)
        }
        else -> {}
    }
}

/**
 * A getter with no backing field, so getLogger is called on every log statement instead of the
 * logger being held once.
 */
private val exceptionLogger get() = Logger2.getLogger("ExploreRemoteDeviceMgr")
