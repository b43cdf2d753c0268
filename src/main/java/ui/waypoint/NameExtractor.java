/*
 * Maps a WaypointDetailsModel to its name passed through s.k.a.b.a. Unlike CreationDateExtractor,
 * it makes no null check of its own.
 */
package ui.waypoint;

import e0.b.g0.k_2;

import s.k.a.a;
import s.k.a.b;

public final class NameExtractor<T, R> implements k_2<WaypointDetailsModel, a<String>> {
  public static final NameExtractor INSTANCE = new NameExtractor();

  public final a<String> apply(WaypointDetailsModel details) {
    return b.a(details.getName());
  }
}
