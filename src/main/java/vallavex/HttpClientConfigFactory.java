/*
 * Dagger factory that supplies the HttpClientConfig returned by ObjectWatchers.getHeapDumper and
 * throws NullPointerException if it is null. create hands out one shared instance from
 * InstanceHolder, whose field the JVM sets up when that class is first used.
 */
package vallavex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import httpclient.HttpClientConfig;

public final class HttpClientConfigFactory implements Factory<HttpClientConfig> {
    @Override
    public HttpClientConfig get() {
        return provideHttpClientConfig();
    }

    public static HttpClientConfigFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static HttpClientConfig provideHttpClientConfig() {
        return Preconditions.checkNotNullFromProvides(ObjectWatchers.getHeapDumper());
    }

    public static final class InstanceHolder {
        public static final HttpClientConfigFactory INSTANCE = new HttpClientConfigFactory();
    }
}
