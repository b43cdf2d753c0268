package app.talberen

import rs.q_2

interface CountryCodesDao {
    fun observeCountryCodes(): q_2<List<String>>

    /**
     * Suspend function, so it can only be called from a coroutine.
     */
    suspend fun replaceCountryCodes(countryCodes: List<String>)
}
