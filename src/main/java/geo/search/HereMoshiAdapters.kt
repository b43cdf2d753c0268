/*
 * Registers generated Moshi JSON adapters for the Here search response types through the
 * MoshiContributor hooks. BaiduFindServiceFactory passes this contributor to
 * HttpMoshiConfig.create by default. Only contributeMoshi adds anything; the builder and
 * error-adapter hooks do nothing. Each adapter is built from the context's initialMoshi, and each
 * add result is written back to the context's builder so the caller picks up every registration.
 */
package geo.search

import com.garmin.explore.here.Address
import com.garmin.explore.here.AddressJsonAdapter
import com.garmin.explore.here.AutoSuggestResponse
import com.garmin.explore.here.AutoSuggestResponseJsonAdapter
import com.garmin.explore.here.Category
import com.garmin.explore.here.CategoryJsonAdapter
import com.garmin.explore.here.City
import com.garmin.explore.here.CityJsonAdapter
import com.garmin.explore.here.Contacts
import com.garmin.explore.here.ContactsJsonAdapter
import com.garmin.explore.here.Email
import com.garmin.explore.here.EmailJsonAdapter
import com.garmin.explore.here.Fax
import com.garmin.explore.here.FaxJsonAdapter
import com.garmin.explore.here.HereLookupModel
import com.garmin.explore.here.HereLookupModelJsonAdapter
import com.garmin.explore.here.HereResultItem
import com.garmin.explore.here.HereResultItemJsonAdapter
import com.garmin.explore.here.Mobile
import com.garmin.explore.here.MobileJsonAdapter
import com.garmin.explore.here.Phone
import com.garmin.explore.here.PhoneJsonAdapter
import com.garmin.explore.here.Position
import com.garmin.explore.here.PositionJsonAdapter
import com.garmin.explore.here.Reference
import com.garmin.explore.here.ReferenceJsonAdapter
import com.garmin.explore.here.SearchResponse
import com.garmin.explore.here.SearchResponseJsonAdapter
import com.garmin.explore.here.State
import com.garmin.explore.here.StateJsonAdapter
import com.garmin.explore.here.Supplier
import com.garmin.explore.here.SupplierJsonAdapter
import com.garmin.explore.here.Title
import com.garmin.explore.here.TitleJsonAdapter
import com.garmin.explore.here.Www
import com.garmin.explore.here.WwwJsonAdapter
import httpclient.MoshiContributor

/**
 * Json contributions for Here POI services
 */
class HereMoshiAdapters : MoshiContributor {
    /**
     * Leaves the builder holder untouched, so this contributor supplies no builder-level settings.
     */
    override fun contributeBuilder(builderHolder: MoshiContributor.MoshiBuilderHolder) {
        // This space left intentionally blank.
    }

    /**
     * Adds 18 type-specific adapters, one per class. No class is listed twice, so the order of
     * these lines does not decide which adapter serves a type.
     */
    override fun contributeMoshi(context: MoshiContributor.MoshiBuildContext) = with(context) {
        // Every adapter receives initialMoshi rather than a Moshi built from this builder, so it
        // resolves nested types through whatever initialMoshi already holds.
        builder = builder.add(SearchResponse::class.java, SearchResponseJsonAdapter(initialMoshi))
        builder = builder.add(HereResultItem::class.java, HereResultItemJsonAdapter(initialMoshi))
        builder = builder.add(AutoSuggestResponse::class.java, AutoSuggestResponseJsonAdapter(initialMoshi))
        builder = builder.add(Address::class.java, AddressJsonAdapter(initialMoshi))
        builder = builder.add(Contacts::class.java, ContactsJsonAdapter(initialMoshi))
        builder = builder.add(Category::class.java, CategoryJsonAdapter(initialMoshi))
        builder = builder.add(Position::class.java, PositionJsonAdapter(initialMoshi))
        builder = builder.add(Reference::class.java, ReferenceJsonAdapter(initialMoshi))
        builder = builder.add(Email::class.java, EmailJsonAdapter(initialMoshi))
        builder = builder.add(Fax::class.java, FaxJsonAdapter(initialMoshi))
        builder = builder.add(Mobile::class.java, MobileJsonAdapter(initialMoshi))
        builder = builder.add(Phone::class.java, PhoneJsonAdapter(initialMoshi))
        builder = builder.add(Www::class.java, WwwJsonAdapter(initialMoshi))
        builder = builder.add(Title::class.java, TitleJsonAdapter(initialMoshi))
        builder = builder.add(City::class.java, CityJsonAdapter(initialMoshi))
        builder = builder.add(State::class.java, StateJsonAdapter(initialMoshi))
        builder = builder.add(Supplier::class.java, SupplierJsonAdapter(initialMoshi))
        // This is the last registration; a new Here model class needs its own line here to get an
        // explicit adapter.
        builder = builder.add(HereLookupModel::class.java, HereLookupModelJsonAdapter(initialMoshi))
    }

    /**
     * Registers no error adapters, so error bodies for these services get none from this class.
     */
    override fun contributeErrorAdapters(registry: MoshiContributor.ErrorAdapterRegistry) {
        // This space left intentionally blank.
    }
}
