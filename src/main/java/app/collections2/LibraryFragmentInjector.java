/*
 * Fills the dependency fields of a LibraryFragment by direct assignment, one static method per
 * field. The methods share no state, so they can run in any order, and each replaces whatever the
 * field held before. Several method names describe a different role than the field they set, so
 * match each method by its parameter type.
 */
package app.collections2;

import analytics4.EventTracker;

import app.library.entity.CollectionDao;
import app.library.entity.DeleteDao;
import app.library.entity.LibraryDao;
import app.library.entity.TransactionValueStore;

import devicefeatures.DeviceCapabilities;

import ui.collection.library.LibraryFragment;
import ui.feedback.FeedbackManager;
import ui.gpx.GpxFeature;
import ui.stringformat.CollectionFormatter;

public final class LibraryFragmentInjector {
  public static void injectCollectionSource(LibraryFragment instance,
      LibraryDao libraryRepository) {
    instance.libraryRepository = libraryRepository;
  }

  public static void injectFormatter(LibraryFragment instance,
      CollectionFormatter collectionFormatter) {
    instance.collectionFormatter = collectionFormatter;
  }

  public static void injectCollectionRepository(LibraryFragment instance,
      CollectionDao collectionItemRepository) {
    instance.collectionItemRepository = collectionItemRepository;
  }

  /**
   * Puts the TransactionValueStore into transactionManager, even though the method is named for a
   * stats repository.
   */
  public static void injectStatsRepository(LibraryFragment instance,
      TransactionValueStore transactionManager) {
    instance.transactionManager = transactionManager;
  }

  /**
   * Stores the DeleteDao in collectionManager; no view model is involved despite the method name.
   */
  public static void injectViewModel(LibraryFragment instance, DeleteDao collectionManager) {
    instance.collectionManager = collectionManager;
  }

  public static void injectPreferences(LibraryFragment instance,
      EventTracker analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }

  public static void injectFeedbackManager(LibraryFragment instance,
      FeedbackManager feedbackManager) {
    instance.feedbackManager = feedbackManager;
  }

  public static void injectGpxFeature(LibraryFragment instance, GpxFeature gpxFeature) {
    instance.gpxFeature = gpxFeature;
  }

  /**
   * Stores the DeviceCapabilities object in featureToggles; nothing navigator-related is set here.
   */
  public static void injectNavigator(LibraryFragment instance, DeviceCapabilities featureToggles) {
    instance.featureToggles = featureToggles;
  }
}
