/*
 * Keeps one current list of country-code strings in Room and streams it to RxJava callers.
 * replaceCountryCodes wraps each string in a CountryCodeEntity and passes the list to upsertAll.
 * upsertAll deletes every row and then inserts the new ones inside one transaction, so the table
 * only ever holds the latest list. observeCountryCodes turns the Room Flowable query, which emits
 * again whenever country_codes changes, into an Observable.
 */
package com.garmin.explore.cache.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.talberen.CountryCodeEntity
import app.talberen.CountryCodesDao
import io.reactivex.Flowable
import io.reactivex.Observable

internal class CountryCodesDaoImpl(private val roomDao: CountryCodesRoomDao) : CountryCodesDao {

    override suspend fun replaceCountryCodes(
        countryCodes: List<String>
    ) {
        val countryCodesArray = countryCodes.map {
            CountryCodeEntity(countryCode = it)
        }
        roomDao.upsertAll(countryCodesArray)
    }

    override fun observeCountryCodes(): Observable<List<String>> {
        return roomDao.queryCountryCodes().toObservable()
    }

    @Dao
    interface CountryCodesRoomDao {
        /**
         * A row that breaks a key or unique constraint makes this insert throw. When it is called
         * from upsertAll, the transaction also rolls back the delete that ran before it.
         */
        @Insert(onConflict = OnConflictStrategy.ABORT)
        suspend fun insertAll(entity: List<CountryCodeEntity>)

        @Query("DELETE FROM country_codes")
        suspend fun deleteAll()


        @Query("SELECT country_code FROM country_codes")
        fun queryCountryCodes(): Flowable<List<String>>

        /**
         * Deletes all records from table and inserts new records from given list
         */
        @Transaction
        suspend fun upsertAll(countryCodes: List<CountryCodeEntity>) {
            // The delete runs first so that, under the ABORT strategy, the new rows cannot clash
            // with the old ones.
            deleteAll()
            insertAll(countryCodes)
        }
    }
}
