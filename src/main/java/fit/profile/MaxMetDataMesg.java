/*
 * Builds the max_met_data message, number 229, as one shared static Mesg filled by the static
 * block at class load. It pairs an update time with scaled metric values, enum-typed sport and
 * analysis fields and a calibration flag, and ends with checksum at 252 and pad at 251. The
 * constructor turns an existing Mesg into this type through the parent constructor.
 */
package fit.profile;

import com.garmin.fit.Profile;

public class MaxMetDataMesg extends Mesg {
    public static final Mesg maxMetDataMesg;

    public MaxMetDataMesg(Mesg paramMesg) {
        super(paramMesg);
    }

    static {
        maxMetDataMesg = new Mesg("max_met_data", 229);
        // update_time is a DATE_TIME at scale 1, unlike the scaled metric fields that follow.
        maxMetDataMesg.addField(new FieldDefinition("update_time", 0, 134, 1.0D, 0.0D, "", false, Profile.Type.DATE_TIME));
        // max_met, maximal_met_heat_alti and maximal_met_uncorrected share scale 65536, so a raw
        // 3276800 reads as 50.0.
        maxMetDataMesg
                .addField(new FieldDefinition("max_met", 1, 133, 65536.0D, 0.0D, "", false, Profile.Type.SINT32));
        // vo2_max uses scale 10, so a raw 523 reads as 52.3 mL/kg/min.
        maxMetDataMesg.addField(new FieldDefinition("vo2_max", 2, 132, 10.0D, 0.0D, "mL/kg/min", false, Profile.Type.UINT16));
        // fitness_age and fitness_age_desc are signed single-byte values at scale 1.
        maxMetDataMesg.addField(new FieldDefinition("fitness_age", 3, 1, 1.0D, 0.0D, "", false, Profile.Type.SINT8));
        maxMetDataMesg.addField(new FieldDefinition("fitness_age_desc", 4, 1, 1.0D, 0.0D, "", false, Profile.Type.SINT8));
        maxMetDataMesg.addField(new FieldDefinition("sport", 5, 0, 1.0D, 0.0D, "", false, Profile.Type.SPORT));
        maxMetDataMesg.addField(new FieldDefinition("sub_sport", 6, 0, 1.0D, 0.0D, "", false, Profile.Type.SUB_SPORT));
        maxMetDataMesg.addField(new FieldDefinition("analyzer_method", 7, 0, 1.0D, 0.0D, "", false, Profile.Type.FIRSTBEAT_ANALYZER_METHOD));
        maxMetDataMesg.addField(new FieldDefinition("max_met_category", 8, 0, 1.0D, 0.0D, "", false, Profile.Type.MAX_MET_CATEGORY));
        maxMetDataMesg.addField(new FieldDefinition("calibrated_data", 9, 0, 1.0D, 0.0D, "", false, Profile.Type.BOOL));

        maxMetDataMesg.addField(new FieldDefinition("maximal_met_heat_alti", 10, 133, 65536.0D, 0.0D, "", false, Profile.Type.SINT32));
        maxMetDataMesg.addField(new FieldDefinition("maximal_met_uncorrected", 11, 133, 65536.0D, 0.0D, "", false, Profile.Type.SINT32));
        maxMetDataMesg.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, Profile.Type.CHECKSUM));
        maxMetDataMesg.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, Profile.Type.BYTE));
    }

}
