/*
 * Immutable result object with seven fields: name, placeId, view, location, attribution, contacts
 * and icon. Moshi generates its adapter because of the JsonClass annotation. equals, hashCode and
 * toString each cover all seven fields in declaration order. location and contacts contribute
 * their own hashCode and toString output.
 */
package com.garmin.explore.here;

import h0.g;
import h0.x.c.j;

import s.c.j.k.e;

@g
@com.squareup.moshi.JsonClass(generateAdapter = true)
public final class PlaceResponse extends e {
    public final String name;
    public final String placeId;
    public final String view;
    public final Location location;
    public final String attribution;
    public final Contacts contacts;
    public final String icon;

    public PlaceResponse(String name, String placeId, String view, Location location, String attribution, Contacts contacts, String icon) {
        // The superclass receives null, and the constructor checks none of its arguments, so any
        // field may hold null.
        super(null);
        this.name = name;
        this.placeId = placeId;
        this.view = view;
        this.location = location;
        this.attribution = attribution;
        this.contacts = contacts;
        this.icon = icon;
    }

    public final String getAttribution() {
        return this.attribution;
    }

    public final Contacts getContacts() {
        return this.contacts;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final Location getLocation() {
        return this.location;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPlaceId() {
        return this.placeId;
    }

    public final String getView() {
        return this.view;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PlaceResponse) {
                PlaceResponse placeResponse = (PlaceResponse) obj;
                // Returns true only when all seven field pairs pass j.a, tested in declaration
                // order and stopping at the first failure. An argument that is not a PlaceResponse
                // gives false, and the same instance gives true.
                if (j.a((Object) this.name, (Object) placeResponse.name) && j.a((Object) this.placeId, (Object) placeResponse.placeId) && j.a((Object) this.view, (Object) placeResponse.view) && j.a(this.location, placeResponse.location) && j.a((Object) this.attribution, (Object) placeResponse.attribution) && j.a(this.contacts, placeResponse.contacts) && j.a((Object) this.icon, (Object) placeResponse.icon)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String name = this.name;
        int i = 0;
        // Uses the same 31-multiplier fold as Location, with null fields counting as 0. With only
        // icon set, the result is icon's hash alone, since icon is added last without a further
        // multiply.
        int nameHash = (name != null ? name.hashCode() : 0) * 31;
        String placeId = this.placeId;
        int placeIdHash = (nameHash + (placeId != null ? placeId.hashCode() : 0)) * 31;
        String view = this.view;
        int viewHash = (placeIdHash + (view != null ? view.hashCode() : 0)) * 31;
        Location location = this.location;
        int locationHash = (viewHash + (location != null ? location.hashCode() : 0)) * 31;
        String attribution = this.attribution;
        int attributionHash = (locationHash + (attribution != null ? attribution.hashCode() : 0)) * 31;
        Contacts contacts = this.contacts;
        int contactsHash = (attributionHash + (contacts != null ? contacts.hashCode() : 0)) * 31;
        String icon = this.icon;
        if (icon != null) {
            i = icon.hashCode();
        }
        return contactsHash + i;
    }

    @Override
    public String toString() {
        // Lists the fields as name=value pairs inside PlaceResponse(...); location and contacts
        // print through their own toString.
        StringBuilder items = new StringBuilder("PlaceResponse(name=");
        items.append(this.name);
        items.append(", placeId=");
        items.append(this.placeId);
        items.append(", view=");
        items.append(this.view);
        items.append(", location=");
        items.append(this.location);
        items.append(", attribution=");
        items.append(this.attribution);
        items.append(", contacts=");
        items.append(this.contacts);
        items.append(", icon=");
        items.append(this.icon);
        items.append(")");
        return items.toString();
    }
}
