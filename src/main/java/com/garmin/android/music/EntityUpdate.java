/*
 * Holds one attribute change for one music entity, with the value stored as bytes ready to send. A
 * null string becomes an empty array. Other strings are encoded by getBytes() with the platform
 * default charset, which is UTF-8 on Android.
 */
package com.garmin.android.music;

public class EntityUpdate {
    @Entity.EntityId
    public final int entityId;
    public final int attributeId;
    @Entity.EntityUpdateFlags
    public final int entityUpdateFlags;
    public final byte[] value;

    public EntityUpdate(@Entity.EntityId int entityId, int attributeId, @Entity.EntityUpdateFlags int entityUpdateFlags, String value) {
        this.entityId = entityId;
        this.attributeId = attributeId;
        this.entityUpdateFlags = entityUpdateFlags;
        this.value = value != null ? value.getBytes() : new byte[0];
    }
}
