/*
 * Registers this package's JSON adapters with a Moshi builder in two steps. contributeBuilder adds
 * adapters for enums and single-value types. contributeMoshi then adds generated adapters for the
 * account network models. Each generated adapter is built with the context's initialMoshi and gets
 * adapters for any nested types from it. Both steps reassign the builder they are handed with the
 * result of add, so adapters accumulate on whatever builder the holder or context exposes.
 */
package account

import dates.DateAdapter
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.garmin.explore.account.network.ConnectDeviceImpl
import com.garmin.explore.account.network.ConnectDeviceImplJsonAdapter
import com.garmin.explore.account.network.ConnectDevicesListImpl
import com.garmin.explore.account.network.ConnectDevicesListImplJsonAdapter
import com.garmin.explore.account.network.ConsentState
import com.garmin.explore.account.network.ConsentType
import com.garmin.explore.account.network.CreateExploreAccountResult
import com.garmin.explore.account.network.CreateExploreAccountResultJsonAdapter
import com.garmin.explore.account.network.DeviceOauth1DataImpl
import com.garmin.explore.account.network.DeviceOauth1DataImplJsonAdapter
import com.garmin.explore.account.network.DeviceOauthTokenImpl
import com.garmin.explore.account.network.DeviceOauthTokenImplJsonAdapter
import com.garmin.explore.account.network.UserRole
import com.garmin.explore.account.network.V1TokenImpl
import com.garmin.explore.account.network.V1TokenImplJsonAdapter
import com.garmin.explore.account.network.WebConsentImpl
import com.garmin.explore.account.network.WebConsentImplJsonAdapter
import com.garmin.explore.account.network.WebDeviceListImpl
import com.garmin.explore.account.network.WebDeviceListImplJsonAdapter
import com.garmin.explore.account.network.WebDeviceListItemImpl
import com.garmin.explore.account.network.WebDeviceListItemImplJsonAdapter
import com.garmin.explore.account.network.WebMapShareInfoImpl
import com.garmin.explore.account.network.WebMapShareInfoImplJsonAdapter
import com.garmin.explore.account.network.WebRegisteredDeviceModelImpl
import com.garmin.explore.account.network.WebRegisteredDeviceModelImplJsonAdapter
import com.garmin.explore.account.network.WebSocialUserProfileImpl
import com.garmin.explore.account.network.WebSocialUserProfileImplJsonAdapter
import device.unit.Imei
import device.unit.UnitId
import httpclient.ImeiJsonAdapter
import httpclient.MoshiContributor
import httpclient.UnitIdJsonAdapter
import httpclient.UuidJsonAdapter
import java.util.Date
import java.util.UUID

class AccountMoshiContributor : MoshiContributor {

    /**
     * Adds the three enum adapters and four null-safe scalar adapters. With these, JSON fields of
     * these types map to their values instead of going through Moshi's default handling.
     */
    override fun contributeBuilder(builderHolder: MoshiContributor.MoshiBuilderHolder) = with(builderHolder) {
        // With withUnknownFallback, a string that matches no constant decodes to the given
        // fallback instead of failing the whole parse. For example, a new consent type sent by the
        // server becomes INREACH_UNKNOWN_CONSENT. The fallback covers unknown names only, and
        // these enum adapters are not wrapped in nullSafe like the ones that follow.
        moshiBuilder = moshiBuilder.add(ConsentType::class.java, EnumJsonAdapter.create(ConsentType::class.java).withUnknownFallback(ConsentType.INREACH_UNKNOWN_CONSENT))
        moshiBuilder = moshiBuilder.add(ConsentState::class.java, EnumJsonAdapter.create(ConsentState::class.java).withUnknownFallback(ConsentState.UNKNOWN))
        moshiBuilder = moshiBuilder.add(UserRole::class.java, EnumJsonAdapter.create(UserRole::class.java).withUnknownFallback(UserRole.ROLE_DEFAULT))
        // nullSafe reads a JSON null as null and writes null as JSON null without calling the
        // wrapped adapter. The wrapped adapter only ever sees real values.
        moshiBuilder = moshiBuilder.add(UUID::class.java, UuidJsonAdapter().nullSafe())
        moshiBuilder = moshiBuilder.add(UnitId::class.java, UnitIdJsonAdapter().nullSafe())
        moshiBuilder = moshiBuilder.add(Imei::class.java, ImeiJsonAdapter().nullSafe())
        moshiBuilder = moshiBuilder.add(Date::class.java, DateAdapter().nullSafe())
    }

    /**
     * Adds one generated adapter per network model class. Each is keyed by its concrete Impl
     * class, so only fields or calls that ask for that exact class will use it.
     */
    override fun contributeMoshi(context: MoshiContributor.MoshiBuildContext) = with(context) {
        builder = builder.add(WebRegisteredDeviceModelImpl::class.java, WebRegisteredDeviceModelImplJsonAdapter(initialMoshi))
        builder = builder.add(WebSocialUserProfileImpl::class.java, WebSocialUserProfileImplJsonAdapter(initialMoshi))
        builder = builder.add(WebMapShareInfoImpl::class.java, WebMapShareInfoImplJsonAdapter(initialMoshi))
        builder = builder.add(WebDeviceListImpl::class.java, WebDeviceListImplJsonAdapter(initialMoshi))
        builder = builder.add(WebDeviceListItemImpl::class.java, WebDeviceListItemImplJsonAdapter(initialMoshi))
        builder = builder.add(WebConsentImpl::class.java, WebConsentImplJsonAdapter(initialMoshi))
        builder = builder.add(CreateExploreAccountResult::class.java, CreateExploreAccountResultJsonAdapter(initialMoshi))
        builder = builder.add(ConnectDeviceImpl::class.java, ConnectDeviceImplJsonAdapter(initialMoshi))
        builder = builder.add(ConnectDevicesListImpl::class.java, ConnectDevicesListImplJsonAdapter(initialMoshi))
        builder = builder.add(DeviceOauthTokenImpl::class.java, DeviceOauthTokenImplJsonAdapter(initialMoshi))
        builder = builder.add(DeviceOauth1DataImpl::class.java, DeviceOauth1DataImplJsonAdapter(initialMoshi))
        builder = builder.add(V1TokenImpl::class.java, V1TokenImplJsonAdapter(initialMoshi))
    }

    override fun contributeErrorAdapters(registry: MoshiContributor.ErrorAdapterRegistry) {
        // No error adapters are contributed.
    }

}
