/*
 * Converts a GregorianCalendar to a ZonedDateTime from its epoch milliseconds and zone ID,
 * resolving short IDs such as EST through ZoneId.SHORT_IDS.
 */
package j$.util;

import j$.time.Instant;
import j$.time.ZoneId;
import j$.time.ZonedDateTime;

import java.util.GregorianCalendar;

public class DesugarGregorianCalendar {
  public static ZonedDateTime toZonedDateTime(GregorianCalendar from) {
    return ZonedDateTime.ofInstant(Instant.A(from.getTimeInMillis()),
        ZoneId.of(from.getTimeZone().getID(), ZoneId.SHORT_IDS));
  }
}
