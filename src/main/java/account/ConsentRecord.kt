package account

import com.garmin.explore.account.network.ConsentState
import com.garmin.explore.account.network.ConsentType

/**
 * One consent type with its state, either of which the server may leave out; updateConsent returns one record.
 */
interface ConsentRecord {
    val consentTypeId: ConsentType?
    val state: ConsentState?
}
