package app.injection

import android.content.SharedPreferences
import legal.LocaleStore

/**
 * Provides the stores kept in the app's shared preferences: the chosen legal-document locale.
 */
object PreferencesModule {

    @JvmStatic
    fun createPreferenceStore(preferences: SharedPreferences): LocaleStore = LocaleStore(preferences)
}
