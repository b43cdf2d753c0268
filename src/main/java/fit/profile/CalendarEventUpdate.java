/*
 * Declares the calendar_event_update message, number 359, as a static template built once at class
 * load. The constructor adopts an existing message through the superclass.
 */
package fit.profile;

import com.garmin.fit.Profile;

public class CalendarEventUpdate extends Mesg {

    public static final Mesg DEFINITION;

    static
    {
        DEFINITION = new Mesg("calendar_event_update", 359);

        DEFINITION.addField(new FieldDefinition("event_id", 0, 134, 1.0, 0.0, "", false, Profile.Type.UINT32));

        // update_operation uses its own profile type, with 0 as its third argument, unlike the two
        // UINT32 id fields on either side of it.
        DEFINITION.addField(new FieldDefinition("update_operation", 1, 0, 1.0, 0.0, "", false, Profile.Type.CALENDAR_EVENT_UPDATE_OPERATION));

        DEFINITION.addField(new FieldDefinition("referenced_file_id", 2, 134, 1.0, 0.0, "", false, Profile.Type.UINT32));

        DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, Profile.Type.CHECKSUM));

        DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, Profile.Type.BYTE));

    }

    public CalendarEventUpdate(final Mesg mesg) {
        super(mesg);
    }
}
