package app.di.providers

import android.content.SharedPreferences
import io.reactivex.Completable

class SharedPreferencesClearer(
  private val sharedPreferences: SharedPreferences
) {


  fun clearPreferencesAsync(): Completable {
    // apply() writes to disk asynchronously, so finishing here does not guarantee persistence.
    // Each key is removed on its own: clear() tells the change listeners a null key (API 30+), which the rx
    // preferences hand on to their streams, where a null throws.
    return Completable.fromAction { sharedPreferences.edit().apply { sharedPreferences.all.keys.forEach { remove(it) } }.apply() }
  }

  private companion object

}
