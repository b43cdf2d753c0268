/*
 * Builds a static schema for the accel_temp_cal_convergence message once, at class load: an
 * unsigned temperature, a signed offset, and checksum and pad entries. The constructor only hands
 * an existing Mesg to the superclass.
 */
package fit.profile;

import com.garmin.fit.Profile.Type;

public class AccelTempCalConvergenceMesg extends Mesg {

    public static final Mesg MESG = new Mesg("accel_temp_cal_convergence", 252);

    static {
        MESG.f(new Field("temperature", 0, 132, 1.0, 0.0, "", false, Type.UINT16));
        MESG.f(new Field("offset", 1, 131, 1.0, 0.0, "", false, Type.SINT16));
        MESG.f(new Field("checksum", 252, 2, 1.0, 0.0, "", false, Type.CHECKSUM));
        MESG.f(new Field("pad", 251, 13, 1.0, 0.0, "", false, Type.BYTE));
    }

    public AccelTempCalConvergenceMesg(Mesg mesg) {
        super(mesg);
    }

}
