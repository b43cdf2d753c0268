/*
 * Builds the vector_rider_position_truth message, number 163, as one shared static Mesg filled at
 * class load. A timestamp, sub-second time fields, an index, a RIDER_POSITION value and a comment
 * string precede checksum and pad. The constructor turns an existing Mesg into this type.
 */
package fit.profile;

import com.garmin.fit.Profile;

public class VectorRiderPositionMesg extends Mesg {
    public static final Mesg vectorRiderPositionMesg;

    public VectorRiderPositionMesg(Mesg paramMesg) {
        super(paramMesg);
    }

    static {
        vectorRiderPositionMesg = new Mesg("vector_rider_position_truth", 163);
        vectorRiderPositionMesg.addField(new FieldDefinition("timestamp", 253, 134, 1.0D, 0.0D, "s", false, Profile.Type.DATE_TIME));
        // time256 uses scale 256 with unit s, so a raw 128 reads as 0.5 s.
        vectorRiderPositionMesg.addField(new FieldDefinition("time256", 0, 2, 256.0D, 0.0D, "s", false, Profile.Type.UINT8));
        // fields.get(1) is time256, the second field added; its component targets field number 1,
        // fractional_timestamp, with 8 bits at scale 256, so inserting a field earlier would move
        // this component onto another field.
        vectorRiderPositionMesg.fields.get(1).components.add(new ComponentDefinition(1, false, 8, 256.0D, 0.0D));
        // fractional_timestamp uses scale 32768, so a raw 16384 reads as 0.5 s.
        vectorRiderPositionMesg.addField(new FieldDefinition("fractional_timestamp", 1, 132, 32768.0D, 0.0D, "s", false, Profile.Type.UINT16));
        vectorRiderPositionMesg.addField(new FieldDefinition("index", 2, 132, 1.0D, 0.0D, "", false, Profile.Type.UINT16));
        vectorRiderPositionMesg.addField(new FieldDefinition("position_truth", 3, 0, 1.0D, 0.0D, "", false, Profile.Type.RIDER_POSITION));
        vectorRiderPositionMesg.addField(new FieldDefinition("comments", 4, 7, 1.0D, 0.0D, "", false, Profile.Type.STRING));
        vectorRiderPositionMesg.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, Profile.Type.CHECKSUM));
        vectorRiderPositionMesg.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, Profile.Type.BYTE));

    }
}
