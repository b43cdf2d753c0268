/*
 * A checked exception carrying nothing beyond a fixed serialization version.
 */
package com.garmin.android.jaldaren.exception;

public class InvalidStateException extends Exception {
    private static final long serialVersionUID = 1L;
}
