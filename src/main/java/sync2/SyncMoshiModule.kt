/*
 * Registers Moshi JSON adapters for the sync models through the MoshiContributor hooks.
 * contributeBuilder puts null-safe adapters for UUID, UnitId and Date on the holder's
 * moshiBuilder. contributeMoshi adds one adapter for each sync model type and for each nested
 * Change, ChangeSet, Item and point type, and every one of them is built with the context's
 * initialMoshi. contributeErrorAdapters adds nothing. Each type is registered only once here, so
 * no registration in this class shadows another.
 */
package sync2

import com.garmin.explore.sync.json.WebCollectionListModelImpl
import com.garmin.explore.sync.json.WebCollectionListModelImplJsonAdapter
import com.garmin.explore.sync.json.WebCollectionListModelImpl_ChangeJsonAdapter
import com.garmin.explore.sync.json.WebCollectionListPartJson
import com.garmin.explore.sync.json.WebCollectionListPartJsonJsonAdapter
import com.garmin.explore.sync.json.WebCollectionListPartJson_ItemJsonAdapter
import com.garmin.explore.sync.json.WebCollectionModelImpl
import com.garmin.explore.sync.json.WebCollectionModelImplJsonAdapter
import com.garmin.explore.sync.json.WebCollectionModelImpl_ChangeJsonAdapter
import com.garmin.explore.sync.json.WebCollectionPartJson
import com.garmin.explore.sync.json.WebCollectionPartJsonJsonAdapter
import com.garmin.explore.sync.json.WebCollectionPartJson_ItemJsonAdapter
import com.garmin.explore.sync.json.TalbeTraModelUnitIdImpl
import com.garmin.explore.sync.json.TalbeTraModelUnitIdImplJsonAdapter
import com.garmin.explore.sync.json.TalbeTraModelUnitIdImpl_ChangeJsonAdapter
import com.garmin.explore.sync.json.TalbeTraModelUnitIdImpl_ChangeSetJsonJsonAdapter
import com.garmin.explore.sync.json.TalbeTraModelUuidImpl
import com.garmin.explore.sync.json.TalbeTraModelUuidImplJsonAdapter
import com.garmin.explore.sync.json.TalbeTraModelUuidImpl_ChangeJsonAdapter
import com.garmin.explore.sync.json.TalbeTraModelUuidImpl_ChangeSetJsonJsonAdapter
import com.garmin.explore.sync.json.TalbeTraResponseModelImplChange
import com.garmin.explore.sync.json.TalbeTraResponseModelImplChangeJsonAdapter
import com.garmin.explore.sync.json.TalbeTraResponseModelUnitIdImpl
import com.garmin.explore.sync.json.TalbeTraResponseModelUnitIdImplJsonAdapter
import com.garmin.explore.sync.json.TalbeTraResponseModelUnitIdImpl_ChangeSetJsonAdapter
import com.garmin.explore.sync.json.TalbeTraResponseModelUuidImpl
import com.garmin.explore.sync.json.TalbeTraResponseModelUuidImplJsonAdapter
import com.garmin.explore.sync.json.TalbeTraResponseModelUuidImpl_ChangeSetJsonAdapter
import com.garmin.explore.sync.json.WebLinePartJson
import com.garmin.explore.sync.json.WebLinePartJsonJsonAdapter
import com.garmin.explore.sync.json.WebLinePartJson_GenericPointJsonAdapter
import com.garmin.explore.sync.json.WebLinePartJson_NamedPointJsonAdapter
import com.garmin.explore.sync.json.WebLinesModelImpl
import com.garmin.explore.sync.json.WebLinesModelImplJsonAdapter
import com.garmin.explore.sync.json.WebLinesModelImpl_ChangeJsonAdapter
import com.garmin.explore.sync.json.WebWaypointPartJson
import com.garmin.explore.sync.json.WebWaypointPartJsonJsonAdapter
import com.garmin.explore.sync.json.WebWaypointsModelImpl
import com.garmin.explore.sync.json.WebWaypointsModelImplJsonAdapter
import com.garmin.explore.sync.json.WebWaypointsModelImpl_ChangeJsonAdapter
import com.squareup.moshi.JsonAdapter
import device.unit.UnitId
import httpclient.MoshiContributor
import httpclient.UuidJsonAdapter
import httpclient.UnitIdJsonAdapter
import dates.DateAdapter
import java.util.Date
import java.util.UUID

class SyncMoshiModule : MoshiContributor {

    /**
     * Each add result is assigned back to moshiBuilder so the holder ends up with a builder that
     * carries all three adapters. Inside with(builder), moshiBuilder refers to the holder's own
     * property.
     */
    override fun contributeBuilder(builder: MoshiContributor.MoshiBuilderHolder) {
        with(builder) {
            // nullSafe reads a JSON null as a Kotlin null and writes a null value as JSON null, so
            // the wrapped adapter only ever sees non-null values. For example, "id": null becomes
            // a null UUID without UuidJsonAdapter running.
            moshiBuilder = moshiBuilder.add(UUID::class.java, UuidJsonAdapter().nullSafe())
            moshiBuilder = moshiBuilder.add(UnitId::class.java, UnitIdJsonAdapter().nullSafe())
            // Moshi matches an adapter added with add(Type, adapter) only to that exact type with
            // no qualifier annotation. A field whose declared type is a Date subclass, or that
            // carries a qualifier, does not pick up DateAdapter.
            moshiBuilder = moshiBuilder.add(Date::class.java, DateAdapter().nullSafe())
        }
    }

    override fun contributeErrorAdapters(registry: MoshiContributor.ErrorAdapterRegistry) {
        // no-op
    }

