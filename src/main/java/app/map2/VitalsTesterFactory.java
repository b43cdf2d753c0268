package app.map2;

import android.content.Context;

import app.library.entity.LibraryDao;

import bs.e_2;

import ui.map.MapSnapshotGenerator;
import ui.map.MapSnapshotGeneratorAndroidVitalsTester;

import ut.a_2;

/**
 * Builds a new MapSnapshotGeneratorAndroidVitalsTester on every get(). This class keeps no
 * instance, so whether testers share one MapSnapshotGenerator depends on the generator holder
 * passed in.
 */
public final class VitalsTesterFactory implements e_2<MapSnapshotGeneratorAndroidVitalsTester> {
  public final a_2<MapSnapshotGenerator> generator;

  public final a_2<LibraryDao> pointSource;

  public final a_2<Context> context;

  public VitalsTesterFactory(a_2<MapSnapshotGenerator> generator,
      a_2<LibraryDao> pointSource, a_2<Context> context) {
    this.generator = generator;
    this.pointSource = pointSource;
    this.context = context;
  }

  public static VitalsTesterFactory create(a_2<MapSnapshotGenerator> generator,
      a_2<LibraryDao> pointSource, a_2<Context> context) {
    return new VitalsTesterFactory(generator, pointSource, context);
  }

  public static MapSnapshotGeneratorAndroidVitalsTester newInstance(
      MapSnapshotGenerator generator, LibraryDao pointSource, Context context) {
    return new MapSnapshotGeneratorAndroidVitalsTester(generator, pointSource, context);
  }

  @Override
  public MapSnapshotGeneratorAndroidVitalsTester get() {
    // Holders are read in constructor order: generator, DAO, then context.
    return newInstance(generator.get(), pointSource.get(), context.get());
  }
}
