/*
 * Immutable holder of four values, which LocationJsonAdapter reads and writes for Moshi: a
 * position list, an id string, an Address and a bbox list. equals, hashCode and toString all use
 * the four fields in the same order. Two instances with equal fields therefore compare equal and
 * hash alike.
 */
package com.garmin.explore.here;

import h0.g;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

@g
@com.squareup.moshi.JsonClass(generateAdapter = true)
public final class Location {
    public final List<Double> position;
    public final String locationId;
    public final Address address;
    public final List<Double> bbox;

    /**
     * The constructor accepts null for every field; only the JSON adapter insists that position is
     * present.
     */
    public Location(List<Double> position, String locationId, Address address, List<Double> bbox) {
        this.position = position;
        this.locationId = locationId;
        this.address = address;
        this.bbox = bbox;
    }

    public final Address getAddress() {
        return this.address;
    }

    public final List<Double> getBbox() {
        return this.bbox;
    }

    public final String getLocationId() {
        return this.locationId;
    }

    public final List<Double> getPosition() {
        return this.position;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Location) {
                Location location = (Location) obj;
                // Intrinsics.areEqual is null-safe, so two null fields count as equal.
                if (Intrinsics.areEqual(this.position, location.position) && Intrinsics.areEqual((Object) this.locationId, (Object) location.locationId) && Intrinsics.areEqual(this.address, location.address) && Intrinsics.areEqual(this.bbox, location.bbox)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<Double> position = this.position;
        int i = 0;
        // Fields are folded with the multiply-by-31 scheme, with null counting as 0. With all four
        // fields null the result is 0. With only locationId set to "a", it is (0 + 97) * 31 * 31 =
        // 93217.
        int positionHash = (position != null ? position.hashCode() : 0) * 31;
        String locationId = this.locationId;
        int locationIdHash = (positionHash + (locationId != null ? locationId.hashCode() : 0)) * 31;
        Address address = this.address;
        int addressHash = (locationIdHash + (address != null ? address.hashCode() : 0)) * 31;
        List<Double> bbox = this.bbox;
        if (bbox != null) {
            i = bbox.hashCode();
        }
        return addressHash + i;
    }

    @Override
    public String toString() {
        // Produces Location(position=..., locationId=..., address=..., bbox=...), with null fields
        // printed as null.
        StringBuilder items = new StringBuilder("Location(position=");
        items.append(this.position);
        items.append(", locationId=");
        items.append(this.locationId);
        items.append(", address=");
        items.append(this.address);
        items.append(", bbox=");
        items.append(this.bbox);
        items.append(")");
        return items.toString();
    }
}
