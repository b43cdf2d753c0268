/*
 * Declares the battery_save_mode_settings message, number 215, as one shared template whose fields
 * are added in a static block at class load. Instances are built by handing an existing message to
 * the superclass constructor.
 */
package fit.profile;

import com.garmin.fit.Profile;

public class BatterySaveModeSettings extends Mesg {

    public static final Mesg DEFINITION;

    static
    {
        DEFINITION = new Mesg("battery_save_mode_settings", 215);

        // message_index takes number 254 and is added first, ahead of the data fields numbered 0
        // to 2.
        DEFINITION.addField(new FieldDefinition("message_index", 254, 132, 1.0, 0.0, "", false, Profile.Type.MESSAGE_INDEX));

        DEFINITION.addField(new FieldDefinition("enabled", 0, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));

        DEFINITION.addField(new FieldDefinition("alerts", 1, 140, 1.0, 0.0, "", false, Profile.Type.BATTERY_SAVE_MODE_ALERTS));

        DEFINITION.addField(new FieldDefinition("phone_notification_filters", 2, 10, 1.0, 0.0, "", false, Profile.Type.PHONE_NOTIFICATION_FILTER_0));

        DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, Profile.Type.CHECKSUM));

        DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, Profile.Type.BYTE));

    }

    public BatterySaveModeSettings(final Mesg mesg) {
        super(mesg);
    }
}
