/*
 * Dagger factory that builds the access-token retriever nested in AccountManager from a token DAO
 * and an account ServiceFactory. Each get() takes both values from their providers, the DAO first,
 * and hands them to AccountModule.createAccessTokenRetriever. No retriever is kept in this class,
 * so every get() returns whatever that module method creates.
 */
package app.injection;

import account.service.GarminAccountService;
import com.garmin.account.AccountManager;
import com.garmin.account.database.AccessTokenDao;

public final class ExploreAccessTokenRetrieverFactory implements dagger.internal.Factory<AccountManager.ExploreAccessTokenRetriever> {
  /**
   * Supplies the AccessTokenDao, which is passed first to the module method.
   */
  public final javax.inject.Provider<AccessTokenDao> accessTokenDaoProvider;

  /**
   * Despite its name, this field supplies an GarminAccountService.ServiceFactory, not a builder.
   */
  public final javax.inject.Provider<GarminAccountService.ServiceFactory> builderProvider;

  public ExploreAccessTokenRetrieverFactory(javax.inject.Provider<AccessTokenDao> accessTokenDaoProvider,
      javax.inject.Provider<GarminAccountService.ServiceFactory> builderProvider) {
    this.accessTokenDaoProvider = accessTokenDaoProvider;
    this.builderProvider = builderProvider;
  }

  @Override
  public AccountManager.ExploreAccessTokenRetriever get() {
    return provideExploreAccessTokenRetriever(accessTokenDaoProvider.get(), builderProvider.get());
  }

  public static ExploreAccessTokenRetrieverFactory create(
      javax.inject.Provider<AccessTokenDao> accessTokenDaoProvider,
      javax.inject.Provider<GarminAccountService.ServiceFactory> builderProvider) {
    return new ExploreAccessTokenRetrieverFactory(accessTokenDaoProvider, builderProvider);
  }

  public static AccountManager.ExploreAccessTokenRetriever provideExploreAccessTokenRetriever(
      AccessTokenDao accessTokenDao, GarminAccountService.ServiceFactory builder) {
    // A null result from the module method becomes a NullPointerException here instead of reaching
    // the injection site.
    return dagger.internal.Preconditions.checkNotNullFromProvides(AccountModule.createAccessTokenRetriever(accessTokenDao, builder));
  }
}
