/*
 * Field-injects SelectWaypointFragment, one dependency per static method, each into its own field,
 * so call order does not matter. Several of these types are also given to CollectionItemsFragment
 * but land under different field names here.
 */
package app.collection.mapping;

import app.library.entity.LibraryDao;
import app.map.RegionSettingsSource;

import library.CollectionSortPreferences;

import location.ExploreLocationManager;

import ui.collection.collectionitems.CollectionItemsListAdapter;
import ui.collection.collectionitems.SelectWaypointFragment;

public final class SelectWaypointFragmentInjector {
  public static void injectAdapter(SelectWaypointFragment instance,
      CollectionItemsListAdapter adapter) {
    instance.adapter = adapter;
  }

  /**
   * The LibraryDao is held as collectionDao, not as collectionRepository as in the other
   * fragments.
   */
  public static void injectDataRepository(SelectWaypointFragment instance,
      LibraryDao dataRepository) {
    instance.collectionDao = dataRepository;
  }

  public static void injectDrawableWrapper(SelectWaypointFragment instance,
      CollectionItemMapper drawableWrapper) {
    instance.itemMapper = drawableWrapper;
  }

  /**
   * The CollectionSortPreferences object is held as sortStore.
   */
  public static void injectFeatureToggles(SelectWaypointFragment instance,
      CollectionSortPreferences featureToggles) {
    instance.sortStore = featureToggles;
  }

  public static void injectLocationManager(SelectWaypointFragment instance,
      ExploreLocationManager locationManager) {
    instance.locationManager = locationManager;
  }

  /**
   * The RegionSettingsSource is held as coordinateSystemProvider.
   */
  public static void injectSelectionManager(SelectWaypointFragment instance,
      RegionSettingsSource selectionManager) {
    instance.coordinateSystemProvider = selectionManager;
  }
}
