/*
 * Offers only a static method that turns Resources into GeoLocationNames through
 * AccountModule.createStringProvider; the class is abstract and does not implement get itself.
 */
package app.injection;

import account.service.GeoLocationNames;
import android.content.res.Resources;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class GeoLocationNamesFactory implements Factory<GeoLocationNames> {
  public static GeoLocationNames provideGeoLocationNames(Resources resources) {
    return Preconditions.checkNotNullFromProvides(AccountModule.createStringProvider(resources));
  }
}
