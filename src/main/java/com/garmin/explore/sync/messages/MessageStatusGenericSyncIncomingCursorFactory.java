package com.garmin.explore.sync.messages;

import bs.e_2;

import com.garmin.explore.database.inreach.messages.dao.MessagesDao;

import app.factory.MessageDbAdapter;

import ut.a_2;

/**
 * Supplies a MessageStatusCursorFactory built from a MessagesDao and a MessageDbAdapter, both read
 * only when get() runs.
 */
public final class MessageStatusGenericSyncIncomingCursorFactory implements e_2<MessageStatusGenericSyncIncomingCursor.MessageStatusCursorFactory> {
  public final a_2<MessagesDao> messagesDaoProvider;

  public final a_2<MessageDbAdapter> messageDbAdapterProvider;

  public MessageStatusGenericSyncIncomingCursorFactory(a_2<MessagesDao> messagesDaoProvider,
      a_2<MessageDbAdapter> messageDbAdapterProvider) {
    this.messagesDaoProvider = messagesDaoProvider;
    this.messageDbAdapterProvider = messageDbAdapterProvider;
  }

  /**
   * The second parameter holds the MessageDbAdapter despite its name; it is passed on by position.
   */
  public static MessageStatusGenericSyncIncomingCursorFactory create(a_2<MessagesDao> messagesDaoProvider, a_2<MessageDbAdapter> sessionProvider) {
    return new MessageStatusGenericSyncIncomingCursorFactory(messagesDaoProvider, sessionProvider);
  }

  public static MessageStatusGenericSyncIncomingCursor.MessageStatusCursorFactory newInstance(MessagesDao messagesDao, MessageDbAdapter messageDbAdapter) {
    return new MessageStatusGenericSyncIncomingCursor.MessageStatusCursorFactory(messagesDao, messageDbAdapter);
  }

  @Override
  public MessageStatusGenericSyncIncomingCursor.MessageStatusCursorFactory get() {
    // Returns a new cursor factory on each call; the DAO is read before the adapter.
    return newInstance(this.messagesDaoProvider.get(), this.messageDbAdapterProvider.get());
  }
}
