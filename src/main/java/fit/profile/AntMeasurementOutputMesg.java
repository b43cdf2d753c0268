/*
 * Registers the ant_measurement_output layout on class load: a timestamp with a sub-second
 * fraction, a one-byte id, a 32-bit float value, then checksum and pad.
 */
package fit.profile;

import com.garmin.fit.Profile.Type;

public class AntMeasurementOutputMesg extends Mesg {

    public static final Mesg MESG = new Mesg("ant_measurement_output", 287);

    static {
        MESG.f(new Field("timestamp", 253, 134, 1.0, 0.0, "s", false, Type.DATE_TIME));
        // Under FIT's divide-by-scale rule, the 32768.0 scale makes a raw 16384 read as 0.5 s.
        MESG.f(new Field("fractional_timestamp", 0, 132, 32768.0, 0.0, "s", false, Type.UINT16));
        MESG.f(new Field("id", 1, 2, 1.0, 0.0, "", false, Type.UINT8));
        MESG.f(new Field("value", 2, 136, 1.0, 0.0, "", false, Type.FLOAT32));
        MESG.f(new Field("checksum", 252, 2, 1.0, 0.0, "", false, Type.CHECKSUM));
        MESG.f(new Field("pad", 251, 13, 1.0, 0.0, "", false, Type.BYTE));
    }

    public AntMeasurementOutputMesg(Mesg mesg) {
        super(mesg);
    }

}
