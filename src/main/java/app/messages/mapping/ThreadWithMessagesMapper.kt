/*
 * Maps a stored thread, and a thread with its messages, to display models. toThreadItemModel
 * converts the thread row and is also used for thread-list rows. toThreadWithMessagesModel sorts
 * the messages oldest first and maps each one with the disconnected flag, so emergency statuses
 * are hidden while offline.
 */
package app.messages.mapping

import app.db.inreach.ThreadEntity
import app.db.inreach.ThreadViewState
import app.devicefeatures.toParcelableUnitId
import app.di.providers.toContactNames
import ui.messages.models.AddressModel
import ui.messages.models.ThreadItemModel
import ui.messages.models.ThreadWithMessagesModel

/**
 * Unresolved addresses are copied into a list, or stay null when absent.
 */
internal fun ThreadEntity.toThreadItemModel(): ThreadItemModel {
    return ThreadItemModel(
        uuid = this.uuid,
        deviceUnitId = this.deviceUnitId.toParcelableUnitId(),
        addresses = this.addresses?.toContactNames(),
        isEmergency = this.isEmergency,
        presetId = this.presetId,
        specialAddresses = this.specialAddresses,
        unresolvedAddresses = this.unresolvedAddresses?.addresses?.toList()
    )
}

internal fun ThreadViewState.toThreadWithMessagesModel(
    deviceDisconnected: Boolean,
    addresses: List<AddressModel>? = null
): ThreadWithMessagesModel {
    // The view state must hold a thread; a null thread throws NullPointerException here.
    val threadItem = this.thread?.toThreadItemModel()!!
    // oldest first, by received date or else creation date
    val messagesList = this.messages.sortedWith { m1, m2 ->
        compareValues(
            m1.receivedDate ?: m1.creationDate,
            m2.receivedDate ?: m2.creationDate
        )
    }.map { it.toMessageItemModel(deviceDisconnected) }

    // Addresses are passed through as given and are null by default.
    return ThreadWithMessagesModel(
        thread = threadItem,
        messages = messagesList,
        addresses
    )
}
