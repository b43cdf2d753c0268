/*
 * Dagger factory for MessagesNotifications: get() pulls a Context from its provider and builds a
 * new instance on every call. newInstance builds one from a Context the caller already holds.
 */
package messaging.factory;

import android.content.Context;

import devices.messages.MessagesNotifications;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class MessagesNotificationsFactory implements Factory<MessagesNotifications> {
  public final Provider<Context> contextProvider;

  public MessagesNotificationsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MessagesNotificationsFactory create(Provider<Context> contextProvider) {
    return new MessagesNotificationsFactory(contextProvider);
  }

  public static MessagesNotifications newInstance(Context context) {
    return new MessagesNotifications(context);
  }

  @Override
  public MessagesNotifications get() {
    // Nothing is cached here, so each call yields a distinct object.
    return new MessagesNotifications(contextProvider.get());
  }
}
