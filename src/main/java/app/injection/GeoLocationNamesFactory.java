package app.injection;

import account.service.GeoLocationNames;
import android.content.res.Resources;
import bs.e_2;
import bs.h_2;

public abstract class GeoLocationNamesFactory implements e_2<GeoLocationNames> {
  /**
   * Static-only, needing just Resources. The name createStringProvider does not match the
   * GeoLocationNames return type.
   */
  public static GeoLocationNames provideGeoLocationNames(Resources resources) {
    return h_2.f(AccountModule.createStringProvider(resources));
  }
}
