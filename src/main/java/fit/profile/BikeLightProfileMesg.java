/*
 * Builds the field layout of the bike_light_profile message, number 213, as one shared static Mesg
 * that the static block fills when the class loads. Each field is registered with its name, field
 * number, a type code, a scale, an offset, units and a Profile.Type, and the list ends with
 * checksum at 252 and pad at 251. The constructor turns an existing Mesg into this type through
 * the parent constructor.
 */
package fit.profile;

import com.garmin.fit.Profile;

public class BikeLightProfileMesg extends Mesg {
    /**
     * Shared template of field definitions; the reference is final but the Mesg it points to is
     * filled by the static block, so any later addField would change the layout for every user.
     */
    public static final Mesg bikeLightProfileMesg;

    public BikeLightProfileMesg(Mesg paramMesg) {
        super(paramMesg);
    }

    static {
        bikeLightProfileMesg = new Mesg("bike_light_profile", 213);
        // message_index takes field number 254, apart from the small sequential numbers 0 to 10
        // used by the light settings.
        bikeLightProfileMesg.addField(new FieldDefinition("message_index", 254, 132, 1.0D, 0.0D, "",
                false, Profile.Type.MESSAGE_INDEX));
        bikeLightProfileMesg.addField(new FieldDefinition("enabled", 0, 0, 1.0D, 0.0D, "", false, Profile.Type.BOOL));

        // The two ANT identifier fields are typed UINT16Z and UINT8Z, each with its own type code.
        bikeLightProfileMesg.addField(new FieldDefinition("light_ant_id", 1, 139, 1.0D, 0.0D, "", false, Profile.Type.UINT16Z));
        bikeLightProfileMesg.addField(new FieldDefinition("light_ant_id_trans_type", 2, 10, 1.0D, 0.0D, "", false, Profile.Type.UINT8Z));

        bikeLightProfileMesg.addField(new FieldDefinition("bike_light_network_config", 3, 0, 1.0D, 0.0D,
                        "", false, Profile.Type.BIKE_LIGHT_NETWORK_CONFIG_TYPE));
        bikeLightProfileMesg.addField(new FieldDefinition("bike_light_type", 4, 0, 1.0D, 0.0D, "", false,
                        Profile.Type.BIKE_LIGHT_LIGHT_TYPE));
        bikeLightProfileMesg.addField(new FieldDefinition("bike_light_beam", 5, 0, 1.0D, 0.0D, "", false,
                        Profile.Type.BIKE_LIGHT_BEAM_TYPE));
        bikeLightProfileMesg.addField(new FieldDefinition("bike_light_mode", 6, 0, 1.0D, 0.0D, "", false, Profile.Type.BIKE_LIGHT_MODE_TYPE));

        // bike_light_settings is typed BIKE_LIGHT_SETTINGS_BITS, unlike the enum-typed fields 3 to
        // 6 above it.
        bikeLightProfileMesg.addField(new FieldDefinition("bike_light_settings", 7, 139, 1.0D, 0.0D, "", false, Profile.Type.BIKE_LIGHT_SETTINGS_BITS));
        // Beam focus and intensity are percentages at scale 1 with offset 0, so a raw 75 reads as
        // 75 %.
        bikeLightProfileMesg.addField(new FieldDefinition("bike_light_beam_focus", 8, 2, 1.0D, 0.0D, "%", false, Profile.Type.UINT8));
        bikeLightProfileMesg.addField(new FieldDefinition("bike_light_radar_capable", 9, 0, 1.0D, 0.0D, "", false, Profile.Type.BOOL));
        bikeLightProfileMesg.addField(new FieldDefinition("bike_light_beam_intensity", 10, 2, 1.0D, 0.0D, "%", false, Profile.Type.UINT8));

        bikeLightProfileMesg.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "",
                false, Profile.Type.CHECKSUM));
        bikeLightProfileMesg.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "",
                false, Profile.Type.BYTE));
    }

}
