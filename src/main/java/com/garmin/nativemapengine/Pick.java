/*
 * Holds one map pick result as an immutable value: a bounding rectangle, three text fields, two
 * object ids, a feature code, an ordering, a reverse-geocoding priority and an object type. Fields
 * are public and final and are also exposed through getters, and the class carries OPTION_ int
 * constants kept under @Keep.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

@Keep
public final class Pick {
    /**
     * Apart from OPTION_NONE, each option is a distinct single bit (2, 8, 16, 32, 64), so options
     * combine with bitwise OR without overlap; for example OPTION_RECT_PICK | OPTION_TEXT_ONLY is
     * 72, and each bit can be tested with AND.
     */
    @Keep
    public static final int OPTION_NONE = 0;
    @Keep
    public static final int OPTION_POLY_BORDER = 2;
    @Keep
    public static final int OPTION_RECT_PICK = 8;
    @Keep
    public static final int OPTION_SKIP_ALL_TEXT = 16;
    @Keep
    public static final int OPTION_SKIP_COUPLED_TEXT = 32;
    @Keep
    public static final int OPTION_TEXT_ONLY = 64;
    public final String description;
    public final String descriptionKey;
    public final int featureCode;
    public final int objectId1;
    public final int objectId2;
    public final ObjectType objectType;
    public final int ordering;
    public final GeoRect mbr;
    public final int reverseGeocodingPriority;
    public final String title;

    /**
     * Stores every argument as given with no null or range checks; the parameter order differs
     * from the field declaration order, so positional callers must follow this signature.
     */
    public Pick(GeoRect mbr, String title, String description, String descriptionKey, int objectId1, int objectId2, int featureCode, int ordering, int reverseGeocodingPriority, ObjectType objectType) {
        this.mbr = mbr;
        this.title = title;
        this.description = description;
        this.descriptionKey = descriptionKey;
        this.objectId1 = objectId1;
        this.objectId2 = objectId2;
        this.featureCode = featureCode;
        this.ordering = ordering;
        this.reverseGeocodingPriority = reverseGeocodingPriority;
        this.objectType = objectType;
    }

    public GeoRect getMbr() {
        return this.mbr;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDescriptionKey() {
        return this.descriptionKey;
    }

    public int getObjectId1() {
        return this.objectId1;
    }

    public int getObjectId2() {
        return this.objectId2;
    }

    public int getFeatureCode() {
        return this.featureCode;
    }

    public int getOrdering() {
        return this.ordering;
    }

    public int getReverseGeocodingPriority() {
        return this.reverseGeocodingPriority;
    }

    public ObjectType getObjectType() {
        return this.objectType;
    }

    /**
     * Built by string concatenation, so null fields print as null, and mbr and objectType appear
     * through their own toString.
     */
    public String toString() {
        return "Pick{mbr=" + this.mbr + ",title=" + this.title + ",description=" + this.description + ",descriptionKey=" + this.descriptionKey + ",objectId1=" + this.objectId1 + ",objectId2=" + this.objectId2 + ",featureCode=" + this.featureCode + ",ordering=" + this.ordering + ",reverseGeocodingPriority=" + this.reverseGeocodingPriority + ",objectType=" + this.objectType + "}";
    }
}
