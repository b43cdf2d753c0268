/*
 * Defines the accel_temp_cal message layout, number 118, as a static template that every instance
 * shares. The static block builds it once at class load. The constructor wraps an existing message
 * through the superclass.
 */
package fit.profile;

import com.garmin.fit.Profile;

public class AccelTempCal extends Mesg {

    public static final Mesg DEFINITION;

    static
    {
        DEFINITION = new Mesg("accel_temp_cal", 118);

        DEFINITION.addField(new FieldDefinition("temperature_variance", 0, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));

        DEFINITION.addField(new FieldDefinition("temperature_delta", 1, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));

        // offset is the only field here with 16.0 instead of 1.0 as its fourth argument, and the
        // only one paired with UINT32 and 134.
        DEFINITION.addField(new FieldDefinition("offset", 2, 134, 16.0, 0.0, "", false, Profile.Type.UINT32));

        DEFINITION.addField(new FieldDefinition("offset_variance", 3, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));

        DEFINITION.addField(new FieldDefinition("offset_delta", 4, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));

        DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, Profile.Type.CHECKSUM));

        DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, Profile.Type.BYTE));

    }

    public AccelTempCal(final Mesg mesg) {
        super(mesg);
    }
}
