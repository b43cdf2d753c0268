package clearcut;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.clearcut.zzj;

public final class ClearcutClientBuilder extends Api.AbstractClientBuilder {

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
    public final Api.Client buildClient(Context context, Looper looper,
                                        ClientSettings clientSettings, Object unused,
                                        GoogleApiClient.ConnectionCallbacks callbacks,
                                        GoogleApiClient.OnConnectionFailedListener failedListener) {
        // The options argument is not passed on. Only the context, the looper, the settings and
        // the two listeners reach zzj, in this order.
        return new zzj(context, looper, clientSettings, callbacks, failedListener);
    }
}
