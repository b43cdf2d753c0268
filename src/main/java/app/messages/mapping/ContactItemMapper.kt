/*
 * Converts contacts between the UI contact model, the stored contact row and synced contact
 * records. The model keeps each kind of address as a list, while the row stores each kind as one
 * comma-joined string, so toEntity joins the lists and toContactItemModel splits them back.
 * addAddress builds those lists one address at a time. The first address of each kind also becomes
 * the model's primary address for that kind.
 */
package app.messages.mapping

import app.db.inreach.ContactEntity
import app.db.inreach.InReachContactEntity
import app.sync4.AllContacts
import ui.messages.models.ContactItemModel

// addressType: 0 = phone number, 1 = inReach address, 2 = e-mail address
internal fun ContactItemModel.addAddress(address: String, addressType: Int): ContactItemModel = when (addressType) {
    // For the first phone number, the list is created and the number becomes mobile. Later numbers
    // are only appended, and a repeated number is appended again; the same pattern holds for the
    // other two kinds.
    0 -> {
        if (availableMobileNumbers == null) {
            copy(mobile = address, availableMobileNumbers = listOf(address))
        } else {
            copy(availableMobileNumbers = availableMobileNumbers + address)
        }
    }
    1 -> {
        if (availableInreachAddresses == null) {
            copy(inReach = address, availableInreachAddresses = listOf(address))
        } else {
            copy(availableInreachAddresses = availableInreachAddresses + address)
        }
    }
    2 -> {
        if (availableEmailAddresses == null) {
            copy(email = address, availableEmailAddresses = listOf(address))
        } else {
            copy(availableEmailAddresses = availableEmailAddresses + address)
        }
    }
    else -> this
}

/**
 * A null list stays null in the row. For example, emails ["a@x", "b@x"] are stored as "a@x,b@x".
 */
internal fun ContactItemModel.toEntity(): ContactEntity {
    return ContactEntity(
        contactUuid = uuid,
        firstName = firstName,
        lastName = lastName,
        email = availableEmailAddresses?.joinToString(","),
        mobile = availableMobileNumbers?.joinToString(","),
        inReach = availableInreachAddresses?.joinToString(","),
        androidContactId = androidContactId
    )
}

/**
 * Explore contacts come first, then non-explore contacts, each in its source order.
 */
internal fun AllContacts.toContactItemModels(): List<ContactItemModel> {
    val updatedExploreContacts = exploreContacts.map { it.contactToItemModel() }
    val inReachContacts = nonExploreContacts.map { it.toContactItemModel() }
    return updatedExploreContacts + inReachContacts
}

/**
 * Each stored string is split on commas, and its first part becomes the primary address, so
 * "a@x,b@x" gives email a@x. Empty names become null. Rows mapped here are never editable and have
 * no organization.
 */
internal fun ContactEntity.toContactItemModel(): ContactItemModel {
    val emailList = email?.split(",")
    val mobileList = mobile?.split(",")
    val inreachList = inReach?.split(",")

    return ContactItemModel(
        uuid = contactUuid,
        firstName = firstName?.takeIf { it.isNotEmpty() },
        lastName = lastName?.takeIf { it.isNotEmpty() },
        organization = null,
        email = emailList?.firstOrNull(),
        mobile = mobileList?.firstOrNull(),
        inReach = inreachList?.firstOrNull(),
        availableEmailAddresses = emailList,
        availableMobileNumbers = mobileList,
        availableInreachAddresses = inreachList,
        androidContactId = androidContactId,
        isEditable = false
    )
}

/**
 * Only the single address of each kind is set here; the available address lists are not filled.
 * Names are kept only when they are non-empty.
 */
internal fun InReachContactEntity.contactToItemModel(): ContactItemModel {
    val model = ContactItemModel(
        uuid = this.uuid,
        firstName = namePart.firstName.takeIf { it?.isNotEmpty() == true },
        lastName = namePart.lastName.takeIf { it?.isNotEmpty() == true },
        organization = namePart.organization,
        email = this.email,
        mobile = this.phone,
        inReach = this.inReach,
        isEditable = this.isEditable
    )
    return model
}
