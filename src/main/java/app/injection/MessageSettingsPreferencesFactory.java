package app.injection;

import android.content.Context;
import android.content.SharedPreferences;
import bs.e_2;
import bs.h_2;
import ut.a_2;

/**
 * Supplies the message-settings SharedPreferences, one of several SharedPreferences sources in
 * this package.
 */
public final class MessageSettingsPreferencesFactory implements e_2<SharedPreferences> {
  public final a_2<Context> contextProvider;

  public MessageSettingsPreferencesFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The Context is fetched on each get(), so no store is cached by this factory.
    return provideSharedPreferences(contextProvider.get());
  }

  public static MessageSettingsPreferencesFactory create(a_2<Context> contextProvider) {
    return new MessageSettingsPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideSharedPreferences(Context context) {
    return h_2.f(RepositoryProvider.getMessageSettingsPreferences(context));
  }
}
