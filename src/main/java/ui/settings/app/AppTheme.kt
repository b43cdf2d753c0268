/*
 * Maps each theme choice to the AppCompatDelegate night-mode constant that getNightMode returns.
 */
package ui.settings.app

import androidx.appcompat.app.AppCompatDelegate

enum class AppTheme {
    LIGHT, DARK, FOLLOW_SYSTEM, AUTO_BATTERY;

    @AppCompatDelegate.NightMode
    fun getNightMode(): Int {
        // The when covers every constant, so adding a theme fails compilation until it is mapped
        // here.
        return when(this) {
            LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
            DARK -> AppCompatDelegate.MODE_NIGHT_YES
            FOLLOW_SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            AUTO_BATTERY -> AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
        }
    }
}
