/*
 * Declares six render outcome constants, ordered as listed for ordinal() and compareTo.
 */
package com.garmin.nativemapengine;

public enum RenderResults {
    NO_DATA,
    ANY_DATA,
    HIGH_DETAIL,
    MISSING_HIGH_DETAIL,
    INCOMPLETE,
    ERROR
}
