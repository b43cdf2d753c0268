package events

/**
 * The buttons of the account data cloud storage page: turn cloud storage on or off, not now,
 * cancel, and the toolbar's back.
 */
enum class CloudStorageClickEvent {
    EnableCloudStorage, DisableCloudStorage, NotNow, Cancel, Back
}
