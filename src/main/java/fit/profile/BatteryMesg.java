/*
 * Defines the battery message layout. On class load it registers a timestamp, electrical readings
 * with their units, and checksum and pad entries. Every field here uses 1.0 and 0.0 for scale and
 * offset, so raw values are the reported values.
 */
package fit.profile;

import com.garmin.fit.Profile.Type;

public class BatteryMesg extends Mesg {

    public static final Mesg MESG = new Mesg("battery", 104);

    static {
        MESG.f(new Field("timestamp", 253, 134, 1.0, 0.0, "", false, Type.DATE_TIME));
        MESG.f(new Field("voltage", 0, 132, 1.0, 0.0, "mV", false, Type.UINT16));
        MESG.f(new Field("current", 1, 131, 1.0, 0.0, "mA", false, Type.SINT16));
        MESG.f(new Field("capacity", 2, 2, 1.0, 0.0, "%", false, Type.UINT8));
        MESG.f(new Field("temperature", 3, 1, 1.0, 0.0, "C", false, Type.SINT8));
        MESG.f(new Field("checksum", 252, 2, 1.0, 0.0, "", false, Type.CHECKSUM));
        MESG.f(new Field("pad", 251, 13, 1.0, 0.0, "", false, Type.BYTE));
    }

    public BatteryMesg(Mesg mesg) {
        super(mesg);
    }

}
