package util

import android.content.Context
import n8.j_2

/**
 * The app's side of the device weather feature: it keeps, in the app's preferences, whether the user still wants
 * the background-location prompt that weather for the device needs.
 */
class ExploreWeatherHelperImpl(
    private val context: Context,
    preferences: j_2,
) {
    private val backgroundLocationPromptDisabled = preferences.c("weather_background_location_prompt_disabled", false)

    /** The user chose "don't ask again" on the background-location notification. */
    fun disableBackgroundLocationPrompt() {
        backgroundLocationPromptDisabled.set(true)
    }
}
