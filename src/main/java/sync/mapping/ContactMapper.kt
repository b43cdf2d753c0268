/*
 * Converts contact sync changes in both directions between WebIdWithPartsList<ContactAddress,
 * UUID, Unit> and the web contacts JSON model. Each ContactAddress subtype maps to an integer part
 * type and back: name 0, e-mail 1, phone 2, inReach 4. Incoming parts with any other type are
 * dropped, and each change gets Unit in its middle slot.
 */
package sync.mapping

import app.talbetra.WebIdWithParts
import app.talbetra.WebIdWithPartsList
import com.garmin.explore.sync.json.WebContactPartJson
import com.garmin.explore.sync.json.WebContactsModelImpl
import com.garmin.explore.sync.json.WebContactsModelImpl.Change
import sync.model.ContactAddress
import java.util.UUID

class ContactMapper {

    // Part types: 0 = name, 1 = e-mail, 2 = phone, 4 = inReach
    fun toWebContactPart(syncModel: ContactAddress): WebContactPartJson {
        // This when expression has no else branch, so it must cover every ContactAddress subtype;
        // a new subtype needs a part type here and a matching branch in fromWebContactPart.
        return when(syncModel) {
            is ContactAddress.EmailAddress ->
                WebContactPartJson(
                    1, syncModel.derived, syncModel.timeStamp,
                    email = syncModel.email
                )
            is ContactAddress.InReachAddress ->
                WebContactPartJson(
                    4, syncModel.derived, syncModel.timeStamp,
                    inReach = syncModel.inReachAddress
                )
            is ContactAddress.NameAddress ->
                WebContactPartJson(
                    0, syncModel.derived, syncModel.timeStamp,
                    syncModel.firstName ?: "", syncModel.lastName ?: "", syncModel.organization
                )
            is ContactAddress.PhoneAddress ->
                WebContactPartJson(
                    2, syncModel.derived, syncModel.timeStamp,
                    phone = syncModel.smsNumber
                )
        }
    }

    fun toWebContactsModel(
        model: WebIdWithPartsList<ContactAddress, UUID, Unit>
    ): WebContactsModelImpl {
        return WebContactsModelImpl(model.changed.map { change ->
            val parts = change.parts.map { part ->
                toWebContactPart(part)
            }
            Change(change.id, parts)
        })
    }

    /**
     * Part type 3 has no branch, so it and any other unlisted value return null.
     */
    fun fromWebContactPart(jsonModel: WebContactPartJson): ContactAddress? {
        return when(jsonModel.partType) {
            1 ->
                ContactAddress.EmailAddress(jsonModel.email, jsonModel.derived, jsonModel.timeStamp)
            4 ->
                ContactAddress.InReachAddress(jsonModel.inReach, jsonModel.derived, jsonModel.timeStamp)
            // Name fields are read back exactly as the JSON holds them, with no conversion of
            // empty strings back to null.
            0 ->
                ContactAddress.NameAddress(
                    jsonModel.firstName, jsonModel.lastName, jsonModel.organization, jsonModel.derived, jsonModel.timeStamp
                )
            2 ->
                ContactAddress.PhoneAddress(jsonModel.phone, jsonModel.derived, jsonModel.timeStamp)
            else -> null
        }
    }

    /**
     * Parts that fromWebContactPart cannot map are removed with mapNotNull, so a change keeps its
     * id even if none of its parts are recognised.
     */
    fun fromWebContactsModel(json: WebContactsModelImpl): WebIdWithPartsList<ContactAddress, UUID, Unit> {
        return WebIdWithPartsList(
            json.changed.map { change ->
                WebIdWithParts(
                    change.id,
                    Unit,
                    change.parts.mapNotNull { part ->
                        fromWebContactPart(part)
                    }
                )
            }
        )
    }
}
