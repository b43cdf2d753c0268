/*
 * Exposes the country codes as an Observable list and replaces the whole set in a suspend call.
 */
package app.talberen

import io.reactivex.Observable

interface CountryCodesDao {
    fun observeCountryCodes(): Observable<List<String>>

    suspend fun replaceCountryCodes(countryCodes: List<String>)
}
