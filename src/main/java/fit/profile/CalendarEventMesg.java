/*
 * Builds the calendar_event message layout once, at class load. It covers identifiers, start
 * times, name and location with coordinates in semicircles, duration and goal settings, sport,
 * linked ids and an ownership flag, then checksum and pad. duration_value and goal_value each get
 * two SubField entries, and each entry's b call names field 9. The constructor only forwards an
 * existing Mesg to the superclass.
 */
package fit.profile;

import com.garmin.fit.Profile.Type;

public class CalendarEventMesg extends Mesg {

    /**
     * MESG must stay declared above the static block that fills it. Java runs static initializers
     * in textual order, and reading MESG by name from an earlier block is a compile error.
     */
    public static final Mesg MESG = new Mesg("calendar_event", 358);

    static {
        MESG.f(new Field("id", 0, 134, 1.0, 0.0, "", false, Type.UINT32));
        MESG.f(new Field("uuid", 1, 7, 1.0, 0.0, "", false, Type.STRING));
        MESG.f(new Field("start_time", 2, 134, 1.0, 0.0, "", false, Type.DATE_TIME));
        MESG.f(new Field("start_time_local", 3, 134, 1.0, 0.0, "", false, Type.LOCAL_DATE_TIME));
        MESG.f(new Field("name", 4, 7, 1.0, 0.0, "", false, Type.STRING));
        MESG.f(new Field("location", 5, 7, 1.0, 0.0, "", false, Type.STRING));
        // Semicircles convert to degrees as value × 180 / 2^31, so a raw 1073741824 (2^30) is 90
        // degrees.
        MESG.f(new Field("location_lat", 6, 133, 1.0, 0.0, "semicircles", false, Type.SINT32));
        MESG.f(new Field("location_lon", 7, 133, 1.0, 0.0, "semicircles", false, Type.SINT32));
        MESG.f(new Field("event_priority", 8, 0, 1.0, 0.0, "", false, Type.CALENDAR_EVENT_PRIORITY));
        MESG.f(new Field("duration_type", 9, 0, 1.0, 0.0, "", false, Type.CALENDAR_EVENT_DURATION_TYPE));
        MESG.f(new Field("duration_value", 10, 134, 1.0, 0.0, "", false, Type.UINT32));
        // d.get(10) selects duration_value, which is both field number 10 and the eleventh field
        // registered, because fields 0 to 10 were added in order. At scale 100.0, a raw 150000
        // reads as 1500 m.
        MESG.d.get(10).k.add(new SubField("duration_distance", 134, 100.0, 0.0, "m"));
        // k.get(0) is the subfield added just above, and the index counts earlier adds, so
        // inserting a subfield means renumbering the later get calls. Here 9 is duration_type's
        // field number.
        MESG.d.get(10).k.get(0).b(9, 0L);
        // At scale 1000.0, a raw 90000 reads as 90 s.
        MESG.d.get(10).k.add(new SubField("duration_time", 134, 1000.0, 0.0, "s"));
        MESG.d.get(10).k.get(1).b(9, 1L);
        MESG.f(new Field("duration_units", 11, 0, 1.0, 0.0, "", false, Type.DISPLAY_MEASURE));
        MESG.f(new Field("goal_value", 12, 134, 1.0, 0.0, "", false, Type.UINT32));
        // The goal subfields also pass 9, duration_type's number, with 0 for goal_time and 1 for
        // goal_distance. A raw 3600000 in goal_time reads as 3600 s.
        MESG.d.get(12).k.add(new SubField("goal_time", 134, 1000.0, 0.0, "s"));
        MESG.d.get(12).k.get(0).b(9, 0L);
        MESG.d.get(12).k.add(new SubField("goal_distance", 134, 100.0, 0.0, "m"));
        MESG.d.get(12).k.get(1).b(9, 1L);
        MESG.f(new Field("goal_units", 13, 0, 1.0, 0.0, "", false, Type.DISPLAY_MEASURE));
        MESG.f(new Field("sport", 14, 0, 1.0, 0.0, "", false, Type.SPORT));
        MESG.f(new Field("sub_sport", 15, 0, 1.0, 0.0, "", false, Type.SUB_SPORT));
        MESG.f(new Field("course_id", 16, 134, 1.0, 0.0, "", false, Type.UINT32));
        MESG.f(new Field("workout_id", 17, 134, 1.0, 0.0, "", false, Type.UINT32));
        MESG.f(new Field("paceband_ids", 18, 134, 1.0, 0.0, "", false, Type.UINT32));
        MESG.f(new Field("group_id", 19, 134, 1.0, 0.0, "", false, Type.UINT32));
        MESG.f(new Field("image_uuid", 20, 7, 1.0, 0.0, "", false, Type.STRING));
        MESG.f(new Field("event_category", 21, 0, 1.0, 0.0, "", false, Type.CALENDAR_EVENT_CATEGORY));
        MESG.f(new Field("is_event_owner", 22, 0, 1.0, 0.0, "", false, Type.BOOL));
        MESG.f(new Field("checksum", 252, 2, 1.0, 0.0, "", false, Type.CHECKSUM));
        MESG.f(new Field("pad", 251, 13, 1.0, 0.0, "", false, Type.BYTE));
    }

    public CalendarEventMesg(Mesg mesg) {
        super(mesg);
    }

}
