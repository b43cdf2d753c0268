package app.map2;

import app.map.AnnotationIdRegistry;

import bs.e_2;

import com.garmin.explore.database.inreach.messages.dao.MessagesDao;

import ui.map.MapSettingsRepository;
import ui.map.MapViewConfiguration;

import ut.a_2;

/**
 * Builds a MessageAnnotationProvider. settingsProvider supplies the AnnotationIdRegistry, which
 * TrackPointsFactory and MapAnnotationObserverFactory also take.
 */
public final class InReachMessagesFactory implements e_2<MessageAnnotationProvider> {
  public final a_2<MessagesDao> messagesDaoProvider;

  public final a_2<AnnotationIdRegistry> settingsProvider;

  public final a_2<MapViewConfiguration> configurationProvider;

  public final a_2<MapSettingsRepository> repositoryProvider;

  public InReachMessagesFactory(a_2<MessagesDao> messagesDaoProvider,
      a_2<AnnotationIdRegistry> settingsProvider,
      a_2<MapViewConfiguration> configurationProvider,
      a_2<MapSettingsRepository> repositoryProvider) {
    this.messagesDaoProvider = messagesDaoProvider;
    this.settingsProvider = settingsProvider;
    this.configurationProvider = configurationProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static InReachMessagesFactory create(a_2<MessagesDao> messagesDaoProvider,
      a_2<AnnotationIdRegistry> settingsProvider,
      a_2<MapViewConfiguration> configurationProvider,
      a_2<MapSettingsRepository> repositoryProvider) {
    return new InReachMessagesFactory(messagesDaoProvider, settingsProvider, configurationProvider, repositoryProvider);
  }

  public static MessageAnnotationProvider newInstance(MessagesDao messagesDaoProvider,
      AnnotationIdRegistry settingsProvider, MapViewConfiguration configurationProvider,
      MapSettingsRepository repositoryProvider) {
    return new MessageAnnotationProvider(messagesDaoProvider, settingsProvider, configurationProvider, repositoryProvider);
  }
  
  @Override
  public MessageAnnotationProvider get() {
    // Arguments follow the constructor order: DAO, ID registry, view configuration, settings
    // repository. Each call builds a new provider.
    return newInstance(messagesDaoProvider.get(), settingsProvider.get(), configurationProvider.get(), repositoryProvider.get());
  }
}
