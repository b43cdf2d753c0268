/*
 * Narrows the service's map of all unit statuses to one unit's status and emits only when that
 * status changes.
 */
package app.messaging

import device.unit.UnitId
import io.reactivex.Observable

fun MessagingService.unitStateStream(unitId: UnitId): Observable<MessagesStatusModel> =
    observeStatuses()
        .map { it.stateForUnit(unitId) }
        .distinctUntilChanged()

/**
 * getValue throws when the unit is absent from the map, so the stream errors instead of emitting.
 */
private fun Map<UnitId, MessagesStatusModel>.stateForUnit(unitId: UnitId): MessagesStatusModel =
    getValue(unitId)
