/*
 * Defines the video_title layout: message_index, a message count, a text string, then checksum and
 * pad. message_index takes number 254 and is registered before the fields numbered from 0.
 */
package fit.profile;

import com.garmin.fit.Profile.Type;

public class VideoTitleMesg extends Mesg {

    public static final Mesg MESG = new Mesg("video_title", 185);

    static {
        MESG.f(new Field("message_index", 254, 132, 1.0, 0.0, "", false, Type.MESSAGE_INDEX));
        MESG.f(new Field("message_count", 0, 132, 1.0, 0.0, "", false, Type.UINT16));
        MESG.f(new Field("text", 1, 7, 1.0, 0.0, "", false, Type.STRING));
        MESG.f(new Field("checksum", 252, 2, 1.0, 0.0, "", false, Type.CHECKSUM));
        MESG.f(new Field("pad", 251, 13, 1.0, 0.0, "", false, Type.BYTE));
    }

    public VideoTitleMesg(Mesg mesg) {
        super(mesg);
    }

}
