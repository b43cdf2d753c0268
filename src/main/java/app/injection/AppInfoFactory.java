/*
 * Builds AppInfo by passing the Context from contextProvider, read anew on each get call, to
 * AccountModule.createAppInfo, and throws instead of returning null.
 */
package app.injection;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.account.AppInfo;
import javax.inject.Provider;

public final class AppInfoFactory implements Factory<AppInfo> {
  public final Provider<Context> contextProvider;

  public AppInfoFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppInfo get() {
    return provideAppInfo(contextProvider.get());
  }

  public static AppInfoFactory create(Provider<Context> contextProvider) {
    return new AppInfoFactory(contextProvider);
  }

  public static AppInfo provideAppInfo(Context context) {
    // A null from createAppInfo raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AccountModule.createAppInfo(context));
  }
}
