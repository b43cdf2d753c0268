package database3

import app.db.inreach.ThreadRepository
import app.sync4.ImeiHistoryStore
import app.sync4.SyncTimeStore
import app.sync4.WebSyncStore
import androidx.room.InvalidationTracker
import com.garmin.explore.database.inreach.messages.RoomMessagesDatabase
import com.garmin.explore.database.inreach.messages.dao.ContactsDao
import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDao
import com.garmin.explore.database.inreach.messages.dao.InReachMessageSyncHistoryDaoImpl
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao
import com.garmin.explore.database.inreach.messages.dao.MessagesDao
import com.garmin.explore.database.inreach.messages.dao.PresetMessagesDaoImpl
import com.garmin.explore.database.inreach.messages.dao.WebSyncHistoryDaoImpl
import com.garmin.explore.database.inreach.messages.tables.DbCapabilityDaoImpl
import com.garmin.explore.devicedefs.smart.Capabilities

/**
 * Entry point to access the messages database.
 */
class MessagesDatabaseAccess(private val roomDb: RoomMessagesDatabase) {
    /** Build [ContactsDao], allowing access to `contact` table. */
    fun createContactsDao() = ContactsDao(roomDb.contactsDao())

    /** Build [InReachDeleteDao], allowing access to `deleted` table. */
    fun createDeleteDao() = InReachDeleteDao(roomDb.inReachDeleteDao(), roomDb)

    /** Build [InReachMessageSyncHistoryDaoImpl], allowing access to `sync_history` table */
    fun createSyncHistoryDao(): SyncTimeStore = InReachMessageSyncHistoryDaoImpl(roomDb.inReachMessageSyncHistoryDao())

    /** Build [InReachTransactionDao], allowing access to `inReach_transaction` table. */
    fun createTransactionDao() = InReachTransactionDao(roomDb.inReachTransactionDao())

    /** Get [MessagesDao], allowing access to `message`, `thread` table. */
    fun getMessagesDao() = roomDb.messagesDao()

    /** Build [PresetMessagesDaoImpl], allowing access to `presets` and `quick_texts` tables */
    fun createPresetMessagesDao(): WebSyncStore = PresetMessagesDaoImpl(
        roomDb.presetMessagesDao(),
        roomDb.presetQuickTextDao(),
        roomDb.presetSocialDao(),
    )

    /** Expose [InvalidationTracker], used to re-trigger queries when the database is modified. */
    fun getInvalidationTracker() = roomDb.invalidationTracker

    /** Run [body] in a transaction. */
    fun <T> runInTransaction(body: () -> T) = roomDb.runInTransaction(body)

    /** Build [DbCapabilityDaoImpl], allowing access to `capability` table. */
    internal fun createCapabilityDao(enabledInReachCapabilities: Set<Capabilities.InReachCapability>): ThreadRepository =
        DbCapabilityDaoImpl(roomDb.dbCapabilityDao(), enabledInReachCapabilities)

    /** Build [WebSyncHistoryDaoImpl], allowing access to `web_sync_v1_imei_history` table */
    fun createWebSyncHistoryDao(): ImeiHistoryStore = WebSyncHistoryDaoImpl(roomDb.webSyncHistoryDao())

    /**
     * Clears all tables.
     */
    fun clearAllTables() = roomDb.clearAllTables()
}
