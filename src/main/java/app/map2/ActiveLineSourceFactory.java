/*
 * Supplies a MapActiveLines built from an ActiveLineDataSource and a MapViewConfiguration. The
 * constructor and create() only store the two providers, and nothing is resolved until get().
 * get() takes one value from each provider and hands them to newInstance(), so each call returns a
 * newly constructed MapActiveLines.
 */
package app.map2;

import com.garmin.explore.sync.library.device.ActiveLineDataSource;

import dagger.internal.Factory;

import ui.map.MapViewConfiguration;

import javax.inject.Provider;

public final class ActiveLineSourceFactory implements Factory<MapActiveLines> {
  public final Provider<ActiveLineDataSource> lineDataSource;

  public final Provider<MapViewConfiguration> configuration;

  public ActiveLineSourceFactory(Provider<ActiveLineDataSource> lineDataSource,
      Provider<MapViewConfiguration> configuration) {
    this.lineDataSource = lineDataSource;
    this.configuration = configuration;
  }

  public static ActiveLineSourceFactory create(Provider<ActiveLineDataSource> lineDataSource,
      Provider<MapViewConfiguration> configuration) {
    return new ActiveLineSourceFactory(lineDataSource, configuration);
  }

  /**
   * Builds the product straight from values that are already resolved, without going through the
   * providers.
   */
  public static MapActiveLines newInstance(ActiveLineDataSource lineDataSource,
      MapViewConfiguration configuration) {
    return new MapActiveLines(lineDataSource, configuration);
  }

  @Override
  public MapActiveLines get() {
    return newInstance(lineDataSource.get(), configuration.get());
  }
}
