package app.di.providers

import android.content.SharedPreferences
import rs.a_2

class SharedPreferencesClearer(
  private val sharedPreferences: SharedPreferences
) {


  fun clearPreferencesAsync(): a_2 {
    // apply() writes to disk asynchronously, so finishing here does not guarantee persistence.
    // Each key is removed on its own: clear() tells the change listeners a null key (API 30+), which the rx
    // preferences hand on to their streams, where a null throws.
    return a_2.i { sharedPreferences.edit().apply { sharedPreferences.all.keys.forEach { remove(it) } }.apply() }
  }

  private companion object

}
