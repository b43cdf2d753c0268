/*
 * Builds the hrv message, number 78, as one static Mesg with a single time field followed by
 * checksum and pad; the constructor turns an existing Mesg into this type.
 */
package fit.profile;

import com.garmin.fit.Profile;

public class HrvMesg extends Mesg {
    public static final Mesg hrvMesg;

    public HrvMesg(Mesg paramMesg) {
        super(paramMesg);
    }

    static {
        hrvMesg = new Mesg("hrv", 78);
        // time uses scale 1000 with unit s, so a raw 850 reads as 0.85 s.
        hrvMesg.addField(new FieldDefinition("time", 0, 132, 1000.0D, 0.0D, "s", false, Profile.Type.UINT16));
        hrvMesg.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, Profile.Type.CHECKSUM));
        hrvMesg.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, Profile.Type.BYTE));
    }
}
