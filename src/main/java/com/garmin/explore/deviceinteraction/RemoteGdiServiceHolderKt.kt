/*
 * Extension helpers on RemoteGdiServiceHolder.Outcome turn an outcome into a value, a Throwable or
 * a log message, and a connect helper adapts a ConnectionCandidate. getOrElse, getOrDefault and
 * ignoreResult return their fallback for any non-Success outcome after passing it to
 * logErrorMessage under the "ExploreRemoteDeviceMgr" tag. getError goes through toErrorPair, which
 * builds exceptions for the outcome kinds that carry no Throwable.
 */
@file:JvmName("RemoteGdiServiceHolderKt")

package com.garmin.explore.deviceinteraction

import a1.a.a

import com.garmin.android.deviceinterface.BluetoothDeviceCandidate

import com.garmin.explore.deviceinteraction.RemoteGdiServiceHolder
import sdk.core.device.remote.connection.ConnectionCandidate

/**
 * Returns null for Success. InvalidParameters and NotAlive get a newly built exception on each
 * call, so two calls never return the same instance.
 */
fun RemoteGdiServiceHolder.Outcome<Unit>.getError(): Throwable? {
    return toErrorPair().second
}

/**
 * Only takes Outcome<Unit>, so the success value is dropped and the caller supplies both results.
 * For example, getOrElse(true, false) gives a Boolean success flag.
 */
fun <T> RemoteGdiServiceHolder.Outcome<Unit>.getOrElse(onSuccess: T, onFailure: T): T {
    return if (this is RemoteGdiServiceHolder.Outcome.Success) {
        onSuccess
    } else {
        logError()
        onFailure
    }
}

fun <T> RemoteGdiServiceHolder.Outcome<out T>.getOrDefault(default: T): T {
    return if (this is RemoteGdiServiceHolder.Outcome.Success<T>) {
        value
    } else {
        logError()
        default
    }
}

fun RemoteGdiServiceHolder.Outcome<*>.logError() {
    logErrorMessage()
}

fun RemoteGdiServiceHolder.Outcome<Unit>.ignoreResult() {
    // The Unit result is thrown away, so the only effect is the logging of non-Success outcomes.
    getOrDefault(Unit)
}

private fun <T> RemoteGdiServiceHolder.Outcome<out T>.toErrorPair(): Pair<T?, Throwable?> {
    return when (this) {
        is RemoteGdiServiceHolder.Outcome.Success -> {
            Pair(value, null)
        }
        is RemoteGdiServiceHolder.Outcome.Error -> {
            Pair(null, value)
        }
        is RemoteGdiServiceHolder.Outcome.Failure -> {
            Pair(null, value)
        }
        is RemoteGdiServiceHolder.Outcome.InvalidParameters -> {
            // This exception does not carry the invalid parameters; only logErrorMessage reports
            // them.
            Pair(null, IllegalArgumentException())
        }
        RemoteGdiServiceHolder.Outcome.NotAlive -> {
            Pair(null, IllegalStateException("RemoteGdiService is dead"))
        }
    }
}

fun RemoteGdiServiceHolder.Outcome<*>.logErrorMessage() {
    // Success outcomes log nothing here.
    when (this) {
        is RemoteGdiServiceHolder.Outcome.Failure -> {
            a.a("ExploreRemoteDeviceMgr")
                .b(value, "%s", value.message)
        }
        is RemoteGdiServiceHolder.Outcome.Error -> {
            a.a("ExploreRemoteDeviceMgr")
                .b(value, "%s", value.message)
        }
        is RemoteGdiServiceHolder.Outcome.InvalidParameters -> {
            a.a("ExploreRemoteDeviceMgr")
                .b("Invalid parameter %s", value.joinToString() {
                    // This when is exhaustive over InvalidParameter, so each new case added there
                    // needs its own text here.
                    when (it) {
                        RemoteGdiServiceHolder.InvalidParameter.EmptyMacAddress -> "Empty mac address"
                    }
                })
        }
        RemoteGdiServiceHolder.Outcome.NotAlive -> a.a("ExploreRemoteDeviceMgr")
                        .a("RemoteGdiService is not alive.")
    }
}

fun RemoteGdiServiceHolder.connect(mac: String, candidate: ConnectionCandidate): RemoteGdiServiceHolder.Outcome<Unit>  {
    // The mac argument is used as the device address, and the lmp fields are copied unchanged from
    // the candidate.
    val bluetoothCandidate = BluetoothDeviceCandidate(mac, candidate.lmpVendorId, candidate.lmpSubversionId,
        candidate.lmpSubversion, false)
    return connectCandidate(bluetoothCandidate, false)
}
