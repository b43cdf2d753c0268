/*
 * Declares the bbp_timers message layout, number 361, as one static Mesg whose seven fields are
 * added once at class load: four counters in seconds, a state-change timestamp, a current state,
 * then checksum and pad. Each instance is made by wrapping an existing Mesg through the superclass
 * constructor.
 */
package fit.profile;

import com.garmin.fit.Profile.Type;

public class BbpTimersMesg extends Mesg {
    public static final Mesg mesg = new Mesg("bbp_timers", 361);

    static {
        final Type uint32Type;
        final Type dateTimeType;
        final Type bbpStateType;
        final Type checksumType;
        uint32Type = Type.UINT32;
        // Field numbers 0 to 5 run in sequence, while checksum and pad take 252 and 251, the same
        // numbers the other message classes here use.
        mesg.addField(new FieldDefinition("driving_time", 0, 134, 1.0, 0.0, "seconds", false, uint32Type));
        mesg.addField(new FieldDefinition("break_time", 1, 134, 1.0, 0.0, "seconds", false, uint32Type));
        mesg.addField(new FieldDefinition("total_driving_time", 2, 134, 1.0, 0.0, "seconds", false, uint32Type));
        mesg.addField(new FieldDefinition("excluded_driving_time", 3, 134, 1.0, 0.0, "seconds", false, uint32Type));
        dateTimeType = Type.DATE_TIME;
        mesg.addField(new FieldDefinition("state_change_timestamp", 4, 134, 1.0, 0.0, "", false, dateTimeType));
        bbpStateType = Type.BBP_STATE;
        // Passes 2 where the fields before it pass 134, the same value the checksum field uses.
        mesg.addField(new FieldDefinition("current_state", 5, 2, 1.0, 0.0, "", false, bbpStateType));
        checksumType = Type.CHECKSUM;
        mesg.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, checksumType));
        final Type byteType = Type.BYTE;
        mesg.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, byteType));
    }

    public BbpTimersMesg(Mesg mesg) {
        super(mesg);
    }
}
