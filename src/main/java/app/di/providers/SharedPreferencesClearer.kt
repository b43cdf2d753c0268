package app.di.providers

import android.content.SharedPreferences
import rs.a_2

class SharedPreferencesClearer(
  private val sharedPreferences: SharedPreferences
) {


  fun clearPreferencesAsync(): a_2 {
    // apply() writes to disk asynchronously, so finishing here does not guarantee persistence.
    return a_2.i { sharedPreferences.edit().clear().apply() }
  }

  private companion object

}
