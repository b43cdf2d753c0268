package listener

/**
 * Told when the deletion of a signed-in account has been scheduled, with that account's GUID.
 */
interface DeleteAccountListener {
    fun onDeleteAccountScheduled(customerGUID: String)
}
