/*
 * Names the two kinds of settings page, General and Weather.
 */
package ui.settings

enum class SettingPageType {
    General, Weather;
}
