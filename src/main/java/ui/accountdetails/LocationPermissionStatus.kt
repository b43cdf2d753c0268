/*
 * Three levels of location access: always, only in use, none.
 */
package ui.accountdetails

enum class LocationPermissionStatus {
    ALLOWED_ALL_TIME,
    ALLOWED_WHILE_USING,
    NOT_ALLOWED
}
