package database3

import com.garmin.explore.database.inreach.messages.dao.ContactsDao
import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDao
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao
import com.garmin.explore.database.inreach.messages.dao.MessagesDao
import app.sync4.ImeiHistoryStore
import app.sync4.SyncTimeStore
import app.sync4.WebSyncStore
import database2.DatabaseProvider

/** Access messages database DAO.
 * These are utility functions to open database access and open various DAO.
 */
object DaoAccessors {

    /** Get access to the [ContactsDao] via the provided [database]. */
    fun getContactsDao(
        database: MessagesDatabaseAccess,
    ) =
        database.createContactsDao()

    /** Get access to the [InReachDeleteDao] via the provided [database]. */
    fun getDeleteDao(
        database: MessagesDatabaseAccess
    ) =
        database.createDeleteDao()

    /** Get access to the [SyncTimeStore] via the provided [database]. */
    fun getSyncHistoryDao(
        database: MessagesDatabaseAccess
    ): SyncTimeStore =
        database.createSyncHistoryDao()


    /** Get access to the [InReachTransactionDao] via the provided [database]. */
    fun getTransactionDao(
        database: MessagesDatabaseAccess
    ) =
        database.createTransactionDao()


    /** Get access to the [MessagesDao] via the provided [database]. */
    fun getMessagesDao(
        database: MessagesDatabaseAccess
    ) =
        database.getMessagesDao()


    /**
     * Open the messages database.
     * @param databaseFactory factory that provides messages database access
     * @return access to messages database
     */
    fun openDatabase(
        databaseFactory: DatabaseProvider
    ) =
        databaseFactory.createMessagesStore()


    /** Get access to the [WebSyncStore] via the provided [database]. */
    fun getPresetMessagesDao(
        database: MessagesDatabaseAccess
    ): WebSyncStore =
        database.createPresetMessagesDao()

    /** Get access to the [ImeiHistoryStore] via the provided [database]. */
    fun getWebSyncHistoryDao(
        database: MessagesDatabaseAccess
    ): ImeiHistoryStore =
        database.createWebSyncHistoryDao()
}
