/*
 * Pairs a UUID with an objects change part and a metadata change part, all held in final fields
 * set once by the constructor and exposed both directly and through getters. equals, hashCode and
 * toString each walk the three fields in the same order, uuid, objects, metadata, and any of them
 * may be null. Instances with equal fields compare equal and hash alike, so the class can key maps
 * and sets as long as its parts' own equality is stable.
 */
package com.garmin.sync.library.web;

import com.garmin.sync.parts.SyncCollectionPart;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

@Metadata
public final class SyncCollection {
    public final SyncCollectionPart.Items objectsPart;
    public final SyncCollectionPart.MetadataPart metadataPart;
    public final UUID uuid;

    @Metadata
    public enum SupportedPart {
        METADATA,
        OBJECTS
    }

    public SyncCollection(UUID uuid, SyncCollectionPart.Items items, SyncCollectionPart.MetadataPart metadataPart) {
        this.uuid = uuid;
        this.objectsPart = items;
        this.metadataPart = metadataPart;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SyncCollection) {
                SyncCollection syncCollection = (SyncCollection) obj;
                if (!Intrinsics.areEqual(this.uuid, syncCollection.uuid) || !Intrinsics.areEqual(this.objectsPart, syncCollection.objectsPart) || !Intrinsics.areEqual(this.metadataPart, syncCollection.metadataPart)) {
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
        UUID uuid = this.uuid;
        int i = 0;
        // Combines field hashes as (uuid*31 + objects)*31 + metadata, with null counted as 0; for
        // hashes 1, 2 and 3 that is 1026, and int overflow wraps silently.
        int afterUuid = (uuid != null ? uuid.hashCode() : 0) * 31;
        SyncCollectionPart.Items items = this.objectsPart;
        int afterObjects = (afterUuid + (items != null ? items.hashCode() : 0)) * 31;
        SyncCollectionPart.MetadataPart metadataPart = this.metadataPart;
        if (metadataPart != null) {
            i = metadataPart.hashCode();
        }
        return afterObjects + i;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SyncCollection(uuid=");
        sb.append(this.uuid);
        sb.append(", objectsPart=");
        sb.append(this.objectsPart);
        sb.append(", metadataPart=");
        sb.append(this.metadataPart);
        sb.append(")");
        return sb.toString();
    }

    public final SyncCollectionPart.MetadataPart getMetadataPart() {
        return this.metadataPart;
    }

    public final SyncCollectionPart.Items getObjectsPart() {
        return this.objectsPart;
    }

    public final UUID getUuid() {
        return this.uuid;
    }
}
