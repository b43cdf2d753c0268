/*
 * Builds a message status notification and passes it to the messaging manager for the device of
 * the first stored message thread. A random message UUID is paired with three resolved address
 * codes, 1, 2 and 3, each carrying a single address.
 */
package ui.accountdetails

import com.garmin.explore.devicedefs.smart.MessageServiceModel
import java.util.UUID

internal suspend fun DeveloperSettingsFragment.onResumeSendNotification() {
    // With no threads, returns before building anything.
    val deviceUnitId = messagesDao.getAllThreads().firstOrNull()?.deviceUnitId ?: return

    val messageUuid = UUID.randomUUID()

    val notification = MessageServiceModel.MessageStatusNotification(
        messageUuid,
        emptySet(),
        null,
        null,
        null,
        null,
        null,
        null,
        listOf(
            MessageServiceModel.ResolvedAddressCode(
                1,
                listOf("a@a.ro")
            ),
            MessageServiceModel.ResolvedAddressCode(
                2,
                listOf("b@b.ro")
            ),
            MessageServiceModel.ResolvedAddressCode(
                3,
                listOf("c@c.ro")
            )
        )
    )

    messagingManager.onNotification(deviceUnitId, notification)
}
