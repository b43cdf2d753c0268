/*
 * Builds the whrm_activity_level message, number 199, as one static Mesg with a fractional
 * timestamp, an activity level and a raw 32-bit value, followed by checksum and pad. The
 * constructor turns an existing Mesg into this type.
 */
package fit.profile;

import com.garmin.fit.Profile;

public class WhrmActivityLevelMesg extends Mesg
{

    /**
     * Set at its declaration, which runs before the static block below because static initializers
     * run in textual order, so the block never sees null.
     */
    public static final Mesg whrmActivityLevelMesg = new Mesg("whrm_activity_level", 199);

    static{
        // fractional_timestamp uses scale 32768 with unit s, so a raw 16384 reads as 0.5 s.
        whrmActivityLevelMesg.addField(new FieldDefinition("fractional_timestamp", 0, 132, 32768D, 0.0D, "s", false, Profile.Type.UINT16));
        whrmActivityLevelMesg.addField(new FieldDefinition("activity_level", 1, 2, 1.0D, 0.0D, "", false, Profile.Type.UINT8));
        whrmActivityLevelMesg.addField(new FieldDefinition("raw32", 2, 134, 1.0D, 0.0D, "", false, Profile.Type.UINT32));
        whrmActivityLevelMesg.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, Profile.Type.CHECKSUM));
        whrmActivityLevelMesg.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, Profile.Type.BYTE));
    }


    public WhrmActivityLevelMesg(Mesg mesg)
    {
        super(mesg);
    }
}
