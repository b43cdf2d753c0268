/*
 * Names three error kinds as plain constants with no data.
 */
package ui.account.creation

enum class ErrorMode {
    NO_REGISTERED_DEVICES,
    ACCOUNT_MISMATCH,
    UNKNOWN,
    ;
}
