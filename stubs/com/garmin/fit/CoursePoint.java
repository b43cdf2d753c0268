package com.garmin.fit;

/**
 * Stand-in for the FIT library's course point type, which is not here: the kinds of point on a course that the
 * project's code names, each with the numeric value that it stores in a line's course point list. The numbers are
 * this stand-in's own.
 */
public enum CoursePoint {
    GENERIC((short) 0),
    SHAPING((short) 1),
    INVALID((short) 2);

    private final short value;

    CoursePoint(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    /** The course point stored under the value, or INVALID when none is. */
    public static CoursePoint getByValue(Short value) {
        for (CoursePoint point : values()) {
            if (value != null && point.value == value) {
                return point;
            }
        }
        return INVALID;
    }
}
