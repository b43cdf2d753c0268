package app.messaging

import device.unit.UnitId

/**
 * Accepts the units handed over to the messenger app (the messenger integration's delegated units), which the
 * device sync then leaves to that app.
 */
class DelegatedUnitFilter(private val isDelegated: (UnitId) -> Boolean) : UnitFilter {
    override fun accepts(unitId: UnitId): Boolean = isDelegated(unitId)
}
