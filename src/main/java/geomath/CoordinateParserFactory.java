/*
 * Dagger factory that builds a CoordinateParser from three injected dependencies. Each get() pulls
 * one value from each provider in argument order and passes them to
 * GeoModule.provideCoordinateParser. This class caches nothing, so each call builds a new parser
 * unless the providers or the component scope it.
 */
package geomath;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import geo3.CoordinateConverter;
import geo3.GeoModule;

import javax.inject.Provider;

public final class CoordinateParserFactory implements Factory<CoordinateParser> {
  public final Provider<CoordinateParser.CardinalDirectionResources> formatsProvider;

  /**
   * Supplies the Logger2 that is passed as the second argument.
   */
  public final Provider<CoordinateParser.Logger2> symbolsProvider;

  /**
   * Supplies the CoordinateConverter that is passed as the third argument.
   */
  public final Provider<CoordinateConverter> settingsProvider;

  public CoordinateParserFactory(
      Provider<CoordinateParser.CardinalDirectionResources> formatsProvider,
      Provider<CoordinateParser.Logger2> symbolsProvider,
      Provider<CoordinateConverter> settingsProvider) {
    this.formatsProvider = formatsProvider;
    this.symbolsProvider = symbolsProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public CoordinateParser get() {
    return provideCoordinateParser(formatsProvider.get(), symbolsProvider.get(), settingsProvider.get());
  }

  public static CoordinateParserFactory create(
      Provider<CoordinateParser.CardinalDirectionResources> formatsProvider,
      Provider<CoordinateParser.Logger2> symbolsProvider,
      Provider<CoordinateConverter> settingsProvider) {
    return new CoordinateParserFactory(formatsProvider, symbolsProvider, settingsProvider);
  }

  public static CoordinateParser provideCoordinateParser(CoordinateParser.CardinalDirectionResources formats,
      CoordinateParser.Logger2 symbols, CoordinateConverter settings) {
    // Throws NullPointerException if the module returns null instead of a parser.
    return Preconditions.checkNotNullFromProvides(GeoModule.provideCoordinateParser(formats, symbols, settings));
  }
}
