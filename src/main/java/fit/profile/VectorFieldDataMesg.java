/*
 * Defines the shared vector_field_data Mesg once, in a static initializer that runs on first use
 * of the class. The fields cover a timestamp, a device index, version and serial data, on-time and
 * failure counters, temperatures, an install angle and a crank length, followed by checksum and
 * pad. Most fields use scale 1 and offset 0; only the two temperatures, install_angle and
 * crank_length rescale raw values. Apart from the shared numbers 253, 252 and 251, the field
 * numbers run from 0 to 33 with no gaps. The constructor hands an existing Mesg to Mesg and leaves
 * this definition unchanged.
 */
package fit.profile;

import com.garmin.fit.Profile;

public class VectorFieldDataMesg extends Mesg {
    public static final Mesg VECTOR_FIELD_DATA = new Mesg("vector_field_data", 102);

    static {
        VECTOR_FIELD_DATA.addField(new FieldDefinition("timestamp",253,134,(double)1,(double)0,"s",false,
        Profile.Type.DATE_TIME));
        // device_index is the only field here that pairs code 2 with a one-byte profile type; the
        // later integer fields use the Z variants.
        VECTOR_FIELD_DATA.addField(new FieldDefinition("device_index",0,2,(double)1,(double)0,"",false,
        Profile.Type.DEVICE_INDEX));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("version",1,132,(double)1,(double)0,"",false,
        Profile.Type.UINT16));
        // In this list, code 10 always goes with UINT8Z, 139 with UINT16Z and 140 with UINT32Z, so
        // a new Z-typed field should keep the same pairing.
        VECTOR_FIELD_DATA.addField(new FieldDefinition("serial_number",2,140,(double)1,(double)0,"",false,
        Profile.Type.UINT32Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("hardware_minor_version",3,10,(double)1,(double)0,"",false,
        Profile.Type.UINT8Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("hardware_major_version",4,10,(double)1,(double)0,"",false,
        Profile.Type.UINT8Z));
        // product is the single STRING field in this message and uses code 7.
        VECTOR_FIELD_DATA.addField(new FieldDefinition("product",5,7,(double)1,(double)0,"",false,
        Profile.Type.STRING));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("software_minor_version",6,10,(double)1,(double)0,"",false,
        Profile.Type.UINT8Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("software_major_version",7,10,(double)1,(double)0,"",false,
        Profile.Type.UINT8Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("software_development_version",8,10,(double)1,(double)0,"",false,
        Profile.Type.UINT8Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("special",9,10,(double)1,(double)0,"",false,
        Profile.Type.UINT8Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("customization",10,10,(double)1,(double)0,"",false,
        Profile.Type.UINT8Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("control_bits",11,139,(double)1,(double)0,"",false,
        Profile.Type.UINT16Z));
        // operating_time, rf_on_time and accel_on_time carry the unit s, while accel_sleep_time
        // and the spindle times carry no unit.
        VECTOR_FIELD_DATA.addField(new FieldDefinition("operating_time",12,140,(double)1,(double)0,"s",false,
        Profile.Type.UINT32Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("rf_on_time",13,140,(double)1,(double)0,"s",false,
        Profile.Type.UINT32Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("resets",14,10,(double)1,(double)0,"",false,
        Profile.Type.UINT8Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("accel_on_time",15,140,(double)1,(double)0,"s",false,
        Profile.Type.UINT32Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("watchdog_resets",16,10,(double)1,(double)0,"",false,
        Profile.Type.UINT8Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("hardware_resets",17,10,(double)1,(double)0,"",false,
        Profile.Type.UINT8Z));
        // With scale 32 and offset 273, and a read value of raw / scale − offset, a raw 9600 reads
        // as 300 − 273 = 27 C; max_temperature below follows the same rule.
        VECTOR_FIELD_DATA.addField(new FieldDefinition("min_temperature",18,139,(double)32,(double)273,"C",false,
        Profile.Type.UINT16Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("max_temperature",19,139,(double)32,(double)273,"C",false,
        Profile.Type.UINT16Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("accel_sleep_time",20,140,(double)1,(double)0,"",false,
        Profile.Type.UINT32Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("clock_error_count",21,10,(double)1,(double)0,"",false,
        Profile.Type.UINT8Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("query_count",22,140,(double)1,(double)0,"",false,
        Profile.Type.UINT32Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("sample_count",23,140,(double)1,(double)0,"",false,
        Profile.Type.UINT32Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("query_fail_count",24,140,(double)1,(double)0,"",false,
        Profile.Type.UINT32Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("sample_fail_count",25,140,(double)1,(double)0,"",false,
        Profile.Type.UINT32Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("spindle_disconnect_count",26,139,(double)1,(double)0,"",false,
        Profile.Type.UINT16Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("spindle_consecutive_fail_count",27,139,(double)1,(double)0,"",false,
        Profile.Type.UINT16Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("spindle_on_time",28,140,(double)1,(double)0,"",false,
        Profile.Type.UINT32Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("spindle_off_time",29,140,(double)1,(double)0,"",false,
        Profile.Type.UINT32Z));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("cycle_count",30,139,(double)1,(double)0,"",false,
        Profile.Type.UINT16Z));
        // A scale of 182.04444 is 65536 / 360, so the 16-bit raw range spans one full turn: raw
        // 16384 reads as 90 degrees.
        VECTOR_FIELD_DATA.addField(new FieldDefinition("install_angle",31,132,(double)182.04444,(double)0,"degrees",false,
        Profile.Type.UINT16));
        // At scale 65536 a raw 11141 reads as about 0.17 m, so one raw step is 1/65536 of a metre.
        VECTOR_FIELD_DATA.addField(new FieldDefinition("crank_length",32,132,(double)65536,(double)0,"m",false,
        Profile.Type.UINT16));
        // prev_reset_type is a plain UINT16 with scale 1, read without conversion.
        VECTOR_FIELD_DATA.addField(new FieldDefinition("prev_reset_type",33,132,(double)1,(double)0,"",false,
        Profile.Type.UINT16));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("checksum",252,2,(double)1,(double)0,"",false,
        Profile.Type.CHECKSUM));
        VECTOR_FIELD_DATA.addField(new FieldDefinition("pad",251,13,(double)1,(double)0,"",false,
        Profile.Type.BYTE));
    }

    /**
     * Passes msg to Mesg's constructor; VECTOR_FIELD_DATA is not consulted here.
     */
    public VectorFieldDataMesg(Mesg msg) {
       super(msg);
    }
}
