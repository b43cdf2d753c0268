/*
 * Builds the field layout of the bridge_inter_cal message, number 107, as one shared static Mesg
 * filled by the static block at class load. Most fields are fixed-point values whose scale turns a
 * raw integer into a reading, and the list ends with checksum at 252 and pad at 251. The
 * constructor turns an existing Mesg into this type through the parent constructor.
 */
package fit.profile;

import com.garmin.fit.Profile;

public class BridgeInterCalMesg extends Mesg {
    public static final Mesg bridgeInterCalMesg;

    public BridgeInterCalMesg(Mesg paramMesg) {
        super(paramMesg);
    }

    static {
        bridgeInterCalMesg = new Mesg("bridge_inter_cal", 107);
        bridgeInterCalMesg.addField(new FieldDefinition("message_index", 254, 132, 1.0D, 0.0D, "", false, Profile.Type.MESSAGE_INDEX));
        // force is the only UINT32 field; with scale 16 a raw 48 reads as 3.0.
        bridgeInterCalMesg.addField(new FieldDefinition("force", 0, 134, 16.0D, 0.0D, "", false, Profile.Type.UINT32));
        // pco, avg_mag_error, x_amplitude and x_offset are signed SINT16 fields at scale 16, so a
        // raw -32 reads as -2.0.
        bridgeInterCalMesg.addField(new FieldDefinition("pco", 1, 131, 16.0D, 0.0D, "", false, Profile.Type.SINT16));
        // temperature, mag_var and adb_offset keep scale 1, so their raw values are the readings.
        bridgeInterCalMesg.addField(new FieldDefinition("temperature", 2, 132, 1.0D, 0.0D, "", false, Profile.Type.UINT16));
        bridgeInterCalMesg.addField(new FieldDefinition("offset", 3, 132, 16.0D, 0.0D, "", false, Profile.Type.UINT16));
        // x_sens and gain use scale 16384, so a raw 16384 reads as 1.0 and a raw -8192 reads as
        // -0.5.
        bridgeInterCalMesg.addField(new FieldDefinition("x_sens", 4, 131, 16384.0D, 0.0D, "", false, Profile.Type.SINT16));
        bridgeInterCalMesg.addField(new FieldDefinition("gain", 5, 131, 16384.0D, 0.0D, "", false, Profile.Type.SINT16));
        bridgeInterCalMesg.addField(new FieldDefinition("magnitude", 6, 132, 16.0D, 0.0D, "", false, Profile.Type.UINT16));
        bridgeInterCalMesg.addField(new FieldDefinition("mag_var", 7, 132, 1.0D, 0.0D, "", false, Profile.Type.UINT16));
        bridgeInterCalMesg.addField(new FieldDefinition("mag_min", 8, 132, 16.0D, 0.0D, "", false, Profile.Type.UINT16));
        bridgeInterCalMesg.addField(new FieldDefinition("mag_max", 9, 132, 16.0D, 0.0D, "", false, Profile.Type.UINT16));

        bridgeInterCalMesg.addField(new FieldDefinition("avg_mag_error", 10, 131, 16.0D, 0.0D, "", false, Profile.Type.SINT16));
        bridgeInterCalMesg.addField(new FieldDefinition("adb_offset", 11, 132, 1.0D, 0.0D, "", false, Profile.Type.UINT16));
        // vex_offset_old (12) and vex_offset (14) share type and scale; only their field numbers
        // tell them apart.
        bridgeInterCalMesg.addField(new FieldDefinition("vex_offset_old", 12, 132, 16.0D, 0.0D, "", false, Profile.Type.UINT16));
        // g_range is the only field typed UINT8.
        bridgeInterCalMesg.addField(new FieldDefinition("g_range", 13, 2, 1.0D, 0.0D, "", false, Profile.Type.UINT8));
        bridgeInterCalMesg.addField(new FieldDefinition("vex_offset", 14, 132, 16.0D, 0.0D, "", false, Profile.Type.UINT16));
        bridgeInterCalMesg.addField(new FieldDefinition("x_amplitude", 15, 131, 16.0D, 0.0D, "", false, Profile.Type.SINT16));
        bridgeInterCalMesg.addField(new FieldDefinition("x_offset", 16, 131, 16.0D, 0.0D, "", false, Profile.Type.SINT16));
        bridgeInterCalMesg.addField(new FieldDefinition("bias", 17, 132, 16.0D, 0.0D, "", false, Profile.Type.UINT16));
        bridgeInterCalMesg.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, Profile.Type.CHECKSUM));
        bridgeInterCalMesg.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, Profile.Type.BYTE));
    }
}
