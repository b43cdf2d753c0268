/*
 * Exposes the app's persisted settings as typed rx-preferences entries. The init block builds one
 * Preference per setting, each from a key read from string resources and a default, and keeps the
 * asObservable stream for every setting except the collections sort, so all callers share one
 * instance. Getters read the stored value, setters write it, and observers see each write. Sort
 * settings are enums stored through EnumConverter. The library and activities sort defaults come
 * from the collection sort repository, which is queried once while the object is built.
 */
package app.settings2

import android.content.res.Resources
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.garmin.android.apps.explore.R
import io.reactivex.Observable
import library.CollectionSortPreferences
import app.settings4.EnumConverter
import ui.collection.collectionitems.Category
import ui.collection.collectionitems.Sort
import ui.compose.util.SortPreference
import ui.settings.app.AppTheme

class AppPreferences(
    resources: Resources,
    rxSharedPreferences: RxSharedPreferences,
    collectionSettingsRepository: CollectionSortPreferences
) {

    private val rxPreferences: RxSharedPreferences = rxSharedPreferences
    /**
     * Must stay declared above the init block, because initializers and init run in source order
     * and init calls defaultLibrarySortPreference and defaultActivitiesSortPreference, which read
     * this field; declared below, it would still be unset when they run.
     */
    private val collectionSettings = collectionSettingsRepository

    private val allowBackgroundPreference: Preference<Boolean>
    private val allowBackgroundObservable: Observable<Boolean>
    private val appThemePreference: Preference<AppTheme>
    private val appThemeObservable: Observable<AppTheme>
    private val overrideDeletesExpirationTimePreference: Preference<Boolean>
    private val overrideDeletesExpirationTimeObservable: Observable<Boolean>
    private val allowInAppPairingForHandheldsPreference: Preference<Boolean>
    private val allowInAppPairingForHandheldsObservable: Observable<Boolean>
    private val displaySavedTabPreference: Preference<Boolean>
    private val displaySavedTabObservable: Observable<Boolean>
    private val librarySortPreference: Preference<SortPreference>
    private val librarySortObservable: Observable<SortPreference>
    private val activitiesSortPreference: Preference<SortPreference>
    private val activitiesSortObservable: Observable<SortPreference>

    /**
     * Unlike the other settings, this one has no cached observable, so only its current value can
     * be read.
     */
    private val collectionsSortPreference: Preference<SortPreference>

    private val collectionItemsSortPreference: Preference<SortPreference>
    private val collectionItemsSortObservable: Observable<SortPreference>

    init {
        // The default theme comes from a resource string used as an index into AppTheme.values().
        // For example, "1" picks the second constant, while a non-numeric string or an index past
        // the end gives null and falls back to LIGHT.
        val appTheme = resources.getString(R.string.settings_app_theme_value_default).toIntOrNull()?.let {
            AppTheme.values().getOrNull(it)
        } ?: AppTheme.LIGHT

        // Background use defaults to allowed (true); the boolean settings below default to false.
        allowBackgroundPreference = rxSharedPreferences.getBoolean(
            resources.getString(R.string.settings_app_allow_background_key),
            true
        )
        allowBackgroundObservable = allowBackgroundPreference.asObservable()
        // getObject returns this default while nothing is stored under the key, and EnumConverter
        // gets the same default plus the full constant list to convert between stored data and
        // AppTheme.
        appThemePreference = rxSharedPreferences.getObject(
            resources.getString(R.string.settings_app_theme_preference_key),
            appTheme,
            EnumConverter(appTheme, AppTheme.values())
        )
        appThemeObservable = appThemePreference.asObservable()
        overrideDeletesExpirationTimePreference = rxSharedPreferences.getBoolean(
            resources.getString(R.string.override_deletes_expiration_time_key),
            false
        )
        overrideDeletesExpirationTimeObservable = overrideDeletesExpirationTimePreference.asObservable()

        allowInAppPairingForHandheldsPreference = rxSharedPreferences.getBoolean(
            resources.getString(R.string.allow_in_app_pairing_for_handhelds_key),
            false
        )
        allowInAppPairingForHandheldsObservable = allowInAppPairingForHandheldsPreference.asObservable()

        displaySavedTabPreference = rxSharedPreferences.getBoolean(
            resources.getString(R.string.display_saved_tab_key),
            false
        )
        displaySavedTabObservable = displaySavedTabPreference.asObservable()

        val librarySortKey = resources.getString(R.string.library_sort_preference_key)
        // The repository is read here, at construction time; the default is fixed when getObject
        // is called, so later repository changes do not alter it for this instance.
        val librarySortDefault = defaultLibrarySortPreference()
        librarySortPreference = rxSharedPreferences.getObject(
            librarySortKey,
            librarySortDefault,
            EnumConverter(librarySortDefault, SortPreference.values())
        )
        librarySortObservable = librarySortPreference.asObservable()
        val activitiesSortKey = resources.getString(R.string.activities_sort_preference_key)
        val activitiesSortDefault = defaultActivitiesSortPreference()
        activitiesSortPreference = rxSharedPreferences.getObject(
            activitiesSortKey,
            activitiesSortDefault,
            EnumConverter(activitiesSortDefault, SortPreference.values())
        )
        activitiesSortObservable = activitiesSortPreference.asObservable()
        // Collections and collection items use fixed defaults, LastModified and DateCreated,
        // rather than the repository.
        collectionsSortPreference = rxSharedPreferences.getObject(
            resources.getString(R.string.collections_sort_preference_key),
            SortPreference.LastModified,
            EnumConverter(SortPreference.LastModified, SortPreference.values())
        )

        collectionItemsSortPreference = rxSharedPreferences.getObject(
            resources.getString(R.string.collection_items_sort_preference_key),
            SortPreference.DateCreated,
            EnumConverter(SortPreference.DateCreated, SortPreference.values())
        )
        collectionItemsSortObservable = collectionItemsSortPreference.asObservable()
    }

    /**
     * Maps the repository's sort for ACTIVITIES onto a SortPreference; any other value, such as
     * NAME, falls back to DateCreated.
     */
    fun defaultActivitiesSortPreference() = collectionSettings.getSortFor(Category.ACTIVITIES).let {
        when (it) {
            Sort.DATE -> SortPreference.DateCreated
            Sort.DISTANCE -> SortPreference.Distance
            else -> SortPreference.DateCreated
        }
    }

    /**
     * Uses the same mapping for the ALL category, except that NAME maps to NameAZ here; unmatched
     * values give DateCreated.
     */
    fun defaultLibrarySortPreference() = collectionSettings.getSortFor(Category.ALL).let {
        when (it) {
            Sort.DATE -> SortPreference.DateCreated
            Sort.NAME -> SortPreference.NameAZ
            Sort.DISTANCE -> SortPreference.Distance
            else -> SortPreference.DateCreated
        }
    }

    /**
     * Reads the stored value on each call and returns the init default if nothing has been saved.
     */
    fun getActivitiesSortPreference(): SortPreference = activitiesSortPreference.get()

    fun getActivitiesSortObservable(): Observable<SortPreference> = activitiesSortObservable

    fun isAllowInAppPairingForHandhelds(): Boolean = allowInAppPairingForHandheldsPreference.get()

    fun getAllowInAppPairingForHandheldsObservable(): Observable<Boolean> =
        allowInAppPairingForHandheldsObservable

    /**
     * Returns the Preference itself, so callers read and write the theme directly, since there is
     * no dedicated setter.
     */
    fun getAppThemePreference(): Preference<AppTheme> = appThemePreference

    fun getCollectionItemsSortPreference(): SortPreference = collectionItemsSortPreference.get()

    fun getCollectionItemsSortObservable(): Observable<SortPreference> =
        collectionItemsSortObservable

    fun getCollectionsSortPreference(): SortPreference = collectionsSortPreference.get()

    fun isDisplaySavedTab(): Boolean = displaySavedTabPreference.get()

    fun getDisplaySavedTabObservable(): Observable<Boolean> = displaySavedTabObservable

    fun getAllowBackgroundObservable() = allowBackgroundObservable

    fun getAppThemeObservable() = appThemeObservable

    fun getOverrideDeletesExpirationTimeObservable() = overrideDeletesExpirationTimeObservable

    fun getLibrarySortPreference(): SortPreference = librarySortPreference.get()

    fun getLibrarySortObservable(): Observable<SortPreference> = librarySortObservable

    fun isOverrideDeletesExpirationTime() = overrideDeletesExpirationTimePreference.get()

    /**
     * Writes false through setDisplaySavedTab, so subscribers to the display-saved-tab observable
     * receive the change.
     */
    fun hideSavedTab() = setDisplaySavedTab(false)

    /**
     * Each setter writes through its Preference, which persists the value and notifies the
     * matching observable.
     */
    fun setActivitiesSortPreference(value: SortPreference) =
        activitiesSortPreference.set(value)

    fun setAllowInAppPairingForHandhelds(value: Boolean) =
        allowInAppPairingForHandheldsPreference.set(value)

    fun setCollectionItemsSortPreference(value: SortPreference) =
        collectionItemsSortPreference.set(value)

    fun setCollectionsSortPreference(value: SortPreference) =
        collectionsSortPreference.set(value)

    fun setDisplaySavedTab(value: Boolean) = displaySavedTabPreference.set(value)

    fun setLibrarySortPreference(value: SortPreference) =
        librarySortPreference.set(value)

    fun setOverrideDeletesExpirationTime(value: Boolean) =
        overrideDeletesExpirationTimePreference.set(value)
}
