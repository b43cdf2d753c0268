/*
 * Callback contract for delivering a text message tied to one unit id.
 */
package app.sync.listener

import device.unit.UnitId

interface UnitEventListener {
    fun notify(
        unitId: UnitId,
        message: String
    )
}
