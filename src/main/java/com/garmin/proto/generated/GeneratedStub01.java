/*
 * Declares an empty final class; it cannot be subclassed and holds no state.
 */
package com.garmin.proto.generated;

public final class GeneratedStub01 {

}
