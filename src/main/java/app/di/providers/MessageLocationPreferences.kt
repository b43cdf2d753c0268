/*
 * Wraps two preference stores that each hold one boolean message-location flag, defaulting to
 * false. Getters read the stored value on every access and setters write it. Only the main flag
 * can be observed, and clearPreferencesAsync empties both stores.
 */
package app.di.providers

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Completable
import io.reactivex.Observable

class MessageLocationPreferences(
  private val rxSharedPreferencesMessages: RxSharedPreferences,
  private val rxSharedPreferencesPresetsMessages: RxSharedPreferences
) {
  private val includeMessageLocationPreference: Preference<Boolean> =
      rxSharedPreferencesMessages.getBoolean("include_message_location", false)
  private val presetsIncludeMessageLocationPreference: Preference<Boolean> =
      rxSharedPreferencesPresetsMessages.getBoolean("presets_include_message_location", false)

  val includeMessageLocation: Boolean
    get() = includeMessageLocationPreference.get()
  val presetsIncludeMessageLocation: Boolean
    get() = presetsIncludeMessageLocationPreference.get()

  /**
   * The stream emits the current value on subscription and then each later change.
   */
  fun observeIncludeMessageLocation(): Observable<Boolean> = includeMessageLocationPreference.asObservable()

  fun setIncludeMessageLocation(value: Boolean) {
    includeMessageLocationPreference.set(value)
  }

  fun setPresetsIncludeMessageLocation(value: Boolean) {
    presetsIncludeMessageLocationPreference.set(value)
  }

  fun clearPreferencesAsync(): Completable {
    // Wipes every key in both stores, not only these two flags, once the Completable is
    // subscribed.
    return Completable.fromAction {
      rxSharedPreferencesMessages.clear()
      rxSharedPreferencesPresetsMessages.clear()
    }
  }

  private companion object

}
