/*
 * Assigns dependencies straight into three fields of a NewCollectionDialogFragment, one static
 * method per field, with no checks and no required call order.
 */
package app.collections2;

import analytics4.EventTracker;

import app.library.entity.CollectionRepository;

import ui.feedback.FeedbackTriggersRepository;

public final class FeedbackMembersInjector {
  /**
   * Writes the CollectionRepository, not a settings object, into the fragment, and replaces any
   * earlier value.
   */
  public static void injectSettings(NewCollectionDialogFragment instance,
      CollectionRepository collectionRepository) {
    instance.collectionRepository = collectionRepository;
  }

  public static void injectPreferences(NewCollectionDialogFragment instance,
      EventTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectTriggersRepository(NewCollectionDialogFragment instance,
      FeedbackTriggersRepository feedbackTriggersRepository) {
    instance.feedbackTriggersRepository = feedbackTriggersRepository;
  }
}
