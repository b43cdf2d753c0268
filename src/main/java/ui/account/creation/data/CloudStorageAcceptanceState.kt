/*
 * Four consent states; the view model acts only on Enabled and Disabled.
 */
package ui.account.creation.data

enum class CloudStorageAcceptanceState {
    Enabled, Disabled, NotNow, None
}
