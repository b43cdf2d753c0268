/*
 * Builds the iop_ext message, number 221, as one static Mesg with a data field, checksum and pad;
 * the constructor turns an existing Mesg into this type.
 */
package fit.profile;

import com.garmin.fit.Profile;

public class IopExtMesg extends Mesg {
    public static final Mesg iopExtMesg;

    public IopExtMesg(Mesg mesg) {
        super(mesg);
    }

    static {
        iopExtMesg = new Mesg("iop_ext", 221);
        // BYTE is held once and reused for both the data and pad fields.
        Profile.Type type = Profile.Type.BYTE;

        iopExtMesg.addField(new FieldDefinition("data", 0, 13, 1, 0, "", false, type));
        iopExtMesg.addField(new FieldDefinition("checksum", 252, 2, 1, 0, "", false, Profile.Type.CHECKSUM));
        iopExtMesg.addField(new FieldDefinition("pad", 251, 13, 1, 0, "", false, type));
    }

}
