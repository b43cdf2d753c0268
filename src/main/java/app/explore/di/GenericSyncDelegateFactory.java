/*
 * Dagger factory that builds a new IncomingGenericSyncProtobufDelegate on each get, pairing a
 * GixProtoConverter (the type ExploreCoordinatorFactory builds) with a GixSyncClient.
 */
package app.explore.di;

import app.devicesync.GixSyncClient;

import dagger.internal.Factory;

import com.garmin.explore.deviceinteraction.genericsync.IncomingGenericSyncProtobufDelegate;

import javax.inject.Provider;

public final class GenericSyncDelegateFactory implements Factory<IncomingGenericSyncProtobufDelegate> {
    public final Provider<GixProtoConverter> firstProvider;
    public final Provider<GixSyncClient> secondProvider;

    public GenericSyncDelegateFactory(Provider<GixProtoConverter> firstProvider, Provider<GixSyncClient> secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static GenericSyncDelegateFactory create(Provider<GixProtoConverter> firstProvider, Provider<GixSyncClient> secondProvider) {
        return new GenericSyncDelegateFactory(firstProvider, secondProvider);
    }

    /**
     * Builds the delegate from already resolved values; the argument order is converter, then
     * client.
     */
    public static IncomingGenericSyncProtobufDelegate newInstance(GixProtoConverter protoConverter, GixSyncClient syncClient) {
        return new IncomingGenericSyncProtobufDelegate(protoConverter, syncClient);
    }

    @Override
    public IncomingGenericSyncProtobufDelegate get() {
        // Both providers are resolved on each call, so each get gives a separate delegate.
        return newInstance(this.firstProvider.get(), this.secondProvider.get());
    }
}
