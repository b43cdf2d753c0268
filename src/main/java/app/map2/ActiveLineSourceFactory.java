package app.map2;

import com.garmin.explore.sync.library.device.ActiveLineDataSource;

import bs.e_2;

import ui.map.MapViewConfiguration;

import ut.a_2;

/**
 * Builds a new MapActiveLines on every get(). The line data source and view configuration are read
 * from their holders at that moment rather than at construction.
 */
public final class ActiveLineSourceFactory implements e_2<MapActiveLines> {
  public final a_2<ActiveLineDataSource> lineDataSource;

  public final a_2<MapViewConfiguration> configuration;

  public ActiveLineSourceFactory(a_2<ActiveLineDataSource> lineDataSource,
      a_2<MapViewConfiguration> configuration) {
    this.lineDataSource = lineDataSource;
    this.configuration = configuration;
  }

  public static ActiveLineSourceFactory create(a_2<ActiveLineDataSource> lineDataSource,
      a_2<MapViewConfiguration> configuration) {
    return new ActiveLineSourceFactory(lineDataSource, configuration);
  }

  public static MapActiveLines newInstance(ActiveLineDataSource lineDataSource,
      MapViewConfiguration configuration) {
    return new MapActiveLines(lineDataSource, configuration);
  }

  @Override
  public MapActiveLines get() {
    return newInstance(lineDataSource.get(), configuration.get());
  }
}
