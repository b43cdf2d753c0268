/*
 * Maps numeric GATT status codes to named constants, each holding its code and a display string
 * equal to its name. fromFailureCode is the one lookup and scans the constants in order.
 */
package com.garmin.android.deviceinterface.connection;

/**
 * Enum of GATT failure status.
 */
public enum  GattFailureStatus {
    GCM_NOT_RECOGNIZED_GATT_FAILURE(-2, "GCM_NOT_RECOGNIZED_GATT_FAILURE"),
    GATT_SUCCESS(0, "GATT_SUCCESS"),
    GATT_READ_NOT_PERMITTED(2, "GATT_READ_NOT_PERMITTED"),
    GATT_WRITE_NOT_PERMITTED(3, "GATT_WRITE_NOT_PERMITTED"),
    GATT_INSUFFICIENT_AUTHENTICATION(5, "GATT_INSUFFICIENT_AUTHENTICATION"),
    GATT_REQUEST_NOT_SUPPORTED(6, "GATT_REQUEST_NOT_SUPPORTED"),
    GATT_INVALID_OFFSET(7, "GATT_INVALID_OFFSET"),
    GATT_CONNECTION_TIMEOUT(8, "GATT_CONNECTION_TIMEOUT"),
    GATT_INVALID_ATTRIBUTE_LENGTH(13, "GATT_INVALID_ATTRIBUTE_LENGTH"),
    GATT_INSUFFICIENT_ENCRYPTION(15, "GATT_INSUFFICIENT_ENCRYPTION"),
    GATT_CONNECTION_CONGESTED(143, "GATT_CONNECTION_CONGESTED"),
    GATT_FAILURE(257, "GATT_FAILURE");

    public final int failureCode;
    public final String value;

    GattFailureStatus(int failureCode, String statusString) {
        this.failureCode = failureCode;
        this.value = statusString;
    }

    public static GattFailureStatus fromFailureCode(int failureCode) {

        // This is the default for codes with no constant; for example, 9 or 144 both return
        // GCM_NOT_RECOGNIZED_GATT_FAILURE.
        GattFailureStatus result = GCM_NOT_RECOGNIZED_GATT_FAILURE;

        // The codes are distinct, so at most one constant matches and break stops at it.
        for(GattFailureStatus status : GattFailureStatus.values()){
            if(status.failureCode == failureCode) {
                result = status;
                break;
            }
        }

        return result;
    }

    public String getValue() {
        return value;
    }
}
