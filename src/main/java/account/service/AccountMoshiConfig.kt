/*
 * Configures Moshi JSON handling for the account network types, in two passes that each replace
 * the builder held by the caller with the result of Moshi.Builder.add. contributeBuilder registers
 * adapters for the platform value types Locale, Date and UUID. contributeMoshi registers one
 * adapter per account model class. Each of those adapters is given context.initialMoshi rather
 * than the builder being filled in, so that instance is what they use for any other types they
 * need. No error adapters are contributed.
 */
package account.service

import dates.DateAdapter
import com.garmin.account.network.AccessToken
import com.garmin.account.network.AccessTokenJsonAdapter
import com.garmin.account.network.CustomerAddress
import com.garmin.account.network.CustomerAddressJsonAdapter
import com.garmin.account.network.CustomerEmailAddress
import com.garmin.account.network.CustomerEmailAddressJsonAdapter
import com.garmin.account.network.CustomerForeignIdentifier
import com.garmin.account.network.CustomerForeignIdentifierJsonAdapter
import com.garmin.account.network.CustomerInfo
import com.garmin.account.network.CustomerInfoJsonAdapter
import com.garmin.account.network.CustomerLocation
import com.garmin.account.network.CustomerLocationJsonAdapter
import com.garmin.account.network.CustomerPhoneNumber
import com.garmin.account.network.CustomerPhoneNumberJsonAdapter
import httpclient.LocaleJsonAdapter
import httpclient.MoshiContributor
import httpclient.MoshiContributor.ErrorAdapterRegistry
import httpclient.MoshiContributor.MoshiBuildContext
import httpclient.MoshiContributor.MoshiBuilderHolder
import httpclient.UuidJsonAdapter
import java.util.Date
import java.util.Locale
import java.util.UUID

class AccountMoshiConfig : MoshiContributor {
    override fun contributeBuilder(holder: MoshiBuilderHolder) {
        // Wrapping each adapter in nullSafe means a JSON null reads as a null field and a null
        // value writes as JSON null, so the wrapped adapter never sees null.
        holder.moshiBuilder = holder.moshiBuilder.add(Locale::class.java, LocaleJsonAdapter(true).nullSafe())
        holder.moshiBuilder = holder.moshiBuilder.add(Date::class.java, DateAdapter().nullSafe())
        holder.moshiBuilder = holder.moshiBuilder.add(UUID::class.java, UuidJsonAdapter().nullSafe())
    }

    override fun contributeMoshi(context: MoshiBuildContext) {
        // Registering against an exact class means Moshi picks this adapter only for that type.
        // Each model type gets its own instance, built once here and reused for every later
        // conversion.
        context.builder = context.builder.add(
                AccessToken::class.java,
                AccessTokenJsonAdapter(context.initialMoshi)
        )
        context.builder = context.builder.add(
                CustomerInfo::class.java,
                CustomerInfoJsonAdapter(context.initialMoshi)
        )
        context.builder = context.builder.add(
                CustomerAddress::class.java,
                CustomerAddressJsonAdapter(context.initialMoshi)
        )
        context.builder = context.builder.add(
                CustomerEmailAddress::class.java,
                CustomerEmailAddressJsonAdapter(context.initialMoshi)
        )
        context.builder = context.builder.add(
                CustomerForeignIdentifier::class.java,
                CustomerForeignIdentifierJsonAdapter(context.initialMoshi)
        )
        context.builder = context.builder.add(
                CustomerPhoneNumber::class.java,
                CustomerPhoneNumberJsonAdapter(context.initialMoshi)
        )
        context.builder = context.builder.add(
                CustomerLocation::class.java,
                CustomerLocationJsonAdapter(context.initialMoshi)
        )
    }

    override fun contributeErrorAdapters(registry: ErrorAdapterRegistry) {

    }

}
