/*
 * Stops navigation unit by unit in list order, then asks for one sync covering the whole list; an
 * empty list only requests that sync.
 */
package com.garmin.explore.deviceinteraction.navigation

import device.unit.UnitId
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlin.coroutines.cancellation.CancellationException
import app.inreach.model.NavigationMessage
import app.sync.action.SyncAction

/**
 * Forcefully stops the navigation on the given units and requests a sync for them.
 */
internal suspend fun NavigationManagerImpl.forceStop(unitIds: List<UnitId>) {
    unitIds.forEach {
        try {
            waitForStartNavigationMessageToBeProcessed(it)
            smartProtobufSender.sendMessage(it, NavigationMessage.StopNavigationRequest)
            waitForStopNavigation(it)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the loop stops, while any other failure is only logged
            // at debug level and the loop moves on.
            throw e
        } catch (t: Throwable) {
            LoggerFactory.getLogger(NavigationManagerImpl::class.java).debug("Failed to stop navigation", t)
        }
        // This runs after a logged failure too, so every unit reached still gets its
        // StopNavigation action.
        operationChannel.emit(SyncAction.StopNavigation.UnitAction(unitId = it))
    }
    requestSyncForDeviceList(unitIds)
}
