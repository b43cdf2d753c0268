/*
 * Dagger factory for SessionExpiredNotifier, with create() for wiring and newSettings() for
 * building one straight from a LocalBroadcastManager without a provider.
 */
package app.settings3;

import dagger.internal.Factory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import javax.inject.Provider;

/**
 * Each get() builds a new SessionExpiredNotifier from the LocalBroadcastManager held in settingsProvider.
 */
public final class DependencyFactory implements Factory<SessionExpiredNotifier> {
  public final Provider<LocalBroadcastManager> settingsProvider;

  public DependencyFactory(Provider<LocalBroadcastManager> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public SessionExpiredNotifier get() {
    return newSettings(settingsProvider.get());
  }

  public static DependencyFactory create(Provider<LocalBroadcastManager> settingsProvider) {
    return new DependencyFactory(settingsProvider);
  }

  /**
   * The settingsProvider parameter here is the LocalBroadcastManager itself, passed unchanged to
   * the notifier.
   */
  public static SessionExpiredNotifier newSettings(LocalBroadcastManager settingsProvider) {
    return new SessionExpiredNotifier(settingsProvider);
  }
}
