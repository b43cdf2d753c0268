package com.garmin.fit;

/** Stand-in for the FIT library's decode error, which is not here: thrown when incoming FIT bytes can't be read. */
public class FitRuntimeException extends RuntimeException {
    public FitRuntimeException(String message) {
        super(message);
    }
}
