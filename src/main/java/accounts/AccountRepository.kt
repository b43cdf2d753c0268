package accounts

/**
 * The account data store that the device service holds; the service reads nothing from it yet.
 */
interface AccountRepository
