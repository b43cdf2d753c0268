/*
 * Registers explicit Moshi adapters for the HERE response models while a Moshi instance is being
 * configured, so Retrofit can parse search, autosuggest and lookup replies. Only contributeMoshi
 * acts, and the error-adapter and builder hooks stay empty. Each registration takes the current
 * builder from the build context, creates the adapter with the context's initial Moshi, and writes
 * the returned builder back. The context therefore ends up holding every registration made here.
 */
package app.here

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

class HereJsonAdapters : MoshiContributor {
    /**
     * Leaves the registry untouched, so this contributor gives no error body type an adapter.
     */
    override fun contributeErrorAdapters(registry: MoshiContributor.ErrorAdapterRegistry) {
        // nothing to contribute
    }

    /**
     * Adds eighteen type-to-adapter pairs, one per model class. They run from the top-level
     * responses down to nested pieces such as contacts, position and address parts.
     */
    override fun contributeMoshi(context: MoshiContributor.MoshiBuildContext) {
        // Adapters are built from initialMoshi, not from the Moshi this builder will produce.
        // Anything they resolve through the Moshi they are given therefore comes from that earlier
        // instance, not from these registrations.
        context.builder = context.builder.add(
            SearchResponse::class.java,
            SearchResponseJsonAdapter(context.initialMoshi)
        )

        context.builder = context.builder.add(
            HereResultItem::class.java,
            HereResultItemJsonAdapter(context.initialMoshi)
        )

        context.builder = context.builder.add(
            AutoSuggestResponse::class.java,
            AutoSuggestResponseJsonAdapter(context.initialMoshi)
        )

        // Moshi's add with an explicit type binds the adapter to exactly that class. Every call
        // here names a different class, so no registration shadows another.
        context.builder = context.builder.add(
            Address::class.java,
            AddressJsonAdapter(context.initialMoshi)
        )

        context.builder = context.builder.add(
            Contacts::class.java,
            ContactsJsonAdapter(context.initialMoshi)
        )

        context.builder = context.builder.add(
            Category::class.java,
            CategoryJsonAdapter(context.initialMoshi)
        )

        context.builder = context.builder.add(
            Position::class.java,
            PositionJsonAdapter(context.initialMoshi)
        )

        context.builder = context.builder.add(
            Reference::class.java,
            ReferenceJsonAdapter(context.initialMoshi)
        )

        context.builder = context.builder.add(
            Email::class.java,
            EmailJsonAdapter(context.initialMoshi)
        )

        context.builder = context.builder.add(
            Fax::class.java,
            FaxJsonAdapter(context.initialMoshi)
        )

        context.builder = context.builder.add(
            Mobile::class.java,
            MobileJsonAdapter(context.initialMoshi)
        )

        context.builder = context.builder.add(
            Phone::class.java,
            PhoneJsonAdapter(context.initialMoshi)
        )

        context.builder = context.builder.add(
            Www::class.java,
            WwwJsonAdapter(context.initialMoshi)
        )

        context.builder = context.builder.add(
            Title::class.java,
            TitleJsonAdapter(context.initialMoshi)
        )

        context.builder = context.builder.add(
            City::class.java,
            CityJsonAdapter(context.initialMoshi)
        )

        context.builder = context.builder.add(
            State::class.java,
            StateJsonAdapter(context.initialMoshi)
        )

        context.builder = context.builder.add(
            Supplier::class.java,
            SupplierJsonAdapter(context.initialMoshi)
        )

        // Registered last, this adapter parses the single result that the lookup endpoint returns.
        context.builder = context.builder.add(
            HereLookupModel::class.java,
            HereLookupModelJsonAdapter(context.initialMoshi)
        )
    }

    /**
     * Contributes no builder-level change; all the work happens in contributeMoshi.
     */
    override fun contributeBuilder(builderHolder: MoshiContributor.MoshiBuilderHolder) {
        // nothing to contribute
    }
}
