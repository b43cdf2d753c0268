package app.messaging

import device.unit.UnitId
import rs.q_2

fun MessagingService.unitStateStream(unitId: UnitId): q_2<MessagesStatusModel> =
    observeStatuses()
        .w0 { it.stateForUnit(unitId) }
        .I()

/**
 * Throws NoSuchElementException when unitId has no entry, so every emitted state must contain it.
 */
private fun Map<UnitId, MessagesStatusModel>.stateForUnit(unitId: UnitId): MessagesStatusModel =
    getValue(unitId)