    /**
     * Each add result is assigned back to the context's builder so that all registrations are
     * kept. Every adapter is handed the context's initialMoshi, not the builder being assembled in
     * this method.
     */
    override fun contributeMoshi(context: MoshiContributor.MoshiBuildContext) {
        context.apply {
            // Nested types such as Change and Item are registered separately from their outer
            // model, so the built Moshi can also read or write them on their own.
            builder = builder.add(WebCollectionListModelImpl::class.java, WebCollectionListModelImplJsonAdapter(initialMoshi))
            builder = builder.add(WebCollectionListModelImpl.Change::class.java, WebCollectionListModelImpl_ChangeJsonAdapter(initialMoshi))
            builder = builder.add(WebCollectionListPartJson::class.java, WebCollectionListPartJsonJsonAdapter(initialMoshi))
            builder = builder.add(WebCollectionListPartJson.Item::class.java, WebCollectionListPartJson_ItemJsonAdapter(initialMoshi))
            builder = builder.add(WebCollectionModelImpl::class.java, WebCollectionModelImplJsonAdapter(initialMoshi))
            builder = builder.add(WebCollectionModelImpl.Change::class.java, WebCollectionModelImpl_ChangeJsonAdapter(initialMoshi))
            builder = builder.add(WebCollectionPartJson::class.java, WebCollectionPartJsonJsonAdapter(initialMoshi))
            builder = builder.add(WebCollectionPartJson.Item::class.java, WebCollectionPartJson_ItemJsonAdapter(initialMoshi))
            // The TalbeTra models are registered in matching UUID and UnitId pairs, and each pair
            // member has its own Change and ChangeSetJson adapter.
            builder = builder.add(TalbeTraModelUuidImpl::class.java, TalbeTraModelUuidImplJsonAdapter(initialMoshi))
            builder = builder.add(TalbeTraModelUuidImpl.Change::class.java, TalbeTraModelUuidImpl_ChangeJsonAdapter(initialMoshi))
            builder = builder.add(TalbeTraModelUuidImpl.ChangeSetJson::class.java, TalbeTraModelUuidImpl_ChangeSetJsonJsonAdapter(initialMoshi))
            builder = builder.add(TalbeTraModelUnitIdImpl::class.java, TalbeTraModelUnitIdImplJsonAdapter(initialMoshi))
            builder = builder.add(TalbeTraModelUnitIdImpl.Change::class.java, TalbeTraModelUnitIdImpl_ChangeJsonAdapter(initialMoshi))
            builder = builder.add(TalbeTraModelUnitIdImpl.ChangeSetJson::class.java, TalbeTraModelUnitIdImpl_ChangeSetJsonJsonAdapter(initialMoshi))
            // TalbeTraResponseModelImplChange is a top-level type registered once. The two
            // response models each register their own nested ChangeSet type.
            builder = builder.add(TalbeTraResponseModelImplChange::class.java, TalbeTraResponseModelImplChangeJsonAdapter(initialMoshi))
            builder = builder.add(TalbeTraResponseModelUuidImpl::class.java, TalbeTraResponseModelUuidImplJsonAdapter(initialMoshi))
            builder = builder.add(TalbeTraResponseModelUuidImpl.ChangeSet::class.java, TalbeTraResponseModelUuidImpl_ChangeSetJsonAdapter(initialMoshi))
            builder = builder.add(TalbeTraResponseModelUnitIdImpl::class.java, TalbeTraResponseModelUnitIdImplJsonAdapter(initialMoshi))
            builder = builder.add(TalbeTraResponseModelUnitIdImpl.ChangeSet::class.java, TalbeTraResponseModelUnitIdImpl_ChangeSetJsonAdapter(initialMoshi))
            // NamedPoint and GenericPoint, both nested in WebLinePartJson, each get their own
            // adapter alongside the part itself.
            builder = builder.add(WebLinePartJson::class.java, WebLinePartJsonJsonAdapter(initialMoshi))
            builder = builder.add(WebLinePartJson.NamedPoint::class.java, WebLinePartJson_NamedPointJsonAdapter(initialMoshi))
            builder = builder.add(WebLinePartJson.GenericPoint::class.java, WebLinePartJson_GenericPointJsonAdapter(initialMoshi))
            // lenient() sets the reader to lenient for the whole WebLinesModelImpl read, including
            // values nested inside it, and restores the previous setting afterwards. This accepts
            // nonstandard JSON such as unquoted names or single-quoted strings. A
            // WebLinesModelImpl.Change read on its own through the next registration stays strict.
            // The explicit JsonAdapter<WebLinesModelImpl> type gives add an adapter type that
            // matches the registered class.
            val webLinesJsonAdapter: JsonAdapter<WebLinesModelImpl> = WebLinesModelImplJsonAdapter(initialMoshi).lenient()
            builder = builder.add(WebLinesModelImpl::class.java, webLinesJsonAdapter)
            builder = builder.add(WebLinesModelImpl.Change::class.java, WebLinesModelImpl_ChangeJsonAdapter(initialMoshi))
            builder = builder.add(WebWaypointPartJson::class.java, WebWaypointPartJsonJsonAdapter(initialMoshi))
            builder = builder.add(WebWaypointsModelImpl::class.java, WebWaypointsModelImplJsonAdapter(initialMoshi))
            // The WebWaypoints adapters and WebWaypointPartJson stay strict, unlike the wrapped
            // WebLinesModelImpl adapter.
            builder = builder.add(WebWaypointsModelImpl.Change::class.java, WebWaypointsModelImpl_ChangeJsonAdapter(initialMoshi))
        }

    }
}
