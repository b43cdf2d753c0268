/*
 * Creates the shared messages view model from the sync store and the registered-device DAO.
 */
package app.messages.mapping

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.sync4.WebSyncStore
import com.garmin.account.database.RegisteredDeviceDao
import ui.messages.models.MessagesSharedViewModel

class MessagesSharedViewModelFactory(
    val presetMessagesDao: WebSyncStore,
    val registeredDeviceDao: RegisteredDeviceDao
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored. A MessagesSharedViewModel is always built and cast to T unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MessagesSharedViewModel(presetMessagesDao, registeredDeviceDao) as T
    }
}
