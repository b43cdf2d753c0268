/*
 * Dagger factory with no dependencies that supplies the Logger2 from GeoModule.provideSymbols.
 * create() returns the one shared instance held by Companion, and each get() calls the module
 * again with a non-null check.
 */
package geomath;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import geo3.GeoModule;

public final class CoordinateSymbolsFactory implements Factory<CoordinateParser.Logger2> {
  @Override
  public CoordinateParser.Logger2 get() {
    return provideSymbols();
  }

  public static CoordinateSymbolsFactory create() {
    // Every call returns the same instance, which is safe to share because the factory holds no
    // state.
    return Companion.getInstance();
  }

  public static CoordinateParser.Logger2 provideSymbols() {
    return Preconditions.checkNotNullFromProvides(GeoModule.provideSymbols());
  }

  // Holds the single shared factory instance.
  public static final class Companion {
    public static final CoordinateSymbolsFactory INSTANCE = new CoordinateSymbolsFactory();

    public static CoordinateSymbolsFactory getInstance() {
      return INSTANCE;
    }
  }
}
