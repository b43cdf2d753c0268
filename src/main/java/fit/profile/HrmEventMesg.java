/*
 * Holds one shared hrm_event Mesg whose four field definitions are added by a static initializer
 * that runs once, when the class is first used. The constructor only passes an existing Mesg to
 * Mesg's constructor and never reads that shared definition.
 */
package fit.profile;

import com.garmin.fit.Profile;

public class HrmEventMesg extends Mesg {
    public static final Mesg HRM_EVENT = new Mesg("hrm_event", 48);

    static {
        HRM_EVENT.addField(new FieldDefinition("timestamp",253,134,(double)1,(double)0,"",false,
        Profile.Type.DATE_TIME));
        HRM_EVENT.addField(new FieldDefinition("type",0,0,(double)1,(double)0,"",false,
        Profile.Type.HRM_EVENT_TYPE));
        // Numbers 252 and 251 hold checksum and pad here, as they do in each of the other message
        // classes beside this one.
        HRM_EVENT.addField(new FieldDefinition("checksum",252,2,(double)1,(double)0,"",false,
        Profile.Type.CHECKSUM));
        HRM_EVENT.addField(new FieldDefinition("pad",251,13,(double)1,(double)0,"",false,
        Profile.Type.BYTE));
    }

    public HrmEventMesg(Mesg msg) {
       super(msg);
    }
}
