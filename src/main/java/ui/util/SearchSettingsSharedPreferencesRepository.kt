/*
 * Stores three recent-search histories (library, map and saved-tab) and the last chosen tab in
 * shared preferences. Each history is kept as a JSON string array under its own key. Readers
 * decode that array and fall back to an empty list when decoding fails. Writers run on the Default
 * dispatcher, read the array, change it and write it back, keeping at most five terms with the
 * newest last. clearAll removes all four keys.
 */
package ui.util

import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.withContext
import ui.norsalio.TabType

class SearchSettingsSharedPreferencesRepository(rxSharedPreferences: RxSharedPreferences) {

    companion object {
        private const val KEY_SEARCHED_VALUES_SET = "KEY_SEARCHED_VALUES_SET"
        private const val KEY_SEARCHED_LIBRARY_VALUES_SET = "KEY_SEARCHED_LIBRARY_VALUES_SET"
        private const val KEY_SAVED_TAB_TYPE = "KEY_SAVED_TAB_TYPE"
        private const val KEY_SAVED_TAB_SEARCH_HISTORY_VALUES_SET = "KEY_SAVED_TAB_SEARCH_HISTORY_VALUES_SET"
    }

    private val sharedSearchMapValue = rxSharedPreferences.getString(KEY_SEARCHED_VALUES_SET)
    private val sharedSearchLibraryValue = rxSharedPreferences.getString(KEY_SEARCHED_LIBRARY_VALUES_SET)
    /**
     * With a default of TabType.POI's name, a key that was never written reads as POI.
     */
    private val sharedSavedTab = rxSharedPreferences.getString(KEY_SAVED_TAB_TYPE, TabType.POI.name)
    private val sharedSavedTabSearchHistoryValue = rxSharedPreferences.getString(KEY_SAVED_TAB_SEARCH_HISTORY_VALUES_SET)
    private val gson = Gson()

    /**
     * A read that cannot be decoded into an array falls back to an empty list, including when Gson
     * returns null for an empty string.
     */
    val searchLibraryValues: List<String>
        get() = sharedSearchLibraryValue.get()
            .runCatching { gson.fromJson(this, Array<String>::class.java).toMutableList() }
            .getOrDefault(emptyList())

    /**
     * first takes only the current stored value and then completes, so later changes are not
     * delivered.
     */
    val librarySearchValuesSingle: Single<List<String>>
        get() = sharedSearchLibraryValue.asObservable().map {
            it.runCatching { gson.fromJson(this, Array<String>::class.java).toMutableList() }
                .getOrDefault(emptyList<String>())
        }.first(emptyList())

    val mapSearchValuesSingle: Single<List<String>>
        get() = sharedSearchMapValue.asObservable().map {
            it.runCatching { gson.fromJson(this, Array<String>::class.java).toMutableList() }
                .getOrDefault(emptyList<String>())
        }.first(emptyList())

    /**
     * Unlike the Single readers, this flow emits again each time the key changes.
     */
    val savedTabSearchHistoryFlow: Flow<List<String>>
        get() = sharedSavedTabSearchHistoryValue.asObservable().asFlow().map { value ->
            value.runCatching { gson.fromJson(this, Array<String>::class.java).toMutableList() }
                .getOrDefault(emptyList<String>())
        }.onStart { emptyList<String>() }

    var savedTab: TabType
        get() = try {
            // enumValueOf throws for a name that matches no TabType constant, and the catch turns
            // that into POI.
            enumValueOf<TabType>(sharedSavedTab.get())
        } catch (e: Exception) {
            TabType.POI
        }
        set(value) {
            sharedSavedTab.set(value.name)
        }

    suspend fun addNewLibrarySearchValue(searchTerm: String) {
        withContext(Dispatchers.Default) {
            // A null parse result becomes an empty array through orEmpty, so the first term starts
            // a new list.
            val stringArray = gson.fromJson(sharedSearchLibraryValue.get(), Array<String>::class.java).orEmpty()
            stringArray.toMutableList().apply {
                // Matching ignores case, so adding "b" to ["a","B"] gives ["a","b"]: the term
                // moves to the end and takes the new spelling.
                removeAll { it.equals(searchTerm, true) }
                add(searchTerm)
                // Only one term is added per call, so the size is at most six, and dropping index
                // 0 discards the oldest term.
                if (size > 5) removeFirst()
                sharedSearchLibraryValue.set(gson.toJson(this))
            }
        }
    }

    suspend fun addNewMapSearchValue(searchTerm: String) {
        withContext(Dispatchers.Default) {
            val stringArray = gson.fromJson(sharedSearchMapValue.get(), Array<String>::class.java).orEmpty()
            stringArray.toMutableList().apply {
                removeAll { it.equals(searchTerm, true) }
                add(searchTerm)
                if (size > 5) removeFirst()
                sharedSearchMapValue.set(gson.toJson(this))
            }
        }
    }

    /**
     * The deletion runs only when the returned Completable is subscribed, not when clearAll is
     * called.
     */
    fun clearAll(): Completable = Completable.fromCallable { deleteAllPreferences() }

    private fun deleteAllPreferences() {
        sharedSearchMapValue.delete()
        sharedSearchLibraryValue.delete()
        sharedSavedTab.delete()
        sharedSavedTabSearchHistoryValue.delete()
    }

    /**
     * Uses the same case-insensitive dedupe and five-term limit as the other two histories.
     */
    suspend fun addNewSavedTabSearchHistoryValue(searchTerm: String) {
        withContext(Dispatchers.Default) {
            val stringArray = gson.fromJson(sharedSavedTabSearchHistoryValue.get(), Array<String>::class.java).orEmpty()
            stringArray.toMutableList().apply {
                removeAll { it.equals(searchTerm, true) }
                add(searchTerm)
                if (size > 5) removeFirst()
                sharedSavedTabSearchHistoryValue.set(gson.toJson(this))
            }
        }
    }
}
