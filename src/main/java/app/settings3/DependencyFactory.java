package app.settings3;

import bs.e_2;

import images.ImageLoader;

import ut.a_2;

/**
 * Each get() builds a new SessionExpiredNotifier from the ImageLoader held in settingsProvider.
 */
public final class DependencyFactory implements e_2<SessionExpiredNotifier> {
  public final a_2<ImageLoader> settingsProvider;

  public DependencyFactory(a_2<ImageLoader> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public SessionExpiredNotifier get() {
    return newSettings(settingsProvider.get());
  }

  public static DependencyFactory create(a_2<ImageLoader> settingsProvider) {
    return new DependencyFactory(settingsProvider);
  }

  public static SessionExpiredNotifier newSettings(ImageLoader settingsProvider) {
    return new SessionExpiredNotifier(settingsProvider);
  }
}
