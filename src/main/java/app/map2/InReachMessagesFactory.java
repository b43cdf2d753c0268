/*
 * Produces MessageAnnotationProvider objects from a MessagesDao, an AnnotationIdRegistry, a
 * MapViewConfiguration and a MapSettingsRepository. The providers are stored once in public final
 * fields. get() resolves all four on each call, in declaration order, and hands them to
 * newInstance, which builds a new object each time. The resulting type is one of the inputs that
 * MapAnnotationObserverFactory takes.
 */
package app.map2;

import app.map.AnnotationIdRegistry;

import dagger.internal.Factory;

import com.garmin.explore.database.inreach.messages.dao.MessagesDao;

import ui.map.MapSettingsRepository;
import ui.map.MapViewConfiguration;

import javax.inject.Provider;

public final class InReachMessagesFactory implements Factory<MessageAnnotationProvider> {
  public final Provider<MessagesDao> messagesDaoProvider;

  /**
   * Named settingsProvider, but it supplies the AnnotationIdRegistry, the second constructor
   * argument.
   */
  public final Provider<AnnotationIdRegistry> settingsProvider;

  public final Provider<MapViewConfiguration> configurationProvider;

  public final Provider<MapSettingsRepository> repositoryProvider;

  public InReachMessagesFactory(Provider<MessagesDao> messagesDaoProvider,
      Provider<AnnotationIdRegistry> settingsProvider,
      Provider<MapViewConfiguration> configurationProvider,
      Provider<MapSettingsRepository> repositoryProvider) {
    this.messagesDaoProvider = messagesDaoProvider;
    this.settingsProvider = settingsProvider;
    this.configurationProvider = configurationProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static InReachMessagesFactory create(Provider<MessagesDao> messagesDaoProvider,
      Provider<AnnotationIdRegistry> settingsProvider,
      Provider<MapViewConfiguration> configurationProvider,
      Provider<MapSettingsRepository> repositoryProvider) {
    return new InReachMessagesFactory(messagesDaoProvider, settingsProvider, configurationProvider, repositoryProvider);
  }

  /**
   * All four parameters carry Provider-style names, yet they are plain resolved values.
   */
  public static MessageAnnotationProvider newInstance(MessagesDao messagesDaoProvider,
      AnnotationIdRegistry settingsProvider, MapViewConfiguration configurationProvider,
      MapSettingsRepository repositoryProvider) {
    return new MessageAnnotationProvider(messagesDaoProvider, settingsProvider, configurationProvider, repositoryProvider);
  }
  
  @Override
  public MessageAnnotationProvider get() {
    // If any provider throws, the exception escapes get() and the providers to its right are never
    // asked.
    return newInstance(messagesDaoProvider.get(), settingsProvider.get(), configurationProvider.get(), repositoryProvider.get());
  }
}
