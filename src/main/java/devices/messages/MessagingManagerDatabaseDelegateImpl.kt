/*
 * Receives messaging callbacks for a device unit and stores them locally. Received messages,
 * status changes and resolved addresses go to the messages data source, and capabilities go to the
 * thread repository. Pending messages are read back from the same data source. Status, address and
 * pending-message work switches to the IO dispatcher, while received messages and capabilities run
 * on the caller's context.
 */
package devices.messages

import com.garmin.explore.devicedefs.smart.Capabilities
import com.garmin.explore.devicedefs.smart.MessageServiceModel
import com.garmin.explore.devicedefs.smart.MessageStatus
import app.db.inreach.ThreadRepository
import app.db.inreach.saveCapabilities
import dagger.Lazy
import app.inreach.model.Message2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.messaging.MessagingService
import app.messaging2.TextMessageModel
import ui.messages.MessagesDataSource
import device.unit.UnitId
import java.util.UUID

/**
 * Implementation of [MessagingService.MessagingListener] that persists messaging data to the local database.
 */
class MessagingManagerDatabaseDelegateImpl(
    private val dbCapabilityDao: ThreadRepository,
    private val messagesDataSourceLazy: Lazy<MessagesDataSource>
) : MessagingService.MessagingListener {

    /**
     * Each access calls get() on the dagger Lazy, so the data source is created on first use and
     * the same instance is returned afterwards.
     */
    private val messagesDataSource: MessagesDataSource
        get() = messagesDataSourceLazy.get()

    override suspend fun onMessageReceived(unitId: UnitId, message: Message2) {
            messagesDataSource.saveMessageForUnit(unitId, message)
    }

    override suspend fun onCapabilitiesUpdated(unitId: UnitId, capabilities: Capabilities) {
        dbCapabilityDao.saveCapabilities(unitId, capabilities)
    }

    override suspend fun onMessageStatusUpdated(messageUuid: UUID, deviceUnitId: UnitId, deviceStatus: Set<MessageStatus>?) {
        // A status the device has not reported yet leaves the stored one as it is.
        if (deviceStatus == null) return
        withContext(Dispatchers.IO) {
            messagesDataSource.updateStatusForMessage(messageUuid, deviceUnitId, deviceStatus)
        }
    }

    override suspend fun onAddressesUpdated(unitId: UnitId, addresses: List<MessageServiceModel.ResolvedAddressCode>) {
        // An empty list skips the data source call entirely, so nothing is written for that unit.
        if (addresses.isNotEmpty()) {
            withContext(Dispatchers.IO) {
                messagesDataSource.saveMessageAddresses(unitId, addresses)
            }
        }
    }

    /**
     * Reads on the IO dispatcher and returns the data source's list for the unit unchanged.
     */
    override suspend fun getPendingMessages(unitId: UnitId): List<TextMessageModel> {
        return withContext(Dispatchers.IO) {
            messagesDataSource.getMessagesForUnit(unitId)
        }
    }
}
