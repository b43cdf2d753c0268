/*
 * Lets a WaypointDetailsModel through only when its creation date is non-null, which keeps
 * CreationDateExtractor from receiving a null date.
 */
package ui.waypoint;

import e0.b.g0.m_2;

public final class DateAvailableFilter<T> implements m_2<WaypointDetailsModel> {
  public static final DateAvailableFilter INSTANCE = new DateAvailableFilter();

  @Override
  public final boolean a(WaypointDetailsModel details) {
    return details.getCreationDate() != null;
  }
}
