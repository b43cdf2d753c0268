/*
 * Defines the temp_cal_error message on class load. An error code and a state are plain unsigned
 * 16-bit values, six temperature readings are stored at a scale of 32, and checksum and pad
 * follow.
 */
package fit.profile;

import com.garmin.fit.Profile.Type;

public class TempCalErrorMesg extends Mesg {

    public static final Mesg MESG = new Mesg("temp_cal_error", 119);

    static {
        MESG.f(new Field("error_code", 0, 132, 1.0, 0.0, "", false, Type.UINT16));
        // The six temperature fields share scale 32.0 and have no unit. Under the divide-by-scale
        // rule, a raw 800 reads as 25 and a raw 16 as 0.5.
        MESG.f(new Field("min_temp", 1, 132, 32.0, 0.0, "", false, Type.UINT16));
        MESG.f(new Field("max_temp", 2, 132, 32.0, 0.0, "", false, Type.UINT16));
        MESG.f(new Field("init_temp", 3, 132, 32.0, 0.0, "", false, Type.UINT16));
        MESG.f(new Field("rise_temp", 4, 132, 32.0, 0.0, "", false, Type.UINT16));
        MESG.f(new Field("start_temp", 5, 132, 32.0, 0.0, "", false, Type.UINT16));
        MESG.f(new Field("stop_temp", 6, 132, 32.0, 0.0, "", false, Type.UINT16));
        MESG.f(new Field("state", 7, 132, 1.0, 0.0, "", false, Type.UINT16));
        MESG.f(new Field("checksum", 252, 2, 1.0, 0.0, "", false, Type.CHECKSUM));
        MESG.f(new Field("pad", 251, 13, 1.0, 0.0, "", false, Type.BYTE));
    }

    public TempCalErrorMesg(Mesg mesg) {
        super(mesg);
    }

}
