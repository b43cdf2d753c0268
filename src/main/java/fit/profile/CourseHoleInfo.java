/*
 * Builds the shared template for course_hole_info, message 193, in a static block. It adds a
 * timestamp at number 253 and six hole fields numbered 0 to 5, then checksum and pad. The
 * constructor wraps an existing message through the superclass.
 */
package fit.profile;

import com.garmin.fit.Profile;

/**
 * A hole on a course
 */
public class CourseHoleInfo extends Mesg {

    public static final Mesg DEFINITION;

    static
    {
        DEFINITION = new Mesg("course_hole_info", 193);

        DEFINITION.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "s", false, Profile.Type.DATE_TIME));

        DEFINITION.addField(new FieldDefinition("hole_number", 0, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));

        // hole_distance carries unit "m" and 100.0 as its fourth argument, where every other field
        // in this message carries 1.0.
        DEFINITION.addField(new FieldDefinition("hole_distance", 1, 134, 100.0, 0.0, "m", false, Profile.Type.UINT32));

        DEFINITION.addField(new FieldDefinition("hole_par", 2, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));

        DEFINITION.addField(new FieldDefinition("hole_handicap", 3, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));

        // The pin latitude and longitude are defined alike, as SINT32 with unit "semicircles", at
        // numbers 4 and 5.
        DEFINITION.addField(new FieldDefinition("pin_location_lat", 4, 133, 1.0, 0.0, "semicircles", false, Profile.Type.SINT32));

        DEFINITION.addField(new FieldDefinition("pin_location_long", 5, 133, 1.0, 0.0, "semicircles", false, Profile.Type.SINT32));

        DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, Profile.Type.CHECKSUM));

        DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, Profile.Type.BYTE));

    }

    public CourseHoleInfo(final Mesg mesg) {
        super(mesg);
    }
}
