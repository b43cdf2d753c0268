/*
 * Builds the ui message, number 61, as one static Mesg with three integer fields plus checksum and
 * pad; the constructor turns an existing Mesg into this type.
 */
package fit.profile;

import com.garmin.fit.Profile;

public class UiMesg extends Mesg {
    public static final Mesg uiMesg;

    public UiMesg(Mesg paramMesg) {
        super(paramMesg);
    }

    static {
        uiMesg = new Mesg("ui", 61);
        // Each field is named after its own Profile.Type and uses scale 1 with no units, so raw
        // values are read unchanged.
        uiMesg.addField(new FieldDefinition("uint32", 0, 134, 1.0D, 0.0D, "", false, Profile.Type.UINT32));
        uiMesg.addField(new FieldDefinition("uint16", 1, 132, 1.0D, 0.0D, "", false, Profile.Type.UINT16));
        uiMesg.addField(new FieldDefinition("uint8", 2, 2, 1.0D, 0.0D, "", false, Profile.Type.UINT8));

        uiMesg.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, Profile.Type.CHECKSUM));
        uiMesg.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, Profile.Type.BYTE));
    }
}
