/*
 * Supplies a MapSnapshotGeneratorAndroidVitalsTester from a MapSnapshotGenerator, a LibraryDao and
 * a Context. These are the same dependencies TesterFactory uses, minus the CollectionItemProvider.
 * get() resolves the three providers in order and passes them to newInstance(), which constructs a
 * new tester per call.
 */
package app.map2;

import android.content.Context;

import app.library.entity.LibraryDao;

import dagger.internal.Factory;

import ui.map.MapSnapshotGenerator;
import ui.map.MapSnapshotGeneratorAndroidVitalsTester;

import javax.inject.Provider;

public final class VitalsTesterFactory implements Factory<MapSnapshotGeneratorAndroidVitalsTester> {
  public final Provider<MapSnapshotGenerator> generator;

  /**
   * Although it is named pointSource, this field yields a LibraryDao, which is the tester's second
   * constructor argument.
   */
  public final Provider<LibraryDao> pointSource;

  public final Provider<Context> context;

  public VitalsTesterFactory(Provider<MapSnapshotGenerator> generator,
      Provider<LibraryDao> pointSource, Provider<Context> context) {
    this.generator = generator;
    this.pointSource = pointSource;
    this.context = context;
  }

  public static VitalsTesterFactory create(Provider<MapSnapshotGenerator> generator,
      Provider<LibraryDao> pointSource, Provider<Context> context) {
    return new VitalsTesterFactory(generator, pointSource, context);
  }

  public static MapSnapshotGeneratorAndroidVitalsTester newInstance(
      MapSnapshotGenerator generator, LibraryDao pointSource, Context context) {
    return new MapSnapshotGeneratorAndroidVitalsTester(generator, pointSource, context);
  }

  @Override
  public MapSnapshotGeneratorAndroidVitalsTester get() {
    return newInstance(generator.get(), pointSource.get(), context.get());
  }
}
