package app.playservices

import androidx.appcompat.app.AppCompatDelegate
import app.settings2.AppPreferences
import ui.settings.app.AppTheme

/**
 * The app's day or night theme: the one chosen in the app settings, applied as AppCompat's default night mode.
 */
class ThemeManager(private val appPreferences: AppPreferences) {

    fun currentTheme(): AppTheme = appPreferences.getAppThemePreference().get()

    fun applyTheme(theme: AppTheme) {
        AppCompatDelegate.setDefaultNightMode(theme.getNightMode())
    }
}
