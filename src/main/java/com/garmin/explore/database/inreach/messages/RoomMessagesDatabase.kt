/*
 * Abstract Room database for inReach messaging data, where each abstract accessor returns a DAO
 * type that Room supplies. Most of these types are nested in wrapper classes, and wrappers such as
 * ContactsDao take them in their constructors.
 */
package com.garmin.explore.database.inreach.messages

import androidx.room.RoomDatabase
import com.garmin.explore.database.inreach.messages.dao.ContactsDao
import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDao
import com.garmin.explore.database.inreach.messages.dao.InReachMessageSyncHistoryDaoImpl
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao
import com.garmin.explore.database.inreach.messages.dao.MessagesDao
import com.garmin.explore.database.inreach.messages.dao.PresetMessagesDaoImpl
import com.garmin.explore.database.inreach.messages.dao.WebSyncHistoryDaoImpl
import com.garmin.explore.database.inreach.messages.tables.DbCapabilityDaoImpl

abstract class RoomMessagesDatabase : RoomDatabase() {

    abstract fun messagesDao(): MessagesDao

    /**
     * Hands out the raw ContactsOperations that ContactsDao wraps, not ContactsDao itself.
     */
    abstract fun contactsDao(): ContactsDao.ContactsOperations

    abstract fun dbCapabilityDao(): DbCapabilityDaoImpl.RoomCapabilityDao

    abstract fun inReachTransactionDao(): InReachTransactionDao.InReachTransactionRoomDao

    abstract fun presetMessagesDao(): PresetMessagesDaoImpl.PresetMessagesDao

    /**
     * The preset, quick-text and special-address DAOs are three separate types nested in
     * PresetMessagesDaoImpl, each with its own accessor.
     */
    abstract fun presetQuickTextDao(): PresetMessagesDaoImpl.QuickTextMessagesDao

    abstract fun presetSocialDao(): PresetMessagesDaoImpl.SpecialAddressesDao

    abstract fun inReachDeleteDao(): InReachDeleteDao.RoomDeleteDao

    abstract fun inReachMessageSyncHistoryDao(): InReachMessageSyncHistoryDaoImpl.RoomSyncHistoryDao

    abstract fun webSyncHistoryDao(): WebSyncHistoryDaoImpl.WebSyncHistoryDao
}
