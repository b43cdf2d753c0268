package n8;

import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

/**
 * com.f2prateek.rx.preferences2.RxSharedPreferences under its shortened name: a() is clear, b() is create,
 * c() getBoolean, g() getLong, i() getObject, j() and k() getString.
 */
public final class j_2 {
  private final RxSharedPreferences preferences;

  private j_2(RxSharedPreferences preferences) {
    this.preferences = preferences;
  }

  public static j_2 b(SharedPreferences preferences) {
    return new j_2(RxSharedPreferences.create(preferences));
  }

  public void a() {
    preferences.clear();
  }

  /** The wrapped library preferences, for callers written against the library's own names. */
  public RxSharedPreferences getRxSharedPreferences() {
    return preferences;
  }

  public h_2<Boolean> c(String key, Boolean defaultValue) {
    return h_2.of(preferences.getBoolean(key, defaultValue));
  }

  public h_2<Long> g(String key) {
    return h_2.of(preferences.getLong(key));
  }

  public <T> h_2<T> i(String key, T defaultValue, Preference.Converter<T> converter) {
    return h_2.of(preferences.getObject(key, defaultValue, converter));
  }

  public h_2<String> j(String key) {
    return h_2.of(preferences.getString(key));
  }

  public h_2<String> k(String key, String defaultValue) {
    return h_2.of(preferences.getString(key, defaultValue));
  }
}
