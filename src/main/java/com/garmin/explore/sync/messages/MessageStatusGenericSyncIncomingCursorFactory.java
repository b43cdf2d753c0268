/*
 * Dagger binding that builds a MessageStatusGenericSyncIncomingCursor.MessageStatusCursorFactory
 * from a MessagesDao and a MessageDbAdapter. create stores both Providers; get() reads them,
 * MessagesDao first, and passes the values to newInstance, so each call makes a new cursor
 * factory.
 */
package com.garmin.explore.sync.messages;

import dagger.internal.Factory;

import com.garmin.explore.database.inreach.messages.dao.MessagesDao;

import app.factory.MessageDbAdapter;

import javax.inject.Provider;

public final class MessageStatusGenericSyncIncomingCursorFactory implements Factory<MessageStatusGenericSyncIncomingCursor.MessageStatusCursorFactory> {
  public final Provider<MessagesDao> messagesDaoProvider;

  public final Provider<MessageDbAdapter> messageDbAdapterProvider;

  public MessageStatusGenericSyncIncomingCursorFactory(Provider<MessagesDao> messagesDaoProvider,
      Provider<MessageDbAdapter> messageDbAdapterProvider) {
    this.messagesDaoProvider = messagesDaoProvider;
    this.messageDbAdapterProvider = messageDbAdapterProvider;
  }

  /**
   * The second parameter, named sessionProvider, supplies the MessageDbAdapter and becomes
   * messageDbAdapterProvider.
   */
  public static MessageStatusGenericSyncIncomingCursorFactory create(Provider<MessagesDao> messagesDaoProvider, Provider<MessageDbAdapter> sessionProvider) {
    return new MessageStatusGenericSyncIncomingCursorFactory(messagesDaoProvider, sessionProvider);
  }

  public static MessageStatusGenericSyncIncomingCursor.MessageStatusCursorFactory newInstance(MessagesDao messagesDao, MessageDbAdapter messageDbAdapter) {
    return new MessageStatusGenericSyncIncomingCursor.MessageStatusCursorFactory(messagesDao, messageDbAdapter);
  }

  @Override
  public MessageStatusGenericSyncIncomingCursor.MessageStatusCursorFactory get() {
    // Neither Provider is read before this point, and a null from either is passed on unchecked.
    return newInstance(this.messagesDaoProvider.get(), this.messageDbAdapterProvider.get());
  }
}
