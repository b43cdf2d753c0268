/*
 * Answers, for one unit id, whether that unit passes; implementations supply the rule.
 */
package app.messaging

import device.unit.UnitId

interface UnitFilter {
    fun accepts(unitId: UnitId): Boolean
}
