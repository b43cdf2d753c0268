/*
 * Converts association types to the strings the server expects and builds a granted,
 * device-independent consent record for an account.
 */
package account

import com.garmin.explore.account.network.ConsentState
import com.garmin.explore.account.network.ConsentType
import com.garmin.explore.account.network.WebAssociateType
import com.garmin.explore.account.network.WebConsentImpl
import java.util.Locale
import java.util.UUID

/**
 * The when covers every WebAssociateType constant as an expression. Adding a constant will not
 * compile until it gets its own string here.
 */
fun WebAssociateType.associateTypeToString(): String =
    when (this) {
        WebAssociateType.GUEST -> "GUEST_DEVICE"
        WebAssociateType.EXCLUSIVE -> "REGISTERED_DEVICE"
        WebAssociateType.EMAIL -> "EMAIL_ASSOCIATION"
        WebAssociateType.SD_CARD -> "REGISTERED_SD_CARD"
    }

/**
 * Builds a consent that is already granted and tied to no device, for the account as a customer.
 * Its id is "<exploreAccountId>-<typeId>".
 */
fun createConsent(typeId: ConsentType, exploreAccountId: UUID, appVersion: String): WebConsentImpl {
    // Builds the tag as "language-country", such as "en-US". If the default locale has no country,
    // the result ends in a dash, such as "fr-".
    val locale = Locale.getDefault().run { "$language-$country" }
    return WebConsentImpl(
        consentTypeId = typeId,
        correlationId = null,
        createdDate = null,
        id = "$exploreAccountId-$typeId",
        lastUpdatedDate = null,
        locale = locale,
        referenceId = exploreAccountId,
        referenceType = "CUSTOMER",
        sourceSystem = "EXPLORE_ANDROID",
        state = ConsentState.GRANTED,
        version = appVersion
    )
}
