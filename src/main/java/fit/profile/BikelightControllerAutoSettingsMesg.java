/*
 * Defines the bikelight_controller_auto_settings layout: four boolean settings, then checksum and
 * pad. The constructor wraps an existing Mesg and does not read the static MESG.
 */
package fit.profile;

import com.garmin.fit.Profile.Type;

public class BikelightControllerAutoSettingsMesg extends Mesg {

    public static final Mesg MESG = new Mesg("bikelight_controller_auto_settings", 181);

    static {
        // The settings take numbers 0 to 3, so the next free number is 4; pad and checksum below
        // already hold 251 and 252.
        MESG.f(new Field("on_off", 0, 0, 1.0, 0.0, "", false, Type.BOOL));
        MESG.f(new Field("light_intensity", 1, 0, 1.0, 0.0, "", false, Type.BOOL));
        MESG.f(new Field("turn_signal_cancellation", 2, 0, 1.0, 0.0, "", false, Type.BOOL));
        MESG.f(new Field("beam_mode", 3, 0, 1.0, 0.0, "", false, Type.BOOL));
        MESG.f(new Field("checksum", 252, 2, 1.0, 0.0, "", false, Type.CHECKSUM));
        MESG.f(new Field("pad", 251, 13, 1.0, 0.0, "", false, Type.BYTE));
    }

    public BikelightControllerAutoSettingsMesg(Mesg mesg) {
        super(mesg);
    }

}
