/*
 * Tells the cloud storage page which screen opened it.
 */
package ui.account.creation.data

enum class AccountDataCloudStorageSource {
    AppStartup, Settings
}
