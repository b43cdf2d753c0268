/*
 * Maps a WaypointDetailsModel to its creation date, and fails instead of returning null.
 */
package ui.waypoint;

import e0.b.g0.k_2;

import h0.x.c.j;

import java.util.Date;

public final class CreationDateExtractor<T, R> implements k_2<WaypointDetailsModel, Date> {
  public static final CreationDateExtractor INSTANCE = new CreationDateExtractor();

  @Override
  public Date apply(WaypointDetailsModel details) {
    Date date = details.getCreationDate();
    if (date == null) {
      // After j.a(), throw null raises a NullPointerException. WaypointEditNameListener runs
      // DateAvailableFilter before this mapper, so this branch is not reached there.
      j.a();
      throw null;
    }

    return date;
  }
}
