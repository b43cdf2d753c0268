/*
 * Wraps a delegate and forwards unit lookups to it, returning its result unchanged, including
 * null.
 */
package conduit

import device.unit.UnitId
import app.inreach.model.EphemerisAuth

class ConduitHelper(private val conduitHelperDelegate: ConduitHelperDelegate) {

    suspend fun fetchUnit(unitId: UnitId): EphemerisAuth.EphemerisOauthData? {
        return conduitHelperDelegate.fetchUnit(unitId)
    }
}
