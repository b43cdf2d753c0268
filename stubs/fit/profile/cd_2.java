package fit.profile;

import com.garmin.fit.Decode;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the FIT library's message broadcaster, which is not here: decodes incoming records with its decoder
 * and hands each capabilities message (q3_2) to the listeners.
 */
public class cd_2 {
    private final Decode decode;
    private final List<r3_2> listeners = new CopyOnWriteArrayList<>();

    public cd_2(Decode decode) {
        this.decode = decode;
    }

    /** Adds a capabilities listener. */
    public void c(r3_2 listener) {
        listeners.add(listener);
    }

    /** Decodes the stream and notifies the listeners. */
    public void d(InputStream in) {
        decode.read(in, mesg -> {
            if (mesg.n() == q3_2.NUM) {
                q3_2 capabilities = new q3_2(mesg);
                for (r3_2 listener : listeners) {
                    listener.a(capabilities);
                }
            }
        });
    }
}
