package com.garmin.android.ancs;

/**
 * One attribute of a Get App Attributes request (id only) or response (id and value).
 */
public class ANCSAppAttribute {
    public final ANCSMessageBase.AppAttributeID appAttributeId;
    public int maxLength;
    private byte[] value;

    public ANCSAppAttribute(ANCSMessageBase.AppAttributeID appAttributeId) {
        this(appAttributeId, null);
    }

    public ANCSAppAttribute(ANCSMessageBase.AppAttributeID appAttributeId, byte[] value) {
        this.appAttributeId = appAttributeId;
        setValue(value);
    }

    /** The value, or an empty array when none is set. */
    public byte[] getValue() {
        return value != null ? value : new byte[0];
    }

    public int getValueLength() {
        return getValue().length;
    }

    public void setValue(byte[] value) {
        this.value = value;
        this.maxLength = value != null ? value.length : 0;
    }
}
