/*
 * Creates a WeatherGenericSyncDataSource from a ContactSyncRepository, a WeatherDao and an
 * ExploreServiceApi. get() pulls one value from each provider and passes them to
 * newWeatherSyncDataSource, which calls the constructor, so each get() returns a new data source.
 */
package app.lanvimex;

import dagger.internal.Factory;
import com.garmin.explore.database.inreach.weather.dao.WeatherDao;
import com.garmin.explore.sync.generic.WeatherGenericSyncDataSource;
import app.explore.di.ExploreServiceApi;
import contactsync.ContactSyncRepository;
import javax.inject.Provider;

public final class WeatherGenericSyncDataSourceFactory implements Factory<WeatherGenericSyncDataSource> {
    public final Provider<ExploreServiceApi> errorHandlerProvider;
    public final Provider<WeatherDao> weatherDaoProvider;
    /**
     * transportProvider supplies the ContactSyncRepository and errorHandlerProvider the
     * ExploreServiceApi.
     */
    public final Provider<ContactSyncRepository> transportProvider;

    /**
     * Unlike the other data source factories here, this one takes the ContactSyncRepository first.
     * The three types differ, so a misordered call fails to compile.
     */
    public WeatherGenericSyncDataSourceFactory(Provider<ContactSyncRepository> provider, Provider<WeatherDao> provider2, Provider<ExploreServiceApi> provider3) {
        this.transportProvider = provider;
        this.weatherDaoProvider = provider2;
        this.errorHandlerProvider = provider3;
    }

    public static WeatherGenericSyncDataSourceFactory create(Provider<ContactSyncRepository> provider, Provider<WeatherDao> provider2, Provider<ExploreServiceApi> provider3) {
        return new WeatherGenericSyncDataSourceFactory(provider, provider2, provider3);
    }

    public static WeatherGenericSyncDataSource newWeatherSyncDataSource(ContactSyncRepository contactSyncRepository, WeatherDao weatherDao, ExploreServiceApi exploreServiceApi) {
        return new WeatherGenericSyncDataSource(contactSyncRepository, weatherDao, exploreServiceApi);
    }

    @Override // ut.Provider
    public WeatherGenericSyncDataSource get() {
        // Providers are queried in constructor order, once each per call.
        return newWeatherSyncDataSource(this.transportProvider.get(), this.weatherDaoProvider.get(), this.errorHandlerProvider.get());
    }
}
