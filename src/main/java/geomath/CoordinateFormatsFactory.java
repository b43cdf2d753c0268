/*
 * Dagger factory that builds the cardinal-direction resources from Android Resources through
 * GeoModule.provideFormats. Each get() fetches Resources from the provider again and builds a new
 * value, with no caching here.
 */
package geomath;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import geo3.GeoModule;

import javax.inject.Provider;

public final class CoordinateFormatsFactory implements Factory<CoordinateParser.CardinalDirectionResources> {
  public final Provider<Resources> resourcesProvider;

  public CoordinateFormatsFactory(Provider<Resources> resourcesProvider) {
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public CoordinateParser.CardinalDirectionResources get() {
    return provideFormats(resourcesProvider.get());
  }

  public static CoordinateFormatsFactory create(Provider<Resources> resourcesProvider) {
    return new CoordinateFormatsFactory(resourcesProvider);
  }

  public static CoordinateParser.CardinalDirectionResources provideFormats(Resources resources) {
    // Throws NullPointerException if the module method returns null, because a provided value must
    // not be null.
    return Preconditions.checkNotNullFromProvides(GeoModule.provideFormats(resources));
  }
}
