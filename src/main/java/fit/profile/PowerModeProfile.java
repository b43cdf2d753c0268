/*
 * Defines the power_mode_profile message, number 321, as a static template built once at class
 * load. It has four fields numbered 0 to 3, then checksum and pad. The constructor passes an
 * existing message to the superclass.
 */
package fit.profile;

import com.garmin.fit.Profile;

public class PowerModeProfile extends Mesg {

    public static final Mesg DEFINITION;

    static
    {
        DEFINITION = new Mesg("power_mode_profile", 321);

        DEFINITION.addField(new FieldDefinition("low_battery_alert", 0, 134, 1.0, 0.0, "", false, Profile.Type.LOW_BATTERY_ALERT));

        // Both power mode fields are signed SINT32, unlike the unsigned alert and transition time
        // fields.
        DEFINITION.addField(new FieldDefinition("default_power_mode", 1, 133, 1.0, 0.0, "", false, Profile.Type.SINT32));

        DEFINITION.addField(new FieldDefinition("alt_power_mode", 2, 133, 1.0, 0.0, "", false, Profile.Type.SINT32));

        DEFINITION.addField(new FieldDefinition("alt_transition_time", 3, 134, 1.0, 0.0, "", false, Profile.Type.UINT32));

        DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, Profile.Type.CHECKSUM));

        DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, Profile.Type.BYTE));

    }

    public PowerModeProfile(final Mesg mesg) {
        super(mesg);
    }
}
