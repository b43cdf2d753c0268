/*
 * Holds a unit id with a collections change and an active collection change in final fields, kept
 * by reference with no null checks. copy builds a fresh instance from three given values, and
 * copy$default lets a caller pass only some of them, reading the rest from an existing instance
 * before delegating to copy. equals, hashCode and toString follow the same field order: unitId,
 * collections, activeCollection.
 */
package com.garmin.sync.library.web;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import app.core.sync.changes.CollectionListChange;
import device.unit.UnitId;

@Metadata
public final class SyncCollectionList {
    public final CollectionListChange.ActiveCollectionChange activeCollection;
    public final CollectionListChange.CollectionsChange collections;
    public final UnitId unitId;

    @Metadata
    public enum SupportedPart {
        COLLECTIONS,
        ACTIVE_COLLECTION
    }

    public SyncCollectionList(UnitId unitId, CollectionListChange.CollectionsChange collectionsChange, CollectionListChange.ActiveCollectionChange activeCollectionChange) {
        this.unitId = unitId;
        this.collections = collectionsChange;
        this.activeCollection = activeCollectionChange;
    }

    // Each set bit in mask replaces the matching argument with the current value.
    public static SyncCollectionList copy$default(SyncCollectionList syncCollectionList, UnitId unitId, CollectionListChange.CollectionsChange collectionsChange, CollectionListChange.ActiveCollectionChange activeCollectionChange, int mask, Object obj) {
        // Bit 1 selects unitId, bit 2 collections and bit 4 activeCollection; for mask 6 the
        // passed unitId is kept and the other two come from syncCollectionList, while mask 0 uses
        // all three arguments as passed.
        if ((mask & 1) != 0) {
            unitId = syncCollectionList.unitId;
        }
        if ((mask & 2) != 0) {
            collectionsChange = syncCollectionList.collections;
        }
        if ((mask & 4) != 0) {
            activeCollectionChange = syncCollectionList.activeCollection;
        }
        return syncCollectionList.copy(unitId, collectionsChange, activeCollectionChange);
    }

    /**
     * Always returns a new instance, even when the arguments equal this one's fields, so callers
     * cannot rely on identity.
     */
    public final SyncCollectionList copy(UnitId unitId, CollectionListChange.CollectionsChange collectionsChange, CollectionListChange.ActiveCollectionChange activeCollectionChange) {
        return new SyncCollectionList(unitId, collectionsChange, activeCollectionChange);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SyncCollectionList) {
                SyncCollectionList syncCollectionList = (SyncCollectionList) obj;
                // Fields are compared with Intrinsics.areEqual, which counts two nulls as equal
                // and otherwise calls equals on this side's value.
                if (!Intrinsics.areEqual(this.unitId, syncCollectionList.unitId) || !Intrinsics.areEqual(this.collections, syncCollectionList.collections) || !Intrinsics.areEqual(this.activeCollection, syncCollectionList.activeCollection)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        UnitId unitId = this.unitId;
        int i = 0;
        // Builds (unitId*31 + collections)*31 + activeCollection with null counted as 0, so an
        // instance with all null fields hashes to 0; the int arithmetic wraps on overflow.
        int afterUnitId = (unitId != null ? unitId.hashCode() : 0) * 31;
        CollectionListChange.CollectionsChange collectionsChange = this.collections;
        int afterCollections = (afterUnitId + (collectionsChange != null ? collectionsChange.hashCode() : 0)) * 31;
        CollectionListChange.ActiveCollectionChange activeCollectionChange = this.activeCollection;
        if (activeCollectionChange != null) {
            i = activeCollectionChange.hashCode();
        }
        return afterCollections + i;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SyncCollectionList(unitId=");
        sb.append(this.unitId);
        sb.append(", collections=");
        sb.append(this.collections);
        sb.append(", activeCollection=");
        sb.append(this.activeCollection);
        sb.append(")");
        return sb.toString();
    }

    public final CollectionListChange.ActiveCollectionChange getActiveCollection() {
        return this.activeCollection;
    }

    public final CollectionListChange.CollectionsChange getCollections() {
        return this.collections;
    }

    public final UnitId getUnitId() {
        return this.unitId;
    }
}
