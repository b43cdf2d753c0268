/*
 * Holds one shared inertial_event Mesg and fills it once, in a static initializer, with a
 * timestamp, a scaled time field and its component, a type, raw data, checksum and pad. The
 * constructor just hands an existing Mesg to Mesg.
 */
package fit.profile;

import com.garmin.fit.Profile;

public class InertialEventMesg extends Mesg {
    public static final Mesg INERTIAL_EVENT = new Mesg("inertial_event", 44);

    static {
        INERTIAL_EVENT.addField(new FieldDefinition("timestamp",253,134,(double)1,(double)0,"s",false,
        Profile.Type.DATE_TIME));
        // time256 is the second field added, so it sits at index 1, which the fields.get(1) call
        // below relies on; moving another addField above this one would attach the component to
        // the wrong field.
        INERTIAL_EVENT.addField(new FieldDefinition("time256",0,2,(double)256,(double)0,"s",false,
        Profile.Type.UINT8));
        // time256 expands into fractional_timestamp
        INERTIAL_EVENT.fields.get(1).components.add(new ComponentDefinition(3,false,8,(double)256,(double)0));
        INERTIAL_EVENT.addField(new FieldDefinition("type",1,0,(double)1,(double)0,"",false,
        Profile.Type.INERTIAL_EVENT_TYPE));
        INERTIAL_EVENT.addField(new FieldDefinition("data",2,13,(double)1,(double)0,"",false,
        Profile.Type.BYTE));
        // The component targets this field number, 3, using 8 bits at scale 256: raw time256 of
        // 128 reads as 0.5 s, which this field, at scale 32768, holds as 16384.
        INERTIAL_EVENT.addField(new FieldDefinition("fractional_timestamp",3,132,(double)32768,(double)0,"s",false,
        Profile.Type.UINT16));
        INERTIAL_EVENT.addField(new FieldDefinition("checksum",252,2,(double)1,(double)0,"",false,
        Profile.Type.CHECKSUM));
        INERTIAL_EVENT.addField(new FieldDefinition("pad",251,13,(double)1,(double)0,"",false,
        Profile.Type.BYTE));
    }

    public InertialEventMesg(Mesg msg) {
       super(msg);
    }
}
