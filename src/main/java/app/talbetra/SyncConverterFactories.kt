/*
 * Builds the protobuf converter factory for sync traffic by registering a parser for each
 * generated sync message class and for the protobuf Timestamp message. Each addParser call pairs a
 * class with that same class's parser. The response lookup walks registrations in order and picks
 * the first class the requested type can hold, so a concrete class listed here gets exactly its
 * own parser. The empty extension registry is passed to every parse.
 */
package app.talbetra

import com.garmin.explore.network.protobuf.SyncV2
import com.google.protobuf.ExtensionRegistryLite
import com.google.protobuf.Timestamp

/**
 * Returns a new factory on each call; nothing is cached, so callers that need one shared instance
 * must keep the result.
 */
fun createConverterFactory(): ProtobufConverterFactory {
    val builder = ProtobufConverterFactory.Builder()

    // Registration order is the search order in responseBodyConverter. Generated message classes
    // are final, so a response declared as one of them finds only its own entry. A response
    // declared as a supertype such as MessageLite would get this first entry's parser instead.
    builder.addParser(SyncV2.ChangesModel::class.java, SyncV2.ChangesModel.parser())
    builder.addParser(
        SyncV2.LineDisplayModel::class.java,
        SyncV2.LineDisplayModel.parser()
    )
    builder.addParser(
        SyncV2.LinePartBase::class.java,
        SyncV2.LinePartBase.parser()
    )
    builder.addParser(
        SyncV2.LinePointsModel::class.java,
        SyncV2.LinePointsModel.parser()
    )
    builder.addParser(
        SyncV2.LineSportModel::class.java,
        SyncV2.LineSportModel.parser()
    )
    builder.addParser(
        SyncV2.LineStatisticsModel::class.java,
        SyncV2.LineStatisticsModel.parser()
    )
    builder.addParser(
        SyncV2.LineSummaryModel::class.java,
        SyncV2.LineSummaryModel.parser()
    )
    builder.addParser(
        SyncV2.CollectionItemModel::class.java,
        SyncV2.CollectionItemModel.parser()
    )
    builder.addParser(
        SyncV2.CollectionListActiveCollectionModel::class.java,
        SyncV2.CollectionListActiveCollectionModel.parser()
    )
    builder.addParser(
        SyncV2.CollectionListItemModel::class.java,
        SyncV2.CollectionListItemModel.parser()
    )
    builder.addParser(
        SyncV2.CollectionListPartBase::class.java,
        SyncV2.CollectionListPartBase.parser()
    )
    builder.addParser(
        SyncV2.CollectionListPartItemsModel::class.java,
        SyncV2.CollectionListPartItemsModel.parser()
    )
    builder.addParser(
        SyncV2.CollectionPartBase::class.java,
        SyncV2.CollectionPartBase.parser()
    )
    builder.addParser(
        SyncV2.CollectionPartItemsModel::class.java,
        SyncV2.CollectionPartItemsModel.parser()
    )
    builder.addParser(
        SyncV2.CollectionPartNameModel::class.java,
        SyncV2.CollectionPartNameModel.parser()
    )
    builder.addParser(
        SyncV2.GenericSyncPointModel::class.java,
        SyncV2.GenericSyncPointModel.parser()
    )
    builder.addParser(
        SyncV2.NamedSyncPointModel::class.java,
        SyncV2.NamedSyncPointModel.parser()
    )
    builder.addParser(
        SyncV2.PartBaseModel::class.java,
        SyncV2.PartBaseModel.parser()
    )
    builder.addParser(
        SyncV2.WaypointDataModel::class.java,
        SyncV2.WaypointDataModel.parser()
    )
    builder.addParser(
        SyncV2.WaypointNoteModel::class.java,
        SyncV2.WaypointNoteModel.parser()
    )
    builder.addParser(
        SyncV2.WaypointPartBase::class.java,
        SyncV2.WaypointPartBase.parser()
    )
    builder.addParser(
        SyncV2.SyncChangeObject::class.java,
        SyncV2.SyncChangeObject.parser()
    )
    builder.addParser(SyncV2.SyncPartChange::class.java, SyncV2.SyncPartChange.parser())
    builder.addParser(
        SyncV2.V2SyncMetaObject::class.java,
        SyncV2.V2SyncMetaObject.parser()
    )
    // The base-model and bundle wrappers are registered once per part kind (line, waypoint,
    // collection, collection list and, further down, contact); each variant is its own class and
    // needs its own entry, since lookup is by class.
    builder.addParser(
        SyncV2.V2SyncBaseModel_LinePartBase::class.java,
        SyncV2.V2SyncBaseModel_LinePartBase.parser()
    )
    builder.addParser(
        SyncV2.V2SyncBaseModel_WaypointPartBase::class.java,
        SyncV2.V2SyncBaseModel_WaypointPartBase.parser()
    )
    builder.addParser(
        SyncV2.V2SyncBaseModel_CollectionPartBase::class.java,
        SyncV2.V2SyncBaseModel_CollectionPartBase.parser()
    )
    builder.addParser(
        SyncV2.V2SyncBaseModel_CollectionListPartBase::class.java,
        SyncV2.V2SyncBaseModel_CollectionListPartBase.parser()
    )
    builder.addParser(
        SyncV2.V2SyncBundle_LinePartBase::class.java,
        SyncV2.V2SyncBundle_LinePartBase.parser()
    )
    builder.addParser(
        SyncV2.V2SyncBundle_WaypointPartBase::class.java,
        SyncV2.V2SyncBundle_WaypointPartBase.parser()
    )
    builder.addParser(
        SyncV2.V2SyncBundle_CollectionPartBase::class.java,
        SyncV2.V2SyncBundle_CollectionPartBase.parser()
    )
    builder.addParser(
        SyncV2.V2SyncBundle_CollectionListPartBase::class.java,
        SyncV2.V2SyncBundle_CollectionListPartBase.parser()
    )
    // Contact models follow the same pattern; a declared response type missing from this list
    // makes responseBodyConverter throw IllegalArgumentException when the call is set up.
    builder.addParser(
        SyncV2.ContactEmailModel::class.java,
        SyncV2.ContactEmailModel.parser()
    )
    builder.addParser(
        SyncV2.ContactNameModel::class.java,
        SyncV2.ContactNameModel.parser()
    )
    builder.addParser(
        SyncV2.ContactSMSModel::class.java,
        SyncV2.ContactSMSModel.parser()
    )
    builder.addParser(
        SyncV2.ContactInReachAddressModel::class.java,
        SyncV2.ContactInReachAddressModel.parser()
    )
    builder.addParser(
        SyncV2.V2SyncBaseModel_ContactPartBase::class.java,
        SyncV2.V2SyncBaseModel_ContactPartBase.parser()
    )
    builder.addParser(
        SyncV2.V2SyncBundle_ContactPartBase::class.java,
        SyncV2.V2SyncBundle_ContactPartBase.parser()
    )
    // Timestamp is a standard protobuf type rather than a sync message; its entry lets a service
    // method declared to return it be converted.
    builder.addParser(
        Timestamp::class.java,
        Timestamp.parser()
    )

    // buildParsers copies the map, so the builder can be dropped or reused without affecting this
    // factory; with the empty registry, parsing runs without any extension definitions.
    return ProtobufConverterFactory(
        builder.buildParsers(),
        ExtensionRegistryLite.getEmptyRegistry()
    )
}
