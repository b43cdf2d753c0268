/*
 * Supplies the live track database from the DatabaseProvider, and the DAO that database creates,
 * as static factory methods.
 */
package di.providers

import database2.DatabaseProvider

object InReachModule {
    @JvmStatic
    fun provideDatabase(databaseFactory: DatabaseProvider): InReachTrackDatabase =
        databaseFactory.createLiveTrackStore()

    @JvmStatic
    fun provideDao(database: InReachTrackDatabase): InReachTrackDao = database.createDao()
}
