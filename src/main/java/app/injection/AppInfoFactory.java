package app.injection;

import android.content.Context;
import bs.e_2;
import bs.h_2;
import app.account.AppInfo;
import ut.a_2;

/**
 * Supplies AppInfo built from a Context by AccountModule.
 */
public final class AppInfoFactory implements e_2<AppInfo> {
  public final a_2<Context> contextProvider;

  public AppInfoFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppInfo get() {
    // The Context is fetched on each get(), so AppInfo is created per request.
    return provideAppInfo(contextProvider.get());
  }

  public static AppInfoFactory create(a_2<Context> contextProvider) {
    return new AppInfoFactory(contextProvider);
  }

  public static AppInfo provideAppInfo(Context context) {
    return h_2.f(AccountModule.createAppInfo(context));
  }
}
