package app.settings3;

import bs.e_2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ut.a_2;

/**
 * Each get() builds a new SessionExpiredNotifier from the LocalBroadcastManager held in settingsProvider.
 */
public final class DependencyFactory implements e_2<SessionExpiredNotifier> {
  public final a_2<LocalBroadcastManager> settingsProvider;

  public DependencyFactory(a_2<LocalBroadcastManager> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public SessionExpiredNotifier get() {
    return newSettings(settingsProvider.get());
  }

  public static DependencyFactory create(a_2<LocalBroadcastManager> settingsProvider) {
    return new DependencyFactory(settingsProvider);
  }

  public static SessionExpiredNotifier newSettings(LocalBroadcastManager settingsProvider) {
    return new SessionExpiredNotifier(settingsProvider);
  }
}
