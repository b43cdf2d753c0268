package app.di.providers

import n8.h_2
import n8.j_2
import rs.a_2
import rs.q_2

class MessageLocationPreferences(
  private val rxSharedPreferencesMessages: j_2,
  private val rxSharedPreferencesPresetsMessages: j_2
) {
  /**
   * Both flags read as false when never stored. Each flag lives in its own preference store.
   */
  private val includeMessageLocationPreference: h_2<Boolean> =
      rxSharedPreferencesMessages.c("include_message_location", false)
  private val presetsIncludeMessageLocationPreference: h_2<Boolean> =
      rxSharedPreferencesPresetsMessages.c("presets_include_message_location", false)

  /**
   * This is a getter, not a stored field, so each access calls get() again.
   */
  val includeMessageLocation: Boolean
    get() = includeMessageLocationPreference.get()
  val presetsIncludeMessageLocation: Boolean
    get() = presetsIncludeMessageLocationPreference.get()

  fun observeIncludeMessageLocation(): q_2<Boolean> = includeMessageLocationPreference.b()

  fun setIncludeMessageLocation(value: Boolean) {
    includeMessageLocationPreference.set(value)
  }

  fun setPresetsIncludeMessageLocation(value: Boolean) {
    presetsIncludeMessageLocationPreference.set(value)
  }

  fun clearPreferencesAsync(): a_2 {
    return a_2.i {
      rxSharedPreferencesMessages.a()
      rxSharedPreferencesPresetsMessages.a()
    }
  }

  private companion object

}
