/*
 * Builds GetRegisteredDevicesWorker.WorkerFactory objects for dependency injection from four
 * providers: HTTP chain transformers, an access token retriever, client credentials and an
 * ExploreAccountService. The constructor keeps the providers in final fields. Each get() call
 * passes them to newInstance, which creates a new WorkerFactory and hands it each provider's get
 * as a method reference. No dependency is resolved at that point; each is looked up only when the
 * WorkerFactory invokes its reference.
 */
package ui.devices;

import com.garmin.account.AccountManager;
import com.garmin.account.network.HttpChainTransformers;

import account.service.ClientCredentials;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetRegisteredDevicesWorkerFactory implements Factory<GetRegisteredDevicesWorker.WorkerFactory> {
    public final Provider<HttpChainTransformers> httpChainTransformersProvider;
    public final Provider<AccountManager.ExploreAccessTokenRetriever> accessTokenRetrieverProvider;
    public final Provider<ClientCredentials> clientCredentialsProvider;
    public final Provider<ExploreAccountService> exploreAccountServiceProvider;

    /**
     * Stores the four providers unchanged. A null provider is accepted here and throws only later,
     * when newInstance forms its bound method reference.
     */
    public GetRegisteredDevicesWorkerFactory(Provider<HttpChainTransformers> httpChainTransformersProvider, Provider<AccountManager.ExploreAccessTokenRetriever> accessTokenRetrieverProvider, Provider<ClientCredentials> clientCredentialsProvider, Provider<ExploreAccountService> exploreAccountServiceProvider) {
        this.httpChainTransformersProvider = httpChainTransformersProvider;
        this.accessTokenRetrieverProvider = accessTokenRetrieverProvider;
        this.clientCredentialsProvider = clientCredentialsProvider;
        this.exploreAccountServiceProvider = exploreAccountServiceProvider;
    }

    /**
     * Gives the same result as calling the constructor directly, with no caching.
     */
    public static GetRegisteredDevicesWorkerFactory create(Provider<HttpChainTransformers> httpChainTransformersProvider, Provider<AccountManager.ExploreAccessTokenRetriever> accessTokenRetrieverProvider, Provider<ClientCredentials> clientCredentialsProvider, Provider<ExploreAccountService> exploreAccountServiceProvider) {
        return new GetRegisteredDevicesWorkerFactory(httpChainTransformersProvider, accessTokenRetrieverProvider, clientCredentialsProvider, exploreAccountServiceProvider);
    }

    public static GetRegisteredDevicesWorker.WorkerFactory newInstance(Provider<HttpChainTransformers> httpChainTransformersProvider, Provider<AccountManager.ExploreAccessTokenRetriever> accessTokenRetrieverProvider, Provider<ClientCredentials> clientCredentialsProvider, Provider<ExploreAccountService> exploreAccountServiceProvider) {
        // Each provider::get is bound to that provider object now, but get runs only when the
        // WorkerFactory calls it. Whether that yields a new object each time depends on the
        // provider's binding.
        return new GetRegisteredDevicesWorker.WorkerFactory(httpChainTransformersProvider::get, accessTokenRetrieverProvider::get, clientCredentialsProvider::get, exploreAccountServiceProvider::get);
    }

    @Override
    public GetRegisteredDevicesWorker.WorkerFactory get() {
        // Builds a new WorkerFactory on every call, so two results of get() are never the same
        // object.
        return newInstance(this.httpChainTransformersProvider, this.accessTokenRetrieverProvider, this.clientCredentialsProvider, this.exploreAccountServiceProvider);
    }
}
