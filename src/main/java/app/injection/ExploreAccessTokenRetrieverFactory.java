package app.injection;

import account.service.GarminAccountService;
import com.garmin.account.AccountManager;
import com.garmin.account.database.AccessTokenDao;

/**
 * Supplies ExploreAccessTokenRetriever built by AccountModule from the token DAO and the account
 * service factory.
 */
public final class ExploreAccessTokenRetrieverFactory implements bs.e_2<AccountManager.ExploreAccessTokenRetriever> {
  public final ut.a_2<AccessTokenDao> accessTokenDaoProvider;

  /**
   * Despite its name, this field supplies an GarminAccountService.ServiceFactory, not a builder.
   */
  public final ut.a_2<GarminAccountService.ServiceFactory> builderProvider;

  public ExploreAccessTokenRetrieverFactory(ut.a_2<AccessTokenDao> accessTokenDaoProvider,
      ut.a_2<GarminAccountService.ServiceFactory> builderProvider) {
    this.accessTokenDaoProvider = accessTokenDaoProvider;
    this.builderProvider = builderProvider;
  }

  @Override
  public AccountManager.ExploreAccessTokenRetriever get() {
    // Both dependencies are fetched on every get(), DAO first, then the service factory, matching
    // the static method's parameter order.
    return provideExploreAccessTokenRetriever(accessTokenDaoProvider.get(), builderProvider.get());
  }

  public static ExploreAccessTokenRetrieverFactory create(
      ut.a_2<AccessTokenDao> accessTokenDaoProvider,
      ut.a_2<GarminAccountService.ServiceFactory> builderProvider) {
    return new ExploreAccessTokenRetrieverFactory(accessTokenDaoProvider, builderProvider);
  }

  public static AccountManager.ExploreAccessTokenRetriever provideExploreAccessTokenRetriever(
      AccessTokenDao accessTokenDao, GarminAccountService.ServiceFactory builder) {
    return bs.h_2.f(AccountModule.createAccessTokenRetriever(accessTokenDao, builder));
  }
}
