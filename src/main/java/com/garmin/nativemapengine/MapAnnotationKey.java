/*
 * Immutable key made of an int type and a long id. The class overrides neither equals nor
 * hashCode, so two keys with equal values are still distinct as HashMap or HashSet entries.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

@Keep
public final class MapAnnotationKey {

    public final int type;
    public final long id;

    public MapAnnotationKey(int type, long id) {
        this.type = type;
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "MapAnnotationKey{type=" + type + ",id=" + id + "}";
    }

    /**
     * The type codes are consecutive values from 0 to 8, so they cannot be combined as bit flags,
     * since 3 equals 1 | 2. A key holds exactly one code, and the constructor does not check that
     * type is among them.
     */
    @Keep
    public final static int TYPE_WAYPOINT                   = 0;
    @Keep
    public final static int TYPE_INREACH_TRACKING_POINT     = 1;
    @Keep
    public final static int TYPE_USER_LOCATION              = 2;
    @Keep
    public final static int TYPE_PICK                       = 3;
    @Keep
    public final static int TYPE_SEARCH_RESULT              = 4;
    @Keep
    public final static int TYPE_ASSET                      = 5;
    @Keep
    public final static int TYPE_REALTIME_ASSET             = 6;
    @Keep
    public final static int TYPE_REALTIME_ASSET_HEAD        = 7;
    @Keep
    public final static int TYPE_ASSET_HEAD                 = 8;
}
