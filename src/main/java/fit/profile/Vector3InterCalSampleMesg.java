/*
 * Registers the vector3_inter_cal_sample layout on class load: two signed 16-bit samples, accel
 * and bridge, with unit scale and zero offset, followed by checksum and pad.
 */
package fit.profile;

import com.garmin.fit.Profile.Type;

public class Vector3InterCalSampleMesg extends Mesg {

    public static final Mesg MESG = new Mesg("vector3_inter_cal_sample", 256);

    static {
        MESG.f(new Field("accel", 0, 131, 1.0, 0.0, "", false, Type.SINT16));
        MESG.f(new Field("bridge", 1, 131, 1.0, 0.0, "", false, Type.SINT16));
        MESG.f(new Field("checksum", 252, 2, 1.0, 0.0, "", false, Type.CHECKSUM));
        MESG.f(new Field("pad", 251, 13, 1.0, 0.0, "", false, Type.BYTE));
    }

    public Vector3InterCalSampleMesg(Mesg mesg) {
        super(mesg);
    }

}
