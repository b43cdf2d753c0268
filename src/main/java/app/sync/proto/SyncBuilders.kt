/*
 * Gives the builders of SyncV2 protobuf messages Kotlin setters for their repeated fields, each
 * handing the whole list to the generated addAll method. Because addAll appends, every one of
 * these adds to what the builder already holds: calling one twice with two items each leaves four
 * entries, so replacing a list needs a fresh builder. @JvmSynthetic hides them from Java, so only
 * Kotlin code can call them, and inline puts the addAll call directly at the call site.
 */
package app.sync.proto

import com.garmin.explore.network.protobuf.SyncV2

@JvmSynthetic
inline fun SyncV2.V2SyncBundle_CollectionListPartBase.Builder.setCollectionListBundleChanged(value: List<SyncV2.V2SyncBaseModel_CollectionListPartBase>) {
    this.addAllChanged(value)
}

@JvmSynthetic
inline fun SyncV2.V2SyncBundle_CollectionPartBase.Builder.setCollectionBundleChanged(value: List<SyncV2.V2SyncBaseModel_CollectionPartBase>) {
    this.addAllChanged(value)
}

@JvmSynthetic
inline fun SyncV2.V2SyncBundle_ContactPartBase.Builder.setContactBundleChanged(value: List<SyncV2.V2SyncBaseModel_ContactPartBase>) {
    this.addAllChanged(value)
}

@JvmSynthetic
inline fun SyncV2.V2SyncBundle_LinePartBase.Builder.setLineBundleChanged(value: List<SyncV2.V2SyncBaseModel_LinePartBase>) {
    this.addAllChanged(value)
}

/**
 * The types nest, since SyncPartChange items fill a SyncChangeObject and those objects fill a
 * V2SyncMetaObject through this setter.
 */
@JvmSynthetic
inline fun SyncV2.V2SyncMetaObject.Builder.setSyncChangeObjects(value: List<SyncV2.SyncChangeObject>) {
    this.addAllChanged(value)
}

@JvmSynthetic
inline fun SyncV2.SyncChangeObject.Builder.setSyncPartChanges(value: List<SyncV2.SyncPartChange>) {
    this.addAllChanges(value)
}

/**
 * LinePointsModel has five of these setters, covering generic and named points plus per-segment
 * routing modes, sports and sub-sports.
 */
@JvmSynthetic
inline fun SyncV2.LinePointsModel.Builder.setGenericSyncPoints(value: List<SyncV2.GenericSyncPointModel>) {
    this.addAllGenericPoints(value)
}

@JvmSynthetic
inline fun SyncV2.CollectionListPartItemsModel.Builder.setCollectionListItems(value: List<SyncV2.CollectionListItemModel>) {
    this.addAllIncludedCollections(value)
}

@JvmSynthetic
inline fun SyncV2.CollectionPartItemsModel.Builder.setCollectionItems(value: List<SyncV2.CollectionItemModel>) {
    this.addAllIncludedItems(value)
}

@JvmSynthetic
inline fun SyncV2.LinePointsModel.Builder.setNamedSyncPoints(value: List<SyncV2.NamedSyncPointModel>) {
    this.addAllNamedPoints(value)
}

@JvmSynthetic
inline fun SyncV2.V2SyncBaseModel_CollectionListPartBase.Builder.setCollectionListBaseParts(value: List<SyncV2.PartBaseModel>) {
    this.addAllParts(value)
}

@JvmSynthetic
inline fun SyncV2.V2SyncBaseModel_CollectionPartBase.Builder.setCollectionBaseParts(value: List<SyncV2.PartBaseModel>) {
    this.addAllParts(value)
}

@JvmSynthetic
inline fun SyncV2.V2SyncBaseModel_ContactPartBase.Builder.setContactBaseParts(value: List<SyncV2.PartBaseModel>) {
    this.addAllParts(value)
}

@JvmSynthetic
inline fun SyncV2.V2SyncBaseModel_LinePartBase.Builder.setLineBaseParts(value: List<SyncV2.PartBaseModel>) {
    this.addAllParts(value)
}

@JvmSynthetic
inline fun SyncV2.LinePointsModel.Builder.setSegmentRoutingModes(value: List<SyncV2.RoutingMode>) {
    this.addAllSegmentRoutingModes(value)
}

/**
 * Sports travel as raw Ints rather than enum values and are appended as given.
 */
@JvmSynthetic
inline fun SyncV2.LinePointsModel.Builder.setSegmentSports(value: List<Int>) {
    this.addAllSegmentSports(value)
}

@JvmSynthetic
inline fun SyncV2.LinePointsModel.Builder.setSegmentSubSports(value: List<Int>) {
    this.addAllSegmentSubSports(value)
}
