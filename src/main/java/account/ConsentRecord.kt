package account

import com.garmin.explore.account.network.ConsentState
import com.garmin.explore.account.network.ConsentType

/**
 * One consent type with its state; updateConsent returns one record.
 */
interface ConsentRecord {
    val consentType: ConsentType
    val state: ConsentState
}
