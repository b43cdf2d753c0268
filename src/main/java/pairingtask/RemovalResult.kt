package pairingtask

/**
 * The outcome of removing a device from the user's account: whether it was removed, whether the user was its primary
 * user, and whether the device was reset as part of the removal.
 */
data class RemovalResult(
    val isRemoved: Boolean,
    val isPrimaryUser: Boolean,
    val isDeviceReset: Boolean,
)
