package clearcut;

import android.content.Context;
import android.os.Looper;

import km.c4_2;

public final class ClearcutClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {

    /**
     * Creates the client API.
     *
     * @param context The application's context.
     * @param looper The looper to be used.
     * @param clientSettings The client settings.
     * @param unused Ignored options.
     * @param callbacks The connection callbacks listener.
     * @param failedListener The listener for failed connections.
     * @return The client API.
     */
    @Override
    public final com.google.android.gms.common.api.a_2.f_2 c(Context context, Looper looper,
                                                           zl.b_2 clientSettings, Object unused,
                                                           com.google.android.gms.common.api.c_2.b_2 callbacks,
                                                           com.google.android.gms.common.api.c_2.c_3 failedListener) {
        // The options argument is not passed on. Only the context, the looper, the settings and
        // the two listeners reach c4_2, in this order.
        return new c4_2(context, looper, clientSettings, callbacks, failedListener);
    }
}
