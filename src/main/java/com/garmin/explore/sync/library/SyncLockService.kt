/*
 * Keeps one sync lock that a single holder takes at a time. An atomic reference decides ownership
 * by compare-and-set against the shared unlocked instance. A behavior relay publishes each change
 * so observers can wait for an unlock. Acquiring succeeds only from the unlocked state, and
 * releasing resets only when the expected lock is the one held. The device, web and logout methods
 * wrap these two paths.
 */
package com.garmin.explore.sync.library

import app.sync.SyncLockState
import com.jakewharton.rxrelay2.BehaviorRelay
import device.unit.UnitId
import io.reactivex.Observable
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import java.util.concurrent.atomic.AtomicReference

class SyncLockService {

    companion object

    val unlockedLock = SyncLockState(SyncLockType.UNLOCKED)
    val webLock = SyncLockState(SyncLockType.WEB)
    val logoutLock = SyncLockState(SyncLockType.LOGOUT)

    /* Provide a stateful stream so that we can watch for UNLOCKED specifically */
    private val lockRelay: BehaviorRelay<SyncLockState> = BehaviorRelay.createDefault(unlockedLock)
    val lockStream: Observable<SyncLockState> = lockRelay.hide()

    /**
     * compareAndSet matches by reference, so callers must pass back the shared instances
     * (unlockedLock, webLock, logoutLock) rather than new equal ones.
     */
    private val currentLock = AtomicReference(unlockedLock)

    val currentLockState: SyncLockState
        get() = lockRelay.value!!

    fun compareAndSetLock(expectedLock: SyncLockState, newLock: SyncLockState): Boolean {
        return currentLock.compareAndSet(expectedLock, newLock)
    }

    fun acquireLock(newLock: SyncLockState): Boolean {
        val locked = compareAndSetLock(unlockedLock, newLock)
        // The relay is told only after the compare-and-set wins, so a failed attempt emits
        // nothing.
        if (locked) lockRelay.accept(newLock)
        return locked
    }

    fun releaseLock(expectedLock: SyncLockState): Boolean {
        val needsReset = currentLock.get() == expectedLock

        // Preemptively notify listeners
        if (needsReset) lockRelay.accept(unlockedLock)

        val unlocked = needsReset && compareAndSetLock(expectedLock, unlockedLock)

        return unlocked
    }

    fun acquireDeviceLock(unitId: UnitId): Boolean {
        return acquireLock(SyncLockState(SyncLockType.DEVICE, unitId))
    }

    fun releaseDeviceLock(unitId: UnitId): Boolean {
        val lockToRelease = SyncLockState(SyncLockType.DEVICE, unitId)
        // compareAndSet compares by identity, so release the instance that is actually held
        val heldLock = currentLock.get()

        return lockToRelease == heldLock && releaseLock(heldLock)
    }

    fun acquireLogoutLock(): Boolean {
        return acquireLock(logoutLock)
    }

    /**
     * Waits up to 10 seconds for an UNLOCKED emission and then retries, yielding between tries,
     * because another caller can take the lock first; on timeout, withTimeout throws
     * TimeoutCancellationException.
     */
    suspend fun acquireLogoutLockSuspended() {
        withTimeout(10_000) {
            lockStream.filter { it.lockType == SyncLockType.UNLOCKED }.awaitFirst()

            while(!acquireLogoutLock()) {
                yield()
            }
        }
    }

    fun releaseLogoutLock(): Boolean {
        return releaseLock(logoutLock)
    }

    fun acquireWebLock(): Boolean {
       return acquireLock(webLock)
    }

    fun releaseWebLock(): Boolean {
        return releaseLock(webLock)
    }
}
