/*
 * Declares a final class with no fields or methods, only its implicit constructor.
 */
package com.garmin.proto.generated;

public final class GeneratedStub04 {

}
